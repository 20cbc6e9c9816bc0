/*
 * Lists the lifecycle stages an activity can be in, with NONE as an extra value.
 */
package com.qualedex.component.app.activity;

/**
 * <b>ActivityState</b><br>
 */
public enum ActivityState {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY, NONE
}
