/*
 * Renders RecordItem drug records into program_drug_item rows with image, name, dosage and an
 * optional company line.
 */
package com.fenrarex.diabetes.act.user.adatper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.model.record.RecordItem;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

public class DrugAdatper extends AdapterObjHolder<RecordItem> {

    public DrugAdatper(Activity act, List<RecordItem> lists) {
        super(act, lists);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; after that its child views
        // are looked up by id and overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.program_drug_item, null, false);
        }

        ImageView iv_image = ViewHolder.get(convertView, R.id.iv_image);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_dosage = ViewHolder.get(convertView, R.id.tv_dosage);
        TextView tv_comp = ViewHolder.get(convertView, R.id.tv_comp);


        RecordItem item = getItem(position);
        Constants.loadImage(iv_image, item.image);
        tv_name.setText(item.name);
        tv_dosage.setText(item.dosage);
        // The company line is hidden when empty or null, and set back to VISIBLE otherwise,
        // because a recycled row may have been hidden for an earlier item.
        if (TextUtils.isEmpty(item.company)) {
            tv_comp.setVisibility(View.GONE);
        } else {
            tv_comp.setVisibility(View.VISIBLE);
            tv_comp.setText(item.company);
        }

        return convertView;
    }
}
