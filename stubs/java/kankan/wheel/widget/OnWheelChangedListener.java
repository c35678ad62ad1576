// A small stand-in for the kankan wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget;

/**
 * Told each time the centre item of a wheel changes, while it scrolls or when it is set.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
