package com.github.aakira.expandablelayout;

/** Stand-in for the expandable-layout library (not served): the callbacks of an expandable layout. */
public interface ExpandableLayoutListener {
    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
