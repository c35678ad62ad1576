/*
 * Fragment base that records its host activity as the typed mParent when it is attached. It also
 * forwards every activity result to an optional handler, so code outside the fragment can react to
 * results of activities the fragment started.
 */
package com.fenrarex.diabetes.act;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belvonix.xhb.lib.screen.QBaseAct;

/**
 * Base of the app's fragments: mParent is the host activity, and an activity result can be handed
 * to a handler set with setHdlOnResult.
 */
public class BaseFragment<T extends QBaseAct> extends Fragment {
    protected T mParent;
    private IManageActivityResult hdlOnResult;

    public interface IManageActivityResult {
        boolean manageActivityResult(Fragment f, int requestCode, int resultCode, Intent data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With T erased, only the QBaseAct part of this cast is checked here; a host of another
        // QBaseAct type fails later, where mParent is used as a T.
        mParent = (T) activity;
    }

    public void setHdlOnResult(IManageActivityResult hdlOnResult) {
        this.hdlOnResult = hdlOnResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler runs after the fragment's own handling, and its boolean return is ignored;
        // with no handler set, the result goes no further.
        if (hdlOnResult != null)
            hdlOnResult.manageActivityResult(this, requestCode, resultCode, data);
    }
}
