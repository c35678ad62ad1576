// Stand-in for ru.noties.scrollable.OnScrollChangedListener of the Scrollable library (served by no
// registry): told each time ScrollableLayout's scroll changes.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
