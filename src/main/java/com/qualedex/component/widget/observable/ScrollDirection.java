package com.qualedex.component.widget.observable;

/**
 * Direction of the content's last scroll: UP when the offset grew, DOWN when it shrank.
 */
public enum ScrollDirection {
    UP,
    DOWN
}
