/*
 * Binds a feed item by handing all work to the base class in the viewholder package; it adds no
 * views of its own, and its constructor takes no Activity.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder2;

import android.view.View;

import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

public class UsrDynamicViewHolder extends com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder {

	public UsrDynamicViewHolder(View itemView,
			com.fenrarex.diabetes.act.usrDynamic.viewholder.UsrDynamicBaseViewHolder.Callbacks cbs) {
		super(itemView, cbs);
	}

	@Override
	public void setItem(final ShareListEntity item) {
		super.setItem(item);
	}

}
