package com.qualedex.myapplication.model;

/**
 * 资讯分类：key 为分类编号，name 为分类名
 */
public class InformationCategory extends KeyValue {
}
