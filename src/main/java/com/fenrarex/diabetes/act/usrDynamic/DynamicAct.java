/*
 * Shows one shared post in detail. It starts from the ShareListEntity passed as an extra and asks
 * the server for a fresh copy with query "4002". When that succeeds it fills the header and builds
 * a two-page ViewPager of the comment and follow fragments. Popup menus and the reply box send
 * requests "4030", "4031" and "4033" through one RequestServerSimple, whose onComplete picks the
 * action by query name and reloads the matching fragment. initUI must create both fragments before
 * initServer starts the load, because initView, initViewPager and the response handler all use
 * them. After each header layout, the header height becomes the ScrollableLayout's scroll limit,
 * and vertical scrolling is handed to the current page.
 */
package com.fenrarex.diabetes.act.usrDynamic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.IntentUtil;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.Util.UtilShaiShai;
import com.fenrarex.diabetes.act.usrDynamic.adapter.DynamicDetailPhotoAdapter;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrDynamicAdapter2;
import com.fenrarex.diabetes.act.usrDynamic.adapter.ViewPagerFragmentAdapter;
import com.fenrarex.diabetes.act.usrDynamic.viewholder.CommentViewHolder;
import com.fenrarex.diabetes.biz.QryMethodFactory;
import com.fenrarex.diabetes.biz.RequestServerSimple;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.ResizableImageView;
import com.fenrarex.diabetes.ui.WcGridView;
import com.fenrarex.diabetes.ui.popmenu.DynamicTopMenu;
import com.fenrarex.diabetes.ui.popmenu.SnsPopMenu;
import com.belvonix.xhb.lib.async.BaseRsp;
import com.belvonix.xhb.lib.screen.QBaseAct;
import com.belvonix.xhb.lib.util.UtilUI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Hashtable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

@EActivity(R.layout.dynamic)
public class DynamicAct extends QBaseAct implements View.OnClickListener, CommentViewHolder.Callbacks {
    private DynamicTopMenu dynamicTopMenu;
    @ViewById(R.id.tv_usr_name)
    TextView tvUsrName;
    private DynamicDetailPhotoAdapter adapter;
    @ViewById
    WcGridView photos;
    /**
     * tvUsrStatus and mTvUsrStatus are bound to the same view id, so they refer to one widget.
     * initDynamicUI writes its text and initView sets its expand listener.
     */
    @ViewById(R.id.tv_usr_status)
    ExpandableTextView tvUsrStatus;
    @ViewById(R.id.tv_usr_status)
    ExpandableTextView mTvUsrStatus;

    @ViewById(R.id.tv_del)
    TextView tvDel;
    @ViewById(R.id.divide_del)
    View divideDel;
    @ViewById(R.id.tv_time_publis)
    TextView tvTime;
    @ViewById(R.id.iv_avater)
    CircleImageView ivAvater;
    @ViewById(R.id.comment_index)
    TextView commentIndex;
    @ViewById(R.id.hot_index)
    TextView hotIndex;
    @ViewById(R.id.scrollable_layout)
    ScrollableLayout mScrollableLayout;

    /**
     * Created in initUI. The response handler and initView call into these fragments, so they must
     * exist before any response arrives.
     */
    DynamicCommentFrg_ dynamicComment;
    DynamicFollowFrg_ dynamicFollowFrg;
    @ViewById
    ViewPager viewpager;
    ViewPagerFragmentAdapter viewPageAdapter;
    @ViewById
    View tabs; // tabs, will be used to calculate positions for it's translation
    /**
     * Opens the author's profile, and does nothing until a post is present.
     */
    @Click(R.id.iv_avater)
    void clickHead() {
        if (dynamicBean != null) {
            IntentUtil.startUser(dynamicBean.user_id, this);
        }
    }
    @ViewById
    View headerView;

    @ViewById
    ResizableImageView jiji_image1;
    @ViewById
    ResizableImageView jiji_image;
    @ViewById
    LinearLayout lyt_item;

    @ViewById
    View lyt_web;
    @ViewById
    View lyt_web1;
    @ViewById
    ExpandableTextView tv_forward_content;
    @ViewById
    View lyt_record;
    @ViewById(R.id.im_more_menu)
    ImageView imMoreMenu;
    @ViewById(R.id.im_follow_menu)
    ImageView imFollowMenu;

