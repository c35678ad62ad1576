/*
 * Lists the current user's program drugs of one type, loaded by request "5025" with user_id and
 * drug_type. A tap either opens the dosage screen (when from is 1) or returns the tapped drug to
 * the caller as a result. A long press offers deletion through request "5026", and a successful
 * response removes the row locally by id. The list reloads when an EventBus event of type 4
 * arrives, which SetDrugNumAct posts after saving. Registration in onCreate pairs with
 * unregistration in onDestroy.
 */
package com.fenrarex.diabetes.act.user.program;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.UtilsBroadcast;
import com.fenrarex.diabetes.act.user.adatper.ProgramDrugAdatper;
import com.fenrarex.diabetes.act.user.model.ProgramDrug;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.async.QryMethod;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;
import com.touchon.widget.ListDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.program_drug_list)
public class ProgramDrugListAct extends QBaseAct implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    @ViewById
    ListView listView;
    /**
     * Drug type chosen by the caller: 1 shows the insulin title and 2 the drug title. It is sent
     * as drug_type and forwarded to the search screen.
     */
    @Extra("EXTRA_DATA")
    public int type;
    /**
     * Created in initServer. Its single onComplete tells the list and delete responses apart by
     * request name.
     */
    RequestServerSimple requestServerSimple;
    /**
     * Replaced by a new adapter on each parsed 5025 response; the delete handler edits its current
     * list in place.
     */
    ProgramDrugAdatper programDrugAdatper;
    public static final String EXTRA_FROM = "EXTRA_FROM";
    @Extra(EXTRA_FROM)
    public int from; // 1：进入设置用量页面 其他：返回选中的药品
    /**
     * Value of from that sends item taps to SetDrugNumAct instead of returning a result.
     */
    public static final int from_info = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
        // Registering here lets onEvent reload the list after SetDrugNumAct posts EventType 4.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the register in onCreate so the bus stops delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * REUSE runs the method directly when already on the UI thread and posts it there otherwise.
     * Only type 4 triggers a reload; other types and null are ignored.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType eventType)
    {
        if (eventType != null)
        {
            if (eventType.type == 4)
            {
                loadData();
            }
        }
    }

    @AfterViews
    void initUI()
    {
        // The footer is added here, before any adapter is set asynchronously in onComplete, which
        // older list views require.
        setupNavbar();
        initServer();
        addFooter();
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setupNavbar()
    {
        if (type == 1)
        {
            setText(R.id.tv_nav_title, "胰岛素注射方案");
        } else if (type == 2)
        {
            setText(R.id.tv_nav_title, "药品方案");
        }

        setAction(R.id.lyt_nav_left, hdlBack);
    }

    @Click(
            {R.id.lyt_add_drug, R.id.lyt_add})
    void click(View v)
    {
        switch (v.getId())
        {
            case R.id.lyt_add:
                // Opens the drug search with this list's type so the chosen drug belongs to the
                // same kind of plan.
                Intent intent = new Intent(ProgramDrugListAct.this, SearchDrugAct_.class);
                intent.putExtra("EXTRA_DATA", type);
                IntentUtil.startActivity(ProgramDrugListAct.this, intent);
                break;
        }
    }

    private void initServer()
    {
        requestServerSimple = new RequestServerSimple(this)
        {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache)
            {
                String name = rsp.qryMethod.name;
                String result = rsp.response;
                if ("5025".equals(name))
                {
                    try
                    {
                        // The body is a JSON array of ProgramDrug. A parse failure is caught and
                        // printed, leaving the previous adapter on screen.
                        ProgramDrug[] programDrugs = Constants.gson.fromJson(result, ProgramDrug[].class);
                        List<ProgramDrug> programDrugList = new ArrayList<>();
                        for (ProgramDrug programDrug : programDrugs)
                        {
                            programDrugList.add(programDrug);
                        }

                        programDrugAdatper = new ProgramDrugAdatper(ProgramDrugListAct.this, programDrugList);
                        listView.setAdapter(programDrugAdatper);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else if ("5026".equals(name))
                {
                    // Only errcode 0 removes the row and broadcasts the change; the server message
                    // is shown in every case.
                    if (rsp.errcode == 0)
                    {
                        // equals() compares only id, so a stub with the deleted id removes the item
                        ProgramDrug programDrug = new ProgramDrug();
                        // getValue holds the id that delData stored under this delete request.
                        programDrug.id = (int) requestServerSimple.getValue(rsp.qryMethod);
                        programDrugAdatper.getDataCurrent().remove(programDrug);
                        programDrugAdatper.notifyDataSetChanged();
                        // Lets other screens know the program changed so they can refresh.
                        UtilsBroadcast.sendBroadcast(UtilsBroadcast.ACTION_FLUSH_PROGRAM);
                    }
                    UtilUI.showToast(rsp.errmsg);
                }
            }
        };
        loadData();
    }

    private void loadData()
    {
        Hashtable hashtable = new Hashtable();
        // user_id is sent as a string, while drug_type goes as the int type.
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        hashtable.put("drug_type", type);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("5025", hashtable));
    }

    private void delData(int id)
    {
        Hashtable hashtable = new Hashtable();
        hashtable.put("user_id", "" + User.getCurrentUser().user_id);
        hashtable.put("id", id);
        QryMethod qryMethod = QryMethodFactory.getQryMethod("5026", hashtable);
        // The id is stored against this request because the 5026 handler reads only errcode and
        // errmsg from the response and needs this id to know which row to remove.
        requestServerSimple.setValue(qryMethod, id);
        requestServerSimple.loadData(qryMethod);
    }

    private void addFooter()
    {
        // Inflated with no parent because the list view takes ownership of the footer when it is
        // added.
        View view = getLayoutInflater().inflate(R.layout.program_drug_footer, null);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ProgramDrugListAct.this, SearchDrugAct_.class);
                intent.putExtra("EXTRA_DATA", type);
                IntentUtil.startActivity(ProgramDrugListAct.this, intent);
            }
        });
        listView.addFooterView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ProgramDrug programDrug = (ProgramDrug) parent.getItemAtPosition(position);
        if (from == from_info)
        {
            // Copies the list's type into the item so SetDrugNumAct shows the matching unit, for
            // example "u" for type 1.
            programDrug.type = type;
            Intent intent = new Intent(this, SetDrugNumAct_.class);
            intent.putExtra(SetDrugNumAct.EXTRA_DRUG, programDrug);
            IntentUtil.startActivity(this, intent);
        } else
        {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", programDrug);
            // Hands the drug back under EXTRA_DATA with RESULT_OK and closes this screen.
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Kept as a field so the listener inside the dialog can dismiss it.
     */
    ListDialog listDialog;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        List<String> list = new ArrayList<>();
        final ProgramDrug programDrug = (ProgramDrug) parent.getItemAtPosition(position);
        // Delete is the only option, so position 0 in the dialog means delete.
        list.add("删除");
        listDialog = new ListDialog(this, list, new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                {
                    delData(programDrug.id);
                }
                // The dialog closes on every choice, whether or not a delete was sent.
                listDialog.dismiss();
            }
        });
        listDialog.show();
        // Returning true consumes the long press so the normal item click does not also fire.
        return true;
    }
}
