/*
 * Adds a text-only choice to a photo dialog alongside camera capture and gallery picking. dimisss
 * routes the base dialog's button ids, preferring the fragment when one was given so that results
 * return to it. The text row dismisses the dialog and opens the post editor in text-only mode,
 * carrying the topic id and title when setTopic was called first. totalCount caps how many images
 * the chooser may return.
 */
package com.fenrarex.diabetes.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.together.AddDynamicActivity_;
import com.fenrarex.diabetes.act.topic.model.Topic;
import com.belvonix.xhb.lib.util.UtilImage;
import com.galleno.imagechooser.ui.MainActivity;
import com.touchon.widget.PhotoDialog;

public class UploadDialog extends PhotoDialog {
    Topic topic;

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public UploadDialog(Activity context) {
        // The activity and single-argument fragment constructors pass index 0 to the base dialog.
        super(context, 0);
        init();
    }
    /**
     * Runs after super, so lyt_text already exists in the base dialog.
     */
    private void init(){
        lyt_text.setVisibility(View.VISIBLE);
        lyt_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mContext != null) {
                    if (topic != null) {

                        AddDynamicActivity_.intent(mContext).topicId(topic.topic_id).topicTitle(topic.topic_title).onlyText(true).start();
                    } else {
                        AddDynamicActivity_.intent(mContext).onlyText(true).start();
                    }
                }
            }
        });
    }
    public UploadDialog(Fragment fragment) {
        super(fragment, 0);
        init();
    }

    public UploadDialog(Fragment fragment, int index) {
        super(fragment, index);
        init();
    }

    @Override
    public void dimisss(int id) {
        if (id == R.id.cancel) {
            dismiss();
            return;
        } else if (id == R.id.btn_camera) {
            // The name is current milliseconds plus ".jpg" and is kept in the inherited fileName
            // field; capture uses request code 2.
            fileName = System.currentTimeMillis() + ".jpg";
            if (fragment != null) {
                UtilImage.openCapture(fragment, 2, fileName);
            } else {
                UtilImage.openCapture(mContext, 2, fileName);
            }
            dismiss();
        } else if (id == R.id.btn_photo) {
            if (fragment != null) {
                startChooseImage(fragment);
            } else {
                startChooseImage(mContext);
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Defaults to 9 and is sent to the chooser as its maximum image count.
     */
    private int totalCount=9;
    @Override
    public void setTotalCount(int totalCount){
        this.totalCount=totalCount;
    }


    /**
     * Request code 1 marks gallery picks, separate from code 2 for the camera; starting from the
     * fragment sends the result to that fragment.
     */
    public void startChooseImage(Fragment context) {
        Intent intent = new Intent(context.getActivity(), MainActivity.class);
        intent.putExtra("EXTRA_IMAGES_COUNT_DATAS", totalCount);
        context.startActivityForResult(intent, 1);
    }
    public void startChooseImage(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("EXTRA_IMAGES_COUNT_DATAS",totalCount);
        activity.startActivityForResult(intent, 1);
    }
}
