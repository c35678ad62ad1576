/*
 * Shows a message dialog from msg_dlg, sized to the screen width minus 100dp, with the given text
 * and close and save buttons.
 */
package com.fenrarex.diabetes.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.util.UtilMetrics;

public class MessageDlg extends Dialog implements android.view.View.OnClickListener {
	TextView tv_title;
	TextView tv_msg;
	Context context;
	View.OnClickListener clickListener;

	public MessageDlg(Context context, String str) {
		super(context, R.style.multiChoiceDialogTheme);
		this.context = context;
		initUI(str);
	}

	public MessageDlg(Context context, String str, View.OnClickListener clickListener) {
		super(context, R.style.multiChoiceDialogTheme);
		this.context = context;
		this.clickListener = clickListener;
		initUI(str);
	}

	public void initUI(String str) {
		View v = LayoutInflater.from(context).inflate(R.layout.msg_dlg, null);
		// The title view is looked up but gets no text here, so it shows whatever the layout
		// defines.
		tv_title = (TextView) v.findViewById(R.id.title);
		tv_msg = (TextView) v.findViewById(R.id.msg);
		tv_msg.setText(str);
		// Without a caller listener, both buttons go to onClick, which dismisses; a caller
		// listener replaces that, and dismissing is then up to the caller.
		if (clickListener == null) {
			v.findViewById(R.id.close).setOnClickListener(this);
			v.findViewById(R.id.save).setOnClickListener(this);
		} else {
			v.findViewById(R.id.close).setOnClickListener(clickListener);
			v.findViewById(R.id.save).setOnClickListener(clickListener);
		}

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(UtilMetrics.getScreenMetric().x - UtilMetrics.dip2px(100),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(v, lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// close has no break and falls into save, so either button dismisses.
		case R.id.close:

		case R.id.save:
			dismiss();
			break;
		default:
			break;
		}

	}

}
