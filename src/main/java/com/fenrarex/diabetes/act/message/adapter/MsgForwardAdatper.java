package com.fenrarex.diabetes.act.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.message.model.Notice;
import com.fenrarex.diabetes.act.user.callback.AttentionCallBack;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

/**
 * 转发列表
 * 
 */
public class MsgForwardAdatper extends AdapterObjHolder<Notice> {
	AttentionCallBack callBack;

	public MsgForwardAdatper(Activity act, List<Notice> lists) {
		super(act, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_good_item, null, false);
		}
		ImageView iv_user = ViewHolder.get(convertView,
				R.id.iv_avater);
		ImageView iv_avater_type = ViewHolder.get(convertView,
				R.id.iv_avater_type);
		TextView tv_name = ViewHolder.get(convertView,
				R.id.tv_usr_name);
		TextView tv_content = ViewHolder.get(convertView,
				R.id.tv_content);
		final Notice user = getItem(position);
		UtilShaiShai.initNameVicon(user.name, user.certified, user.user_role,
				tv_name);
		UtilShaiShai.setTypeIcon(iv_avater_type, user.user_role,
				user.diabetes_type);
		Constants.loadImage(iv_user, user.avatar);
		tv_content.setText(user.create_time + "    " + user.content);
		return convertView;
	}

}
