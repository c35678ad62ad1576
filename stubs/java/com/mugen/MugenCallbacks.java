// Stand-in for com.mugen.MugenCallbacks of the Mugen load-more library (served by no registry).
package com.mugen;

public interface MugenCallbacks {
    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
