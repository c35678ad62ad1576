/*
 * Adds nothing to DrugAdatper: the constructor passes the activity and the records straight
 * through, so rows and behaviour are DrugAdatper's.
 */
package com.fenrarex.diabetes.adatper;

import android.app.Activity;

import com.fenrarex.diabetes.act.user.adatper.DrugAdatper;
import com.fenrarex.diabetes.model.record.RecordItem;

import java.util.List;

/**
 * The drug list of the record screens: the same rows (program_drug_item) as DrugAdatper.
 */
public class RecordChooseAdatper extends DrugAdatper {

    public RecordChooseAdatper(Activity act, List<RecordItem> lists) {
        super(act, lists);
    }
}
