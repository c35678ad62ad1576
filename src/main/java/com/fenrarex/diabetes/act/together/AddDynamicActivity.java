/*
 * Screen for composing and publishing a post: a text remark, an optional topic label, a grid of
 * local images and a visibility choice. init builds the bean, the nav bar and the grid, then fills
 * the grid from any image paths passed in. The grid's header holds the text field and topic label,
 * and its footer holds the visibility row. Images also arrive from onActivityResult and from
 * EventBus events of type 5, and each path becomes a local RecordImage in the adapter. The right
 * nav button sends request 4010 with the remark, visibility and adapter images; on success it
 * posts an event of type 1 and closes the screen.
 */
package com.fenrarex.diabetes.act.together;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.album.PreviewAlbumActivity_;
import com.fenrarex.diabetes.act.together.adapter.UploadPicGdAdapter;
import com.fenrarex.diabetes.act.usrDynamic.DynamicPrivacyAct;
import com.fenrarex.diabetes.act.usrDynamic.DynamicPrivacyAct_;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.EventType;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.record.Record;
import com.fenrarex.diabetes.model.usrDynamic.UploadDynamicBean;
import com.fenrarex.diabetes.ui.AutoEditext;
import com.fenrarex.diabetes.ui.GridViewWithHeaderAndFooter;
import com.fenrarex.diabetes.ui.UploadDialog;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilUI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_upload_files)
public class AddDynamicActivity extends QBaseAct {
    /**
     * Request code for the visibility screen, kept apart from codes 1 and 2, which
     * onActivityResult treats as image results.
     */
    private static final int PRIVACY_REQUEST_CODE = 0x100;
    @Extra
    String topicTitle;
    @Extra
    int topicId;
    @ViewById
    GridViewWithHeaderAndFooter picGv;
    @Extra
    ArrayList<String> imgUrls;
    RequestServerSimple requestServer;
    @Extra
    boolean onlyText;
    private AutoEditext remark;
    private TextView privacy;//隐私


    private UploadDynamicBean uploadDynamicBean;
    private UploadPicGdAdapter uploadPicGdAdapter;
    /**
     * Visibility value sent as "visible". It starts at 1 and is replaced by the visibility
     * screen's result. It is also a 1-based index into DynamicPrivacyAct.NAMES, so the value 1
     * shows NAMES[0].
     */
    private int visbleID = 1;

