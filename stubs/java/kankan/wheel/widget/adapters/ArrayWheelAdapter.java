// A small stand-in for the kankan wheel library (kankan.wheel.widget), which no registry serves.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, each shown by its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length || items[index] == null) {
            return null;
        }
        // Kankan returns a CharSequence item as it is, so spans survive there and are lost here.
        return items[index].toString();
    }
}
