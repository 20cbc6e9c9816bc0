/*
 * Extends Group with Daifa as its item type and adds two text fields, declaration and help, each
 * with a getter and setter; both stay null until set.
 */
package com.qualedex.myapplication.model;

/**
 * 代发服务商列表，附代发申明和代发流程
 */
public class DaifaGroup extends Group<Daifa> {

    private String declaration;
    private String help;

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }
}