    @Override
    public void setupNavbar() {
        setVisible(R.id.lyt_nav_right, View.VISIBLE);
        setText(R.id.tv_nav_title, "");
        setText(R.id.tv_nav_right, "发布");
        setAction(R.id.lyt_nav_left, hdlBack);
        setAction(R.id.tv_nav_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs the adapter and its image list; if either is null, the tap does
                // nothing. An empty list is not rejected here.
                if (uploadPicGdAdapter != null && uploadPicGdAdapter.getmList() != null) {
                    uploadDynamicBean.remark = remark.getText().toString();
                    Hashtable<String, Object> paramKeys = new Hashtable<>();
                    paramKeys.put("user_id", User.getCurrentUser().user_id);
                    uploadDynamicBean.visible = visbleID;
                    paramKeys.put("visible", uploadDynamicBean.visible);
                    paramKeys.put("remark", uploadDynamicBean.remark);
                    // topic_id is sent only when a topic title came in, so a topicId extra without
                    // a title is not sent.
                    if (!TextUtils.isEmpty(topicTitle)) {
                        paramKeys.put("topic_id", topicId);
                    }
                    // Request 4010 carries the parameters plus the adapter's image list as files;
                    // its reply is handled in initServer's onComplete.
                    requestServer.loadData(QryMethodFactory.getQryMethodFile("4010", paramKeys, uploadPicGdAdapter.getmList()));
                }
            }
        });
    }

    void initServer() {
        requestServer = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {

                String response = rsp.response;
                // Only the 4010 reply is acted on. Errcode 0 means success; any other code shows
                // the server's errmsg.
                if (rsp.qryMethod.name.equals("4010")) {

                    try {
                        if (rsp.errcode == 0) {

                            UtilUI.showToast("添加成功");
                            // Type 1 lets other EventBus subscribers know a post was added before
                            // this screen finishes.
                            EventBus.getDefault().post(new EventType(1));
                            AddDynamicActivity.this.finish();
                        } else {

                            UtilUI.showToast(rsp.errmsg);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }
        };
    }


    @AfterViews
    void init() {
        // The bean is created before the publish listener is attached, because that listener
        // writes into it.
        uploadDynamicBean = new UploadDynamicBean();
        setNavbarView(R.layout.navbar_01);
        setupNavbar();
        // initUi creates the adapter that updateImgeUi fills. Reversing these two calls would drop
        // the passed-in images, because updateImgeUi skips a null adapter.
        initUi();
        if (imgUrls != null && imgUrls.size() > 0)
            updateImgeUi(imgUrls);
    }

    private void initUi() {
        // The request handler is created here, so it exists before the publish button can be
        // tapped.
        initServer();

        uploadPicGdAdapter = new UploadPicGdAdapter(this, new Vector<Record.RecordImage>());
        LayoutInflater inflater = LayoutInflater.from(this);
        View headview = inflater.inflate(R.layout.layout_gd_headview, null);
        remark = (AutoEditext) headview.findViewById(R.id.ed_status);
        TextView tv_topic = (TextView) headview.findViewById(R.id.tv_topic);
        if (TextUtils.isEmpty(topicTitle)) {
            tv_topic.setVisibility(View.GONE);
        } else {
            tv_topic.setText(topicTitle);
            tv_topic.setVisibility(View.VISIBLE);
        }
        // When the text field changes height, the adapter is notified so the grid redraws under
        // the resized header.
        remark.setmHeightChangeListener(new AutoEditext.HeightChangeListener() {
            @Override
            public void onHeightChange() {

                if (uploadPicGdAdapter != null)
                    uploadPicGdAdapter.notifyDataSetChanged();
            }
        });
        picGv.addHeaderView(headview);
        View footview = inflater.inflate(R.layout.layout_privacy, null);
        privacy = (TextView) footview.findViewById(R.id.tv_name);
        footview.setOnClickListener(new View.OnClickListener() {//隐私
            @Override
            public void onClick(View v) {
                // The current visibility is passed to the chooser, and its reply comes back in
                // onActivityResult under PRIVACY_REQUEST_CODE.
                DynamicPrivacyAct_.intent(AddDynamicActivity.this).visbleID(visbleID).startForResult(PRIVACY_REQUEST_CODE);

            }
        });
        picGv.addFooterView(footview);
        // For text-only posts, the add cell is hidden, so the grid offers no way to pick images.
        if (onlyText)
            uploadPicGdAdapter.setShowAdd(false);
        picGv.setAdapter(uploadPicGdAdapter);
        picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The add cell, when shown, opens the photo picker. The limit passed is arithmetic
                // on the count: with the add cell shown, a count of 4 allows 6 more; without it, a
                // count of 4 allows 5.
                if (uploadPicGdAdapter.isShowAdd() && position == uploadPicGdAdapter.getCount() - 1) {

                    UploadDialog photoDialog = new UploadDialog(AddDynamicActivity.this);
                    if (uploadPicGdAdapter.isShowAdd())
                        photoDialog.setTotalCount(10 - uploadPicGdAdapter.getCount());
                    else
                        photoDialog.setTotalCount(9 - uploadPicGdAdapter.getCount());
                    photoDialog.show(view);
                } else {
                    // Any other cell opens a preview of all image paths at the tapped position,
                    // with deletion enabled. An empty list opens nothing.
                    ArrayList<String> list = createListData(uploadPicGdAdapter.getmList());
                    if (list.size() > 0)
                        PreviewAlbumActivity_.intent(AddDynamicActivity.this).currentPostion(position).mImageUrls(list).canDel(true).start();
                }
            }
        });
    }

    private ArrayList<String> createListData(Vector<Record.RecordImage> mList) {
        ArrayList<String> mDatas = new ArrayList<String>();
        for (int i = 0; i < mList.size(); i++) {
            mDatas.add(mList.get(i).path);
        }
        return mDatas;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for all three request codes. Code 1 carries a list of
        // paths under "extra_images"; code 2 reads a single path from UtilImage.filePath.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null)
                        getAlbumPicData(data);
                    break;
                case 2:

                    if (!TextUtils.isEmpty(UtilImage.filePath))
                        updateImgeUi(UtilImage.filePath);
                    break;
                case PRIVACY_REQUEST_CODE:

                    // A missing extra falls back to 1, the same as the starting visibility.
                    visbleID = data.getIntExtra("data_id_key", 1);
                    privacy.setText(DynamicPrivacyAct.NAMES[visbleID - 1]);
                    break;
            }
        }


    }

    private void getAlbumPicData(Intent data) {


        if (data != null) {
            ArrayList<String> dataList = data.getStringArrayListExtra("extra_images");
            if (dataList != null && dataList.size() > 0)
                updateImgeUi(dataList);

        }
    }

    /**
     * REUSE runs the body at once when called on the UI thread, and posts it to the UI thread
     * otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateImgeUi(String imageUrl) {

        if (uploadPicGdAdapter != null) {
            // A single path goes to the adapter's setItem. The list overload below passes a whole
            // array to setDataArray instead.
            uploadPicGdAdapter.setItem(creatImageBean(imageUrl));

        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void updateImgeUi(ArrayList<String> imgUrls) {

        if (uploadPicGdAdapter != null) {
            uploadPicGdAdapter.setDataArray(getDataArray(imgUrls));

        }
    }

    /**
     * Turns each path into a local RecordImage, keeping the order. An empty list gives an empty
     * Vector.
     */
    private Vector<Record.RecordImage> getDataArray(ArrayList<String> imgUrls) {
        Vector<Record.RecordImage> datas = new Vector<Record.RecordImage>();
        for (int i = 0; i < imgUrls.size(); i++) {

            datas.add(creatImageBean(imgUrls.get(i)));

        }
        return datas;
    }

    private Record.RecordImage creatImageBean(String filePath) {
        Record.RecordImage bean = new Record.RecordImage();
        bean.path = filePath;
        // Every image built here is flagged as local, whatever its source.
        bean.isLocal = true;
        return bean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy limits onEvent delivery to the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onEvent(EventType eventType) {

        // Only type-5 events that carry a path list are used, and their paths are passed to
        // sweapData as local images.
        if (eventType != null && eventType.type == 5 && eventType.getDataPath() != null && uploadPicGdAdapter != null) {
            uploadPicGdAdapter.sweapData(getDataArray(eventType.getDataPath()));
        }
    }

}
