/*
 * Lists SearchHospitalAct.HospitalItem entries as hospital_item rows that show only the name.
 */
package com.fenrarex.diabetes.act.user.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.user.SearchHospitalAct;
import com.belvonix.xhb.lib.adapter.AdapterObjHolder;
import com.belvonix.xhb.lib.adapter.ViewHolder;

import java.util.List;

public class HospitalAdatper extends AdapterObjHolder<SearchHospitalAct.HospitalItem> {

    public HospitalAdatper(Activity act, List<SearchHospitalAct.HospitalItem> lists) {
        super(act, lists);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row view is inflated once; when it is reused only its name text is overwritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.hospital_item, null, false);
        }

        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);


        SearchHospitalAct.HospitalItem item = getItem(position);

        tv_name.setText(item.name);


        return convertView;
    }
}
