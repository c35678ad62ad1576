/*
 * Feed holder that adds nothing of its own: construction and setItem both hand straight to the
 * base holder.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.view.View;

import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

public class UsrDynamicViewHolder extends UsrDynamicBaseViewHolder {
	public UsrDynamicViewHolder(View itemView, Callbacks callbacks) {
		super(itemView, callbacks);
	}

	@Override
	public void setItem(ShareListEntity item) {
		super.setItem(item);
	}
}
