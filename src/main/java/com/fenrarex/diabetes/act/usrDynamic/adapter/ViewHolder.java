/*
 * Keeps a row's root view and, at construction, has ButterKnife fill any injected view fields of
 * subclasses from it; position is set within the package and read through getPosition.
 */
package com.fenrarex.diabetes.act.usrDynamic.adapter;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

public class ViewHolder {

    public final View itemView;
    int position;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.inject(this, itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