    @ViewById(R.id.tv_usr_titile)
    TextView tv_usr_titile;
    @ViewById
    View v_forward_line;

    private SnsPopMenu snsPopupMenu;
    /**
     * The more-menu offers collect and report. The current post is handed to the menu so the item
     * handler receives it back.
     */
    @Click(R.id.im_more_menu)
    void clickMoreMenu(View v) {
        if (dynamicBean != null) {
            dynamicTopMenu.setObject(dynamicBean);
            dynamicTopMenu.show(v);
        }
    }

    @Click(R.id.im_follow_menu)
    void clickFollowMenu(View v) {
        // content must be present, because the check below reads content.original_content.
        if (dynamicBean != null && dynamicBean.content != null) {
            snsPopupMenu.setObject(dynamicBean);
            // Index 1 is shown only for original posts, not for forwarded ones.
            if(dynamicBean.content.original_content==null) {
                snsPopupMenu.setShowIndex(1, View.VISIBLE);
            } else    snsPopupMenu.setShowIndex(1, View.GONE);
            snsPopupMenu.show(v);
        }
    }

    @Click(R.id.jbjg)
    void clickCertify(View v) {
    }

    @ViewById(R.id.replay_msg)
    EditText replayMsg;
    @ViewById(R.id.reply_wrap)
    ViewGroup replyWrap;

    /**
     * The box is hidden and cleared before sending. An empty message sends nothing.
     */
    @Click(R.id.send_info)
    void onClickReply() {
        hideReply();
        String msg = replayMsg.getText().toString();
        replayMsg.setText("");
        if (!TextUtils.isEmpty(msg)) {
            updateForword(msg);
        }
    }

    /**
     * Sends reply request "4031" for this post. comment_id is added only when msgCommentID is not
     * -1, which makes it a reply to that comment instead of to the post. When the request
     * completes, the comment fragment reloads.
     */
    private void updateForword(String msg) {
        if (dynamicBean != null) {
            Hashtable params = new Hashtable();
            params.put("record_id", dynamicBean.record_id);

            params.put("content", msg);
            if (msgCommentID != -1) {
                params.put("comment_id", msgCommentID);
            }
            requestServerSimple.loadData(QryMethodFactory.getQryMethod("4031", params));

        }
    }

    /**
     * -1 means the reply targets the post itself. showReplyEdit sets it to the tapped comment's
     * id.
     */
    private int msgCommentID = -1;

    private void hideReply() {
        replyWrap.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager)

                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the reply field's window token.
        imm.hideSoftInputFromWindow(replayMsg.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavbarView(R.layout.navbar_01);
    }

