/*
 * A dialog with one text field, prefilled with a value, and a save button; saving dismisses the
 * dialog and hands the typed text to the PopComplteListener. The constructors chain down to the
 * title variant, which runs initUI, so the numeric-input setting for type 1 is applied afterwards
 * in the typed constructor.
 */
package com.fenrarex.diabetes.ui;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.touchon.widget.BaseDialog;
import com.touchon.widget.BasePop;

import java.util.List;

public class EditNameDialog extends BaseDialog {

	public String title;
	public String value;
	private EditText ed_name;
    public TextView tv_title;
    public ListView listView;
    private int type;		// 1 时只允许输入数字
    public List<String> items;
    BasePop.PopComplteListener popComplteListener;
	public EditNameDialog(Context context, String value,BasePop.PopComplteListener popComplteListener) {
		this(context,value,0,popComplteListener);
	}

	public EditNameDialog(Context context,String name, int type,BasePop.PopComplteListener popComplteListener) {
		this(context, name, "提示",popComplteListener);
		this.type = type;
		// initUI ran before type was set.
		if(type == 1 ) {
			ed_name.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
	}
	
	public EditNameDialog(Context context,String value, String title,BasePop.PopComplteListener popComplteListener) {
		super(context);
		this.title = title;
		this.value = value;
    	this.popComplteListener = popComplteListener;
		initUI();
	}
	public void initUI() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.edit_name_dlg, null);
		ed_name = (EditText) contentView.findViewById(R.id.ed_name);
		ed_name.setText(value);
		if(type == 1 ) {
			ed_name.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		contentView.findViewById(R.id.save).setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses first, then reads the text; the listener must be non-null or the save
				// click throws.
				EditNameDialog.this.dismiss();
				popComplteListener.getValue(ed_name.getText().toString());
			}
		});
		// A touch outside the dialog closes it without calling the listener.
		setCanceledOnTouchOutside(true);
		
		setContentView(contentView);
	}
}
