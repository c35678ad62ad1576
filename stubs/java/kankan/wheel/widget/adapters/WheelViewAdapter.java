// A small stand-in for the kankan wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget.adapters;

/**
 * What a WheelView shows: a count of items and the text of each.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    /**
     * Kankan's adapter gives the wheel item views through getItem; this stub's wheel draws the
     * text itself.
     */
    CharSequence getLabel(int index);
}
