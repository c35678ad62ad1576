package com.fenrarex.diabetes.act.message.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.WebAct_;
import com.fenrarex.diabetes.act.message.model.Notice;
import com.fenrarex.diabetes.act.topic.TopicAct_;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

/**
 * 系统通知列表
 * 
 */
public class MsgSystemAdatper extends AdapterObjHolder<Notice> {

	public MsgSystemAdatper(Activity act, List<Notice> lists) {
		super(act, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_system, null, false);
		}
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_content = ViewHolder.get(convertView,
				R.id.tv_content);
		TextView tv_type = (TextView) ViewHolder
				.get(convertView, R.id.tv_type);
		final Notice user = getItem(position);
		tv_content.setTextColor(_context.getResources().getColor(
				R.color.tv_color_inkiness));
		if (user.record_type == 3) {
			tv_content.setText("#" + user.content + "#");
			tv_content.setTextColor(_context.getResources().getColor(
					R.color.color_topic));
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TopicAct_.intent(_context).topicId(user.share_id).start();
				}
			});
		} else if (TextUtils.isEmpty(user.url)) {
			tv_content.setText(user.content);
			tv_type.setVisibility(View.GONE);
			tv_type.setOnClickListener(null);
		} else {
			tv_content.setText(user.url);
			tv_content.setTextColor(_context.getResources().getColor(
					R.color.color_topic));
			tv_type.setVisibility(View.VISIBLE);
			tv_type.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WebAct_.intent(_context).url(user.url).start();
				}
			});
		}
		tv_time.setText(user.notice_date);
		return convertView;
	}

}
