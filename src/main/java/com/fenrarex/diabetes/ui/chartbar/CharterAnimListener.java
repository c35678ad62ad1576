package com.fenrarex.diabetes.ui.chartbar;

/**
 * Description: Animation results  Callback
 */
public interface CharterAnimListener {
    /**
     * Annimated end called
     */
    void onAnimFinish();
}
