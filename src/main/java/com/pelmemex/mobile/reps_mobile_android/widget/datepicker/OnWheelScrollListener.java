package com.pelmemex.mobile.reps_mobile_android.widget.datepicker;

/**
 * Receives start and end of WheelView scrolling. Item changes go through OnWheelChangedListener
 * instead.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
