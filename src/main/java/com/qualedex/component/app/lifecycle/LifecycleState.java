package com.qualedex.component.app.lifecycle;

/**
 * <b>LifecycleState</b><br>
 */

public enum  LifecycleState {

    /**
     * onCreate
     */
    CREATE,

    /**
     * onStart
     */
    START,

    /**
     * onResume
     */
    RESUME,

    /**
     * onPause
     */
    PAUSE,

    /**
     * onStop
     */
    STOP,

    /**
     * onDestroy
     */
    DESTROY,

    /**
     * onDetach
     */
    DETACH,

    /**
     * unknown
     */
    NONE,
}
