// Stand-in for ru.noties.scrollable.CanScrollVerticallyDelegate of the Scrollable library (served by
// no registry): tells ScrollableLayout whether its scrolling child can still scroll.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
    /** direction < 0: towards the top of the content, > 0: towards its end. */
    boolean canScrollVertically(int direction);
}
