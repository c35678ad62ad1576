// A small stand-in for the kankan wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Base of the text adapters: a subclass gives the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public CharSequence getLabel(int index) {
        // Only the text is passed on here; kankan's text adapter builds a styled TextView for each
        // item from it.
        return getItemText(index);
    }
}
