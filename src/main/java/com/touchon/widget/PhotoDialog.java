/*
 * Full-screen popup whose bottom panel offers a camera shot or a gallery pick. show opens it and
 * slides the panel in. Any tap on a button or the backdrop slides the panel out, and 300 ms later
 * dimisss starts the chosen activity for a result and dismisses the popup. The closing flag,
 * shared by show and onClick, makes a tap during the slide-out count only once, and fileName holds
 * the name of the last camera file.
 */
package com.touchon.widget;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.fenrarex.diabetes.R;
import com.belvonix.xhb.lib.util.UtilImage;
import com.belvonix.xhb.lib.util.UtilMetrics;
import com.belvonix.xhb.lib.util.UtilUI;

/**
 * Photo source popup: a panel sliding up from the bottom over a dimmed backdrop, with 拍照
 * (camera, request code 2, the file in UtilImage.filePath), 从相册选择 (system picker, request
 * code 1, the image in the result's getData()) and 取消. The result goes to the fragment when
 * there is one, else to the activity.
 */
public class PhotoDialog extends BasePop implements View.OnClickListener {

    /**
     * The activity hosting the popup; it starts the camera or picker when there is no fragment.
     */
    protected Activity mContext;
    protected Fragment fragment;
    /**
     * Set only on a camera tap, to the current time in milliseconds plus ".jpg"; null before that.
     */
    protected String fileName;
    /** The text-only row, hidden unless a subclass shows it. */
    protected View lyt_text;
    private View mView, lyt_btm;
    /**
     * True from the first tap until the next show, so taps during the slide-out are ignored.
     */
    private boolean closing;

    public PhotoDialog(Activity context) {
        this(context, 0);
    }

    public PhotoDialog(Activity context, int index) {
        super(context);
        this.mContext = context;
        initView();
    }

    public PhotoDialog(Fragment fragment, int index) {
        // The fragment must be attached, since its activity is read here.
        this(fragment.getActivity(), index);
        // Set after initView, which does not read it; from here on dimisss sends requests through
        // the fragment.
        this.fragment = fragment;
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.photo_layout, null);
        lyt_btm = mView.findViewById(R.id.lyt_btm);
        lyt_text = mView.findViewById(R.id.lyt_text);
        mView.findViewById(R.id.btn_camera).setOnClickListener(this);
        mView.findViewById(R.id.btn_photo).setOnClickListener(this);
        mView.findViewById(R.id.cancel).setOnClickListener(this);
        // A tap on the backdrop closes it too.
        mView.setOnClickListener(this);
        // Sized to the screen minus the bar height, so the backdrop fills the screen apart from
        // the bar.
        measuredW = UtilMetrics.getScreenMetric().x;
        measuredH = UtilMetrics.getScreenMetric().y - UtilUI.getBarHeight();
        setContentView(mView);
        setWidth(measuredW);
        setHeight(measuredH);
        // The panel slides by itself; the backdrop just appears.
        setAnimationStyle(0);
        // With the background drawable from BasePop, a touch outside the window dismisses it at
        // once, without the slide-out.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void show(View v) {
        // Reset so a popup shown again reacts to taps.
        closing = false;
        super.show(v);
        // Started after super.show so the panel is attached when it animates.
        lyt_btm.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.q_bottom_in));
    }

    @Override
    public void onClick(View v) {
        // Without this, a second tap would queue a second delayed dimisss and start a second
        // activity.
        if (closing) {
            return;
        }
        closing = true;
        // The id decides the action after the delay; cancel and the backdrop match no branch in
        // dimisss and only dismiss.
        final int id = v.getId();
        lyt_btm.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.q_bottom_out));
        // acts once the 300 ms slide-out is over
        lyt_btm.postDelayed(new Runnable() {
            @Override
            public void run() {
                dimisss(id);
            }
        }, 300);
    }

    public void dimisss(int id) {
        if (id == R.id.btn_camera) {
            // A new name on each camera tap, so a later shot does not reuse an earlier file name.
            fileName = System.currentTimeMillis() + ".jpg";
            if (fragment != null) {
                UtilImage.openCapture(fragment, 2, fileName);
            } else {
                UtilImage.openCapture(mContext, 2, fileName);
            }
        } else if (id == R.id.btn_photo) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // The picker is limited to images from external storage.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // With a fragment the result goes to the fragment's onActivityResult, otherwise to the
            // activity's.
            if (fragment != null) {
                fragment.startActivityForResult(intent, 1);
            } else {
                mContext.startActivityForResult(intent, 1);
            }
        }
        // Runs for every id, so cancel and backdrop taps just close the popup.
        dismiss();
    }

    /** The system picker returns one image; a subclass with a multi-image chooser uses the count. */
    public void setTotalCount(int totalCount) {
    }
}
