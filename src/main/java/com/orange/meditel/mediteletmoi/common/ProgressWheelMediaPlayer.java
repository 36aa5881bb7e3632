/*
 * Progress wheel that starts at progress 0 when inflated from XML, so it shows a still, empty arc
 * instead of spinning; built from code alone it still spins.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.util.AttributeSet;

/** The ring around the ringback-tone player and the dashboard's consumption gauges. */
public class ProgressWheelMediaPlayer extends ProgressWheel {
    public ProgressWheelMediaPlayer(Context context) {
        super(context);
    }

    public ProgressWheelMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgress(0);
    }
}
