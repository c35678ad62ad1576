/*
 * Full-screen popup that offers share targets and turns a tap into a share. The three public
 * constructors all lead to the private one, which fills in a default title, text and image,
 * inflates the board and sends each cell's clicks to onClick. onClick always dismisses first, then
 * either calls the in-app listener or passes the platform to share, which builds one ShareAction
 * from the stored fields.
 */
package com.share;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Bottom share board: 晒晒 (forward inside the app, handed to the CustomShareBoardListen), WeChat,
 * WeChat moments, QQ and QZone. Sharing goes through the Umeng share SDK, and the board shows it
 * done with a toast.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
    /**
     * Base of every shared link: used alone for the app share, and with "share/" and a post id
     * appended for a post.
     */
    static final String SHARE_HOST = "http://m.sample-site.example/";

    public interface CustomShareBoardListen {
        void onCustomShareClick();
    }

    private final Activity activity;
    private final CustomShareBoardListen listen;
    private final String url;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final View root;

    /** Shares the app itself. */
    public CustomShareBoard(Activity activity, CustomShareBoardListen listen) {
        // Title, text and image are null, so the defaults apply: the app label as title and text,
        // and the bundled icon as image.
        this(activity, listen, SHARE_HOST, null, null, null);
    }

    public CustomShareBoard(Activity activity, String url, String title, String text, String imageUrl) {
        // No listener is given, so the 晒晒 cell only closes the board; showShaiShai can hide it
        // instead.
        this(activity, null, url, title, text, imageUrl);
    }

    /** Shares a 晒晒 post; its page is found by its id. */
    public CustomShareBoard(Activity activity, CustomShareBoardListen listen, String title, String text,
                            String imageUrl, int shaiShaiId) {
        // For example, id 42 gives SHARE_HOST + "share/42".
        this(activity, listen, SHARE_HOST + "share/" + shaiShaiId, title, text, imageUrl);
    }

    private CustomShareBoard(Activity activity, CustomShareBoardListen listen, String url, String title,
                             String text, String imageUrl) {
        super(activity);
        this.activity = activity;
        this.listen = listen;
        this.url = url;
        // The app label from the manifest, used as the fallback title.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        this.title = TextUtils.isEmpty(title) ? appName : title;
        // text falls back to the already resolved title, so when both are empty each is the app
        // label.
        this.text = TextUtils.isEmpty(text) ? this.title : text;
        this.imageUrl = imageUrl;

        // Inflated without a parent because the popup supplies the window; the root's own layout
        // params are therefore not applied.
        root = LayoutInflater.from(activity).inflate(R.layout.custom_board, null);
        // The backdrop's id matches no branch in onClick, so a tap there only dismisses the board.
        root.findViewById(R.id.lyt_main).setOnClickListener(this);
        // Cell and item share one id here, so the item lookup returns the cell itself and its icon
        // and name are looked up inside it.
        initItem(R.id.shaishai, R.id.shaishai, R.drawable.share_shaishai, "晒晒");
        // Platform names come from the SDK labels, the same text the result toast shows.
        initItem(R.id.wechatRel, R.id.wechat, R.drawable.share_weixin, SHARE_MEDIA.WEIXIN.label);
        initItem(R.id.wechatFriR, R.id.wechat_circle, R.drawable.share_fr, SHARE_MEDIA.WEIXIN_CIRCLE.label);
        initItem(R.id.qqRela, R.id.qq, R.drawable.share_qq, SHARE_MEDIA.QQ.label);
        initItem(R.id.qzone, R.id.qzone, R.drawable.share_qq, SHARE_MEDIA.QZONE.label);

        setContentView(root);
        // Full width and height let the backdrop cover the screen and catch taps outside the
        // panel.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the back key reach the popup.
        setFocusable(true);
        // A background drawable, even a transparent one, is what lets the popup close on the back
        // key or an outside touch.
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.umeng_socialize_shareboard_animation);
    }

    /** cellId is the clickable cell, itemId the custom_board_item inside it. */
    private void initItem(int cellId, int itemId, int icon, String name) {
        View item = root.findViewById(itemId);
        ((ImageView) item.findViewById(R.id.platform_icon)).setImageResource(icon);
        ((TextView) item.findViewById(R.id.platform_name)).setText(name);
        root.findViewById(cellId).setOnClickListener(this);
    }

    /** Shows or hides the 晒晒 (in-app forward) entry. */
    public void showShaiShai(int visibility) {
        root.findViewById(R.id.shaishai).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Every tap dismisses first, so the board is gone before a share screen or the listener's
        // UI opens.
        dismiss();
        int id = v.getId();
        if (id == R.id.shaishai) {
            // Without a listener the 晒晒 tap only closes the board.
            if (listen != null) {
                listen.onCustomShareClick();
            }
        } else if (id == R.id.wechatRel) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.wechatFriR) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.qqRela) {
            share(SHARE_MEDIA.QQ);
        } else if (id == R.id.qzone) {
            share(SHARE_MEDIA.QZONE);
        }
    }

    private void share(SHARE_MEDIA platform) {
        // With no image URL the bundled share icon is sent, so every share carries an image.
        UMImage image = TextUtils.isEmpty(imageUrl)
                ? new UMImage(activity, R.drawable.ic_share_icon) : new UMImage(activity, imageUrl);
        new ShareAction(activity).setPlatform(platform).withTitle(title).withText(text)
                .withTargetUrl(url).withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // Shows "已分享到" (shared to) followed by the platform label once the SDK
                        // reports a result.
                        Toast.makeText(activity, "已分享到" + platform.label, Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }
}
