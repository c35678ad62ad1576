/*
 * Thin subclass of the support library's DividerItemDecoration; orientation takes that class's
 * VERTICAL or HORIZONTAL and is passed straight through.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;

/**
 * Divider lines between the rows of a RecyclerView, drawn with the theme's android:listDivider.
 * VERTICAL is a vertical list with a horizontal line under each row.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