    private void initPhotoAdapter() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Grid width is the screen width minus 18 dp and the dy_margin_left dimension. For
        // example, if dip2px gives 54 and the margin is 45 px, a 1080 px screen gives 981.
        int gridWidth = (int) (dm.widthPixels - UIUtil.dip2px(this, 18f) - getResources().getDimension(R.dimen.dy_margin_left));
        adapter=new DynamicDetailPhotoAdapter( LayoutInflater.from(this), this, gridWidth);
        photos.setAdapter(adapter);
    }

    /**
     * 初始化popup菜单数据
     */
    private void initPop() {
        snsPopupMenu = new SnsPopMenu(this, UIUtil.dip2px(this, 200), UIUtil.dip2px(this, 40));
        snsPopupMenu.setItemOnClickListener(new SnsPopMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // The item is the post given through setObject just before show. It is stored in
                // mCurrentDynmic because heartDynamic reads it from there.
                ShareListEntity shareListEntity = (ShareListEntity) item;
                mCurrentDynmic = shareListEntity;
                // 0 sends the like request, 1 opens the resend screen for this post, and 2 opens
                // the reply box aimed at the post. Index 1 is hidden for forwarded posts by
                // clickFollowMenu.
                switch (position) {
                    case 0:
                        heartDynamic();
                        break;
                    case 1:
                        ResendDyAct_.intent(DynamicAct.this).dynamicBean(mCurrentDynmic).start();
                        break;
                    case 2:
                        showReplyEdit(null, false);
                        break;
                    default:
                        break;
                }
            }
        });

        dynamicTopMenu = new DynamicTopMenu(this, UIUtil.dip2px(this, 120f), UIUtil.dip2px(this, 40f));
        dynamicTopMenu.setItemOnClickListener(new DynamicTopMenu.OnItemOnClickListener() {
            @Override
            public void onItemClick(Object item, int position) {
                ShareListEntity shareListEntity = (ShareListEntity) item;
                mCurrentDynmic = shareListEntity;
                // 0 sends the collect request and 1 opens the report screen with the post's record
                // id. Any other position does nothing.
                switch (position) {
                    case 0:
                        collectDymic();
                        break;
                    case 1:
                        ReportAct_.intent(DynamicAct.this).recordId(mCurrentDynmic.record_id).start();
                        break;
                }
            }
        });
    }

    /**
     * Runs after a successful "4002" response. It fills the header, gives the post to both
     * fragments, hides the delete controls and schedules a height measurement. It then shows or
     * hides the image, web, record and forward blocks according to the item type.
     */
    private void initView() {
        if (dynamicBean != null) {
            initDynamicUI(dynamicBean);
            dynamicComment.setCommentData(dynamicBean);
            dynamicFollowFrg.setCommentData(dynamicBean);
        }
        // Expanding the status text makes the header taller, so the scroll limit is measured
        // again.
        mTvUsrStatus.setExpandListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpand() {
                initHeight();
            }
        });

        tvDel.setVisibility(View.GONE);
        divideDel.setVisibility(View.GONE);
        initHeight();

        if (dynamicBean != null) {
            ContentEntity content = dynamicBean.content;

            // The forward type reads content.original_content without a null check, so it relies on
            // forwarded content carrying it.
            int type = UsrDynamicAdapter2.getItemViewType(0, content);
            // Forwarded: lyt_web1 shows the forwarding post's own link, while lyt_web, the record
            // block, the photos and the chart image come from the original post.
            if (type == UsrDynamicAdapter2.VIEW_TYPE_OF_FORWARD) {
                // forwarded item: show the original content
                jiji_image1.setVisibility(View.GONE);
                tv_forward_content.setText(content.original_content.remark);
                UtilShaiShai.initWeb(content, lyt_web1, this);
                UtilShaiShai.initWeb(content.original_content, lyt_web, this);
                UtilShaiShai.initRecord(content.original_content, lyt_record, photos);
                UtilShaiShai.initPhotos(content.original_content, photos, this);
                UtilShaiShai.initjijiImage(content.original_content.chart_image, jiji_image);

            } else if (type == UsrDynamicAdapter2.VIEW_TYPE_OF_NORMAL) {
                // Plain post: photos and the chart come from its own content, and the forward,
                // original-link and record blocks are hidden.
                UtilShaiShai.initImageAdapter(photos, content.images, this);
                jiji_image.setVisibility(View.GONE);
                UtilShaiShai.initjijiImage(content.chart_image, jiji_image);
                tv_forward_content.setVisibility(View.GONE);
                v_forward_line.setVisibility(View.GONE);
                UtilShaiShai.initWeb(content, lyt_web1, this);
                lyt_web.setVisibility(View.GONE);
                lyt_record.setVisibility(View.GONE);
            } else if (type == UsrDynamicAdapter2.VIEW_TYPE_OF_RECORD) {

                // Record post: only the chart and the record block are filled from the content,
                // and both link blocks are hidden.
                jiji_image.setVisibility(View.GONE);
                UtilShaiShai.initjijiImage(content.chart_image, jiji_image);
                tv_forward_content.setVisibility(View.GONE);
                v_forward_line.setVisibility(View.GONE);
                lyt_web1.setVisibility(View.GONE);
                lyt_web.setVisibility(View.GONE);
                UtilShaiShai.initRecord(content, lyt_record, photos);
            } else {
                // Any other type: its own link and photos are shown, and the forward and record
                // blocks are hidden.
                jiji_image.setVisibility(View.GONE);
                UtilShaiShai.initjijiImage(content.chart_image, jiji_image);
                tv_forward_content.setVisibility(View.GONE);
                v_forward_line.setVisibility(View.GONE);
                lyt_record.setVisibility(View.GONE);
                lyt_web.setVisibility(View.GONE);
                UtilShaiShai.initWeb(content, lyt_web1, this);
                UtilShaiShai.initImageAdapter(photos, content.images, this);
            }
        }
    }


    /**
     * Adds a one-shot layout listener. After the next layout pass, the header's measured height
     * becomes the scroll limit. Each call adds a new listener.
     */
    private void initHeight() {
     
               ViewTreeObserver vto = headerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int height = headerView.getHeight() ;
                if(dynamicBean!=null&&dynamicBean.content!=null){
                    int chart_height=0;
                        if (dynamicBean.content.original_content != null) {
                            chart_height = dynamicBean.content.original_content.chart_height;
                        } else {
                             chart_height = dynamicBean.content.chart_height;
                        }
                     }
             Log.e("height",headerView.getHeight()+"======="+jiji_image.getHeight());
                // With the limit equal to the header height, the header can scroll fully away
                // before the tabs start to pin.
                mScrollableLayout.setMaxScrollY(height );
                // Removing the listener stops later layout passes from resetting the limit.
                headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    /**
     * Opens the reply box only for the post (item null) or for a comment written by someone other
     * than the current user, so tapping your own comment does nothing. A comment target sets
     * msgCommentID to the comment's id and uses its author name as the hint.
     */
    private void showReplyEdit(CommentListEntity item, boolean isReply) {

        if (item == null || item.user_id != User.getCurrentUser().user_id) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, which here brings it up for the focused
            // field.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            replyWrap.setVisibility(View.VISIBLE);
            replayMsg.setFocusableInTouchMode(true);
            replayMsg.requestFocus();
            if (item != null) {
                msgCommentID = item.id;
                replayMsg.setHint(item.name);
            } else {
                msgCommentID = -1;
                replayMsg.setHint("回复:");
            }
        }

    }

    private void initDynamicUI(ShareListEntity dynamicBean) {
        Constants.loadImage(ivAvater, dynamicBean.avatar);
        initNameVicon(dynamicBean, tvUsrName);
        // The photo adapter is built once and reused on later calls.
        if (adapter == null) {


            initPhotoAdapter();
        }

        tvTime.setText(dynamicBean.publish_time);
        if (dynamicBean.content != null) {
            tvUsrStatus.setText(dynamicBean.content.remark);
        }
    }

    private void initNameVicon(ShareListEntity item, TextView mUsrName) {
        UtilShaiShai.initNameVicon(item.name, item.certified, item.user_role, mUsrName);
        // The title is set only when one exists. Otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(item.certified_title)) {
            tv_usr_titile.setText(item.certified_title);
        }
    }

    RequestServerSimple requestServerSimple;
    /**
     * Required: loadData reads its record_id before any response, so a null extra fails there. A
     * successful "4002" response replaces it.
     */
    @Extra
    ShareListEntity dynamicBean;


    /**
     * onComplete picks the action by query name. "4030" reloads the follow fragment, "4031"
     * reloads the comments and "4033" shows a toast. "4002" rebuilds the screen only when errcode
     * is 0. Other names are ignored. The first load starts right after the object is created.
     */
    private void initServer() {
        requestServerSimple = new RequestServerSimple(this) {
            @Override
            public void onComplete(BaseRsp rsp, boolean isCache) {
                String name = rsp.qryMethod.name;
                String result = rsp.response;

                if ("4030".equals(name)) {
                    //点赞
                    dynamicFollowFrg.reloadData();
                } else if ("4031".equals(name)) {
                    //回复
                    dynamicComment.reloadData();
                } else if ("4033".equals(name)) {
                    //收藏
                    UtilUI.showToastSueess("收藏成功!");
                } else if ("4002".equals(name) && rsp.errcode == 0) {
                    // Replaces the passed-in extra with the server copy. The view pager is only
                    // built after this arrives; a refused post (deleted or hidden) keeps the extra.
                    dynamicBean = Constants.gson.fromJson(result, ShareListEntity.class);
                    initView();
                    initViewPager();
                }

            }
        };
        loadData();
    }

    /**
     * Requests the full post ("4002") by the record id of the current bean.
     */
    private void loadData() {
        Hashtable params = new Hashtable();
        params.put("record_id", dynamicBean.record_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4002", params));
    }

    /**
     * Uses mCurrentDynmic, which the top menu handler sets before calling this.
     */
    private void collectDymic() {
        Hashtable params = new Hashtable();
        params.put("record_id", mCurrentDynmic.record_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4033", params));
    }

    /**
     * Order matters: the fragments must exist before initPop and initServer, because the first
     * response can call into them.
     */
    @AfterViews
    void initUI() {
        setupNavbar();
        dynamicComment = new DynamicCommentFrg_();
        dynamicComment.setCallbacks(this);
        dynamicComment.setTvCount(commentIndex);
        dynamicFollowFrg = new DynamicFollowFrg_();
        dynamicFollowFrg.setTvCount(hotIndex);
        dynamicFollowFrg.setCallbacks(this);
        initPop();
        initServer();
        // Any touch on the scroll area closes an open reply box. Returning false lets the layout
        // still handle the touch.
        mScrollableLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (replyWrap.getVisibility() == View.VISIBLE) {
                    hideReply();
                }
                return false;
            }
        });
        initAdapter();
    }

    /**
     * Built only after the post arrives: page 0 is the comments and page 1 the follow list. The
     * selected page's label is tinted tomato and the other gets the normal text color.
     */
    private void initViewPager() {
        viewPageAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());


        viewPageAdapter.addFragment(dynamicComment);
        viewPageAdapter.addFragment(dynamicFollowFrg);

        // A limit of 2 keeps both fragments alive, so switching pages does not recreate them.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(viewPageAdapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    commentIndex.setTextColor(getResources().getColor(R.color.color_tomato));
                    hotIndex.setTextColor(getResources().getColor(R.color.txt_color));
                } else if (position == 1) {
                    hotIndex.setTextColor(getResources().getColor(R.color.color_tomato));
                    commentIndex.setTextColor(getResources().getColor(R.color.txt_color));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void initAdapter() {
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {

                // Before the pager adapter exists this returns false, so the layout does not pass
                // scrolling on to a page.
                return viewPageAdapter != null && viewPageAdapter.canScrollVertically(viewpager.getCurrentItem(), direction);
            }
        });

        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                float tabsTranslationY;
                // The tabs stay put until the header has scrolled away, then follow the scroll.
                // For example, with maxY 600 and y 650 they move down by 50.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                tabs.setTranslationY(tabsTranslationY);
                // The header moves at half the scroll speed using integer division, so y 201 gives
                // 100.
                headerView.setTranslationY(y / 2);


            }
        });

    }

    @Override
    public void setupNavbar() {
        setText(R.id.tv_nav_title, "动态详情");
        setAction(R.id.lyt_nav_left, hdlBack);
    }

    @Override
    public void onClick(View v) {

    }

    ShareListEntity mCurrentDynmic;

    /**
     * Sends like request "4030" for the post chosen in the menu. When it completes, the follow
     * fragment reloads.
     */
    private void heartDynamic() {

        Hashtable params = new Hashtable();
        params.put("record_id", mCurrentDynmic.record_id);
        requestServerSimple.loadData(QryMethodFactory.getQryMethod("4030", params));


    }

    /**
     * The two nav bar items switch the pager to page 0 or 1.
     */
    @Click({R.id.lyt_nav_bar1, R.id.lyt_nav_bar2})
    void click(View v) {
        switch (v.getId()) {
            case R.id.lyt_nav_bar1:
                viewpager.setCurrentItem(0);
                break;
            case R.id.lyt_nav_bar2:
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickUser(View v, CommentListEntity item) {

    }

    @Override
    public void onClickHead(View v, int user_id) {
        IntentUtil.startUser(user_id, this);
    }

    /**
     * A tap on a comment's user opens the reply box aimed at that comment, subject to the
     * own-comment rule in showReplyEdit.
     */
    @Override
    public void onClickCommentUser(View v, CommentListEntity item, boolean replyPeople) {
        showReplyEdit(item, replyPeople);

    }
}
