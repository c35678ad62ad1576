// Stand-in for com.mugen.Mugen of the Mugen load-more library (served by no registry): attaches
// load-more to a list; start() begins listening to its scrolling.
package com.mugen;

import android.widget.AbsListView;

import com.mugen.attachers.BaseAttacher;

public class Mugen {

    public static BaseAttacher with(AbsListView listView, MugenCallbacks callbacks) {
        return new BaseAttacher(listView, callbacks);
    }
}
