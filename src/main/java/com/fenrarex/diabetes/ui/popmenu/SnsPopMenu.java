/*
 * Popup menu on a feed item with like, forward and comment actions. It reports like as 0 and
 * comment as 2 to OnItemOnClickListener, along with the object given to setObject. Forward needs
 * that object to be a ShareListEntity: it builds a CustomShareBoard from the item's remark, first
 * image and record id, then either shows the board or opens the resend page. Action 1 only comes
 * back through the share board's own callback. The static getShareImageUrl picks the image used
 * for sharing.
 */
package com.fenrarex.diabetes.ui.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.act.usrDynamic.ResendDyAct_;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.share.CustomShareBoard;

public class SnsPopMenu extends PopupWindow {
    private Context mContext;
    private Object object;

    private final int[] mLocation = new int[2];

    private ImageView comment;
    private ImageView forword;
    private ImageView heart;
    View view;
    /**
     * The menu is dismissed both before and after the switch; the resend branch returns early, so
     * it relies on the first call.
     */
    View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            dismiss();
            switch (v.getId()) {
                case R.id.one:
                case R.id.heart:
                    mItemOnClickListener.onItemClick(object, 0);
                    break;
                case R.id.two:
                case R.id.forword: {
                    ShareListEntity bean = (ShareListEntity) object;
                    String imageUrl = getShareImageUrl(bean);
                    int shaiShaiId = bean.record_id;
                    CustomShareBoard customShareBoard = new CustomShareBoard(
                            (Activity) SnsPopMenu.this.mContext,
                            SnsPopMenu.this.customShareBoardListen, "", bean.content.remark, imageUrl, shaiShaiId);
                    // Own posts get the share board with showShaiShai called with View.GONE. Other
                    // users' posts go to the resend page unless content.type is 10; in that case
                    // the board is shown without that call.
                    if (bean.user_id == User.getCurrentUser().user_id) {
                        customShareBoard.showShaiShai(View.GONE);
                    } else if (bean.content.type != 10) {
                        // 其他用户的动态（类型 10 除外）进入转发页面
                        ResendDyAct_.intent(mContext).dynamicBean((ShareListEntity) object).start();
                        return;
                    }
                    customShareBoard.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                    break;
                }
                case R.id.three:
                case R.id.comment:
                    mItemOnClickListener.onItemClick(object, 2);
                    break;

                default:
                    break;
            }
            dismiss();
        }
    };

    /**
     * Fires when the share board reports a share and turns it into action 1 for the menu's
     * listener.
     */
    CustomShareBoard.CustomShareBoardListen customShareBoardListen = new CustomShareBoard.CustomShareBoardListen() {
        @Override
        public void onCustomShareClick() {
            mItemOnClickListener.onItemClick(object, 1);
        }
    };

    public SnsPopMenu(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SnsPopMenu(Context context, int width, int height) {
        this.mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_comment_menu, null);
        setContentView(view);
        comment = (ImageView) view.findViewById(R.id.comment);
        forword = (ImageView) view.findViewById(R.id.forword);
        heart = (ImageView) view.findViewById(R.id.heart);
        forword.setOnClickListener(onclick);
        heart.setOnClickListener(onclick);
        comment.setOnClickListener(onclick);
        ((View) forword.getParent()).setOnClickListener(onclick);
        ((View) heart.getParent()).setOnClickListener(onclick);
        ((View) comment.getParent()).setOnClickListener(onclick);
    }

    public void show(View c) {
        setAnimationStyle(R.style.popuMenuAnimation);
        c.getLocationOnScreen(mLocation);

        // x is the anchor's left edge minus the popup width minus 20 px, and y is raised by a
        // quarter of the popup height. With the anchor at (900, 500) and a 300 by 120 popup, it
        // lands at (580, 470).
        showAtLocation(c, Gravity.NO_GRAVITY, mLocation[0] - (getWidth()) - 20, mLocation[1] - getHeight() / 4);
    }

    /**
     * Only index 1 is handled; it sets the visibility of the container with id two, which onclick
     * treats as forward. Other indices do nothing.
     */
    public void setShowIndex(int index, int vis) {
        switch (index) {
            case 1:
                view.findViewById(R.id.two).setVisibility(vis);
                break;
            default:
                break;
        }
    }

    public interface OnItemOnClickListener {
        public void onItemClick(Object obj, int id);
    }

    private OnItemOnClickListener mItemOnClickListener;

    /**
     * 获取分享图片
     */
    public static String getShareImageUrl(ShareListEntity bean) {
        // Order of preference: the first comma-separated entry of content.images, then of
        // original_content.images, then original_content.chart_image, then content.chart_image.
        // content.chart_image is checked only when original_content is null. "a.jpg,b.jpg" gives
        // "a.jpg". A null bean or content, or no image set anywhere, gives the empty string.
        String imageUrl = "";
        if (bean == null || bean.content == null) {
            return imageUrl;
        }
        ContentEntity contentEntity = bean.content;
        if (!TextUtils.isEmpty(bean.content.images)) {
            String[] imagesArray = contentEntity.images.split(",");
            // A string made only of commas, such as ",", splits into an empty array, and this
            // check keeps index 0 from being read then.
            if (imagesArray.length > 0) {
                imageUrl = imagesArray[0];
            }
        } else if (bean.content.original_content != null) {
            if (!TextUtils.isEmpty(contentEntity.original_content.images)) {
                String[] imagesArray = contentEntity.original_content.images.split(",");
                if (imagesArray.length > 0) {
                    imageUrl = imagesArray[0];
                }
            } else if (!TextUtils.isEmpty(contentEntity.original_content.chart_image)) {
                imageUrl = contentEntity.original_content.chart_image;
            }
        } else if (!TextUtils.isEmpty(contentEntity.chart_image)) {
            imageUrl = contentEntity.chart_image;
        }
        return imageUrl;
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
