/*
 * Renders ProgramDrug entries into the same program_drug_item layout as DrugAdatper, showing the
 * image from fptp, drug_name, and dosage joined with gg; the company line is not touched.
 */
package com.fenrarex.diabetes.act.user.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

public class ProgramDrugAdatper extends AdapterObjHolder<ProgramDrug> {

	public ProgramDrugAdatper(Activity act, List<ProgramDrug> lists) {
		super(act, lists);


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.program_drug_item, null, false);
		}

		ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_dosage = ViewHolder.get(convertView, R.id.tv_dosage);



		ProgramDrug item = getItem(position);
		Constants.loadImage(iv_image, item.fptp);
		tv_name.setText(item.drug_name);
		// Dosage and gg are joined with four spaces, so "1" and "x" give "1    x"; a null field
		// appears as the text "null" through string concatenation.
		tv_dosage.setText(item.dosage + "    "+ item.gg);

		return convertView;
	}
}
