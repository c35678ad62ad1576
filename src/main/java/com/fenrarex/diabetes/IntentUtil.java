/*
 * Static shortcuts for starting activities from an Activity, Fragment or Context, with
 * request-code variants for screens whose result the caller needs. The named helpers open the user
 * profile, dynamic and blood sugar analysis screens with the extras those screens take. Profile
 * screens get their data under Constants.EXTRA_DATA, either as a User object or as an int id.
 */
package com.fenrarex.diabetes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenrarex.diabetes.act.together.BloodSugarAnalysisAct_;
import com.fenrarex.diabetes.act.user.UserInfoAct_;
import com.fenrarex.diabetes.act.usrDynamic.DynamicAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.belvonix.xhb.lib.screen.QBaseAct;

public class IntentUtil {

    public static void startActivity(Activity act, Intent intent) {
        act.startActivity(intent);
    }

    public static void startActivity(Activity act, Class clz) {
        Intent intent = new Intent(act, clz);
        startActivity(act, intent);
    }

    public static void startActivityforResult(Activity act, Intent intent, int requestCode) {
        act.startActivityForResult(intent, requestCode);
    }

    public static void startActivityforResult(Activity act, Class clz, int requestCode) {
        startActivityforResult(act, new Intent(act, clz), requestCode);
    }

    /**
     * Closes through QBaseAct so the shared exit animation is played.
     */
    public static void finish(Activity act) {
        QBaseAct.finishWithAnim(act);
    }

    /**
     * Starting from the Fragment, not its Activity, sends the result back to the fragment's own
     * onActivityResult.
     */
    public static void startActivityforResult(Fragment act, Class clz, int requestCode) {
        act.startActivityForResult(new Intent(act.getActivity(), clz), requestCode);
    }

    public static void startActivityforResult(Fragment act, Intent itt, int requestCode) {
        act.startActivityForResult(itt, requestCode);
    }

    public static void startUser(User user, Activity act, Class clz) {
        Intent intent = new Intent(act, clz);
        intent.putExtra(Constants.EXTRA_DATA, user);
        startActivity(act, intent);
    }

    public static void startUser(int id, Activity act) {
        Intent intent = new Intent(act, UserInfoAct_.class);
        intent.putExtra(Constants.EXTRA_DATA, id);
        startActivity(act, intent);
    }

    public static void startUser(int id, Context act) {
        Intent intent = new Intent(act, UserInfoAct_.class);
        intent.putExtra(Constants.EXTRA_DATA, id);
        act.startActivity(intent);
    }

    /**
     * A virtual_user value of 1 opens nothing; any other value opens the profile.
     */
    public static void startUser(int id, int virtual_user, Context act) {
        if (virtual_user != 1) {
            startUser(id, act);
        }
    }

    /**
     * Only record_id is set on the bean; its other fields keep their defaults.
     */
    public static void startDynamic(int creid_id, Activity act) {
        ShareListEntity bean = new ShareListEntity();
        bean.record_id = creid_id;
        DynamicAct_.intent(act).dynamicBean(bean).start();
    }


    public static void startBloodSugarAnalysis(int range, int id, Activity act) {
        BloodSugarAnalysisAct_.intent(act).range(range).record_id(id).start();
    }

    /**
     * Puts the reading into range 0 to 5, with each lower bound included: below 3.9 gives 0, then
     * 3.9, 4.4, 6.1, 7.8 and 13.9 start ranges 1 to 5. Example: 7.0 gives range 3. A negative
     * value matches no branch and stays 0.
     */
    public static void startBloodSugarAnalysis(float sugar, int id, Activity act) {
        int range = 0;
        if (sugar >= 0 && sugar < 3.9) {
            range = 0;
        } else if (sugar >= 3.9 && sugar < 4.4) {
            range = 1;
        } else if (sugar >= 4.4 && sugar < 6.1) {
            range = 2;
        } else if (sugar >= 6.1 && sugar < 7.8) {
            range = 3;
        } else if (sugar >= 7.8 && sugar < 13.9) {
            range = 4;
        } else if (sugar >= 13.9) {
            range = 5;
        }
        BloodSugarAnalysisAct_.intent(act).range(range).record_id(id).start();
    }
}
