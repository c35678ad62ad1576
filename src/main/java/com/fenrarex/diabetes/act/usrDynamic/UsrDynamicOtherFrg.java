/*
 * Loads pages of share entries for one user from the server, choosing one of two queries by a type
 * number. onCreate reads the type and user id from the argument bundle, falling back to type 1 and
 * id -1 when an argument or the whole bundle is absent. loadData packs the user id, the inherited
 * keyword and a page number into a table for the inherited request helper, and the inherited
 * isFreash flag decides whether paging restarts.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.os.Bundle;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

import java.util.Hashtable;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_user_dynamic)
public class UsrDynamicOtherFrg extends UsrDynamicFrg {
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";
    public static final int DATA_TYPE_SAISAI = 1;
    public static final int DATA_TYPE_COLLECT = 2;

    private int DataType = 1;

    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private int userID = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            DataType = args.getInt(EXTRA_DATA_TYPE, 1);
            userID = args.getInt(EXTRA_USER_ID, -1);
        }
    }

    private ShareListEntity mCurrentDynmic; //当前的动态


    /**
     * Starts at 0, so the first non-refresh call asks for page 1; a refresh always resets it to 1.
     */
    private int page = 0;//pageID


    @Override
    public void loadData(int recordID) {
        isLoading = true;
        if (isFreash) {
            page = 1;
        } else {
            page++;
        }
        Hashtable<String, Object> tempTableRequestData = new Hashtable<>();
        tempTableRequestData.put("user_id", userID);
        tempTableRequestData.put("key", keyWord);
        tempTableRequestData.put("page", page);
        // Any type other than 1 or 2 sends no request.
        if (DataType == DATA_TYPE_COLLECT) {
            requestServerSimple.loadData(QryMethodFactory.getQryMethod(
                    "5033"
                    , tempTableRequestData));
        } else if (DataType == DATA_TYPE_SAISAI) {
            requestServerSimple.loadData(QryMethodFactory.getQryMethod(
                    "5032"
                    , tempTableRequestData));
        }
    }
}
