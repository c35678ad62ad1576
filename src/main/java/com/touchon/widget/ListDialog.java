/*
 * Shows a list of strings in a dialog and routes taps to the caller's listener. The array
 * constructor wraps the array with Arrays.asList and passes it to the List constructor.
 */
package com.touchon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrarex.diabetes.R;

import java.util.Arrays;
import java.util.List;

/**
 * A dialog listing a few text entries. A tap goes to the listener, which closes the dialog itself.
 */
public class ListDialog extends BaseDialog {

    public ListDialog(Context context, String[] items, AdapterView.OnItemClickListener listener) {
        this(context, Arrays.asList(items), listener);
    }

    public ListDialog(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog_view, null);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // Rows appear in list order; each row uses list_dialog_item with its text in R.id.text.
        listView.setAdapter(new ArrayAdapter<>(context, R.layout.list_dialog_item, R.id.text, items));
        listView.setOnItemClickListener(listener);
        // A tap outside the dialog cancels it, as the back key does.
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }
}
