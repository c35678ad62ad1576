/*
 * Binds one shared post, a ShareListEntity, to a list row: avatar, name with role badge, optional
 * title, remark, publish time, a strip of liked-user avatars and a list of comments. The
 * constructor measures how many avatar slots fit across the screen, binds the views and attaches a
 * UsrFollowAdapter to the comment list. setItem then fills every view and rebinds each click
 * listener for the new item. One Callbacks object serves the row, the comment adapter and each
 * HeartedUserViewHolder. setCanEdit must come before setItem, which reads canEdit.
 */
package com.fenrarex.diabetes.act.usrDynamic.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.R;
import com.fenrarex.diabetes.Util.UIUtil;
import com.fenrarex.diabetes.act.usrDynamic.adapter.UsrFollowAdapter;
import com.fenrarex.diabetes.model.User;
import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ContentEntity;
import com.fenrarex.diabetes.model.usrDynamic.ForwardUserListEntity;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.fenrarex.diabetes.ui.ExpandableTextView;
import com.fenrarex.diabetes.ui.HeartedUserViewHolder;
import com.fenrarex.diabetes.ui.linearlistview.LinearListView;
import com.belvonix.xhb.lib.log.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 评论，点赞列表
 */
public class UsrDynamicBaseViewHolder extends RecyclerView.ViewHolder {
    @InjectView(R.id.iv_avater)
    CircleImageView mAvtar;
    @InjectView(R.id.tv_usr_name)
    TextView mUsrName;
    @InjectView(R.id.tv_usr_status)
    ExpandableTextView mUsrStatus;
    @InjectView(R.id.heart_wrap_group)
    View mHeartWrapGroup;
    @InjectView(R.id.tv_del)
    View mTvDel;
    @InjectView(R.id.im_follow_menu)
    ImageView mFollowMenu;
    @InjectView(R.id.lin_hearted_users)
    LinearLayout mHeartWrap;
    @InjectView(R.id.comment_v)
    View commentV;
    @InjectView(R.id.tv_time)
    TextView mUpdateTime;
    @InjectView(R.id.lin_usr_follow_detail)
    LinearListView mFollowList;
    @InjectView(R.id.lin_follow_show)
    View mLinFollowShow;
    @InjectView(R.id.divide_del)
    View mDivideDel;
    @InjectView(R.id.tv_usr_titile)
    TextView mTvUsrTitile;
    @InjectView(R.id.im_more_menu)
    ImageView mMoreMenu;
    /**
     * A hot_count at or above this value sets the last flag passed to each HeartedUserViewHolder;
     * fillLayout separately caps the strip at a literal 5.
     */
    public static final int MAX_SIZE = 5;
    /**
     * Width in pixels that one liked avatar occupies: its own dimension plus default_padding.
     */
    private  int heartWidth;
    /**
     * Pixels left for the strip after padding, the left margin and 34 dp are subtracted from the
     * screen width.
     */
    private  int realHeartWidth;
    /**
     * Defaults to true; when it is false, setItem hides the follow and more menus and the delete
     * button.
     */
    private boolean canEdit = true;
    private UsrFollowAdapter mUsrFollowAdapter;
    private Callbacks callbacks;
    private ShareListEntity item;

    public UsrDynamicBaseViewHolder(View itemView, Callbacks callbacks) {
        super(itemView);
        Context ctx = itemView.getContext();
        heartWidth=(int)(ctx.getResources().getDimension(R.dimen.dy_heart_avatar_width)+ ctx.getResources().getDimension(R.dimen.default_padding));
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // For example, a 1080 px wide screen with 30 px padding, a 150 px margin, and dip2px
        // returning 90 and 12 gives 1080 - 30 - 150 - 90 - 12 = 798.
        realHeartWidth= (int) (dm.widthPixels -ctx.getResources().getDimension(R.dimen.default_padding)-ctx.getResources().getDimension(R.dimen.dy_margin_left)- UIUtil.dip2px(ctx, 1 * 3 * 10))-UIUtil.dip2px(ctx,4);
        this.callbacks = callbacks;
        // Views must be bound before initUi, which configures mFollowList, and callbacks must
        // already be set because initUi hands it to the adapter.
        ButterKnife.inject(this, itemView);
        initUi(ctx);
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    private void initUi(Context ctx) {
        mFollowList.setDividerThickness(1);
        mUsrFollowAdapter = new UsrFollowAdapter(ctx);
        mUsrFollowAdapter.setCallbacks(callbacks);
        mFollowList.setAdapter(mUsrFollowAdapter);
    }

    public void setItem(final ShareListEntity item) {
        // Stored first because populateFollowUsers reads the field rather than the parameter.
        this.item = item;
        // The adapter learns the current post and its comment_count before populateFollowUsers
        // refreshes its rows below.
        mUsrFollowAdapter.setmCurrentDynmic(item);
        mUsrFollowAdapter.setDataSize(item.comment_count);
        mFollowList.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view,
                    int position, long id) {
                // A failed cast or lookup of the clicked row is printed and the click is dropped;
                // a row whose comment has an empty name reports nothing.
                try {
                    CommentListEntity bean = (CommentListEntity) mUsrFollowAdapter
                            .getItem(position);
                    if (bean != null && !TextUtils.isEmpty(bean.name)) {
                        callbacks.onClickCommentUser(view, bean, true, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ContentEntity content = item.content;
        Constants.loadImage(mAvtar,item.avatar);
        initNameVicon(item);
        if (!TextUtils.isEmpty(item.certified_title)) {
            mTvUsrTitile.setVisibility(View.VISIBLE);
            mTvUsrTitile.setText(item.certified_title);
        }
        else {
            mTvUsrTitile.setVisibility(View.GONE);
        }
        mUsrStatus.setText(content.remark);
        mUpdateTime.setText(item.publish_time);
        // Visibility follows the two lists: the liked strip needs hot_user_list entries, commentV
        // needs both lists, mFollowList needs comment_list entries, and mLinFollowShow needs
        // either one. A post with no likes and no comments hides the whole block.
        if(item.hot_user_list!=null&&item.hot_user_list.size()>0)
        {
            mHeartWrapGroup.setVisibility(View.VISIBLE);
            populateHeartedUsers(mHeartWrap, item.hot_user_list, item.hot_count);
        }else{
            mHeartWrapGroup.setVisibility(View.GONE);
        }
        if ((item.hot_user_list != null && item.hot_user_list.size() > 0) && (item.comment_list != null && item.comment_list.size() > 0)) {
            commentV.setVisibility(View.VISIBLE);
        } else {
            commentV.setVisibility(View.GONE);
        }
        if (item.comment_list != null&&item.comment_list.size()>0) {
            mFollowList.setVisibility(View.VISIBLE);
            populateFollowUsers();
        } else {
            mFollowList.setVisibility(View.GONE);
        }
        if (((item.comment_list != null && item.comment_list.size() > 0) || (item.hot_user_list != null && item.hot_user_list.size() > 0))) {
            mLinFollowShow.setVisibility(View.VISIBLE);
        }
        else {
            mLinFollowShow.setVisibility(View.GONE);
        }
        // Only the current user's own posts show the divider, and their delete button appears only
        // while canEdit is true. Other users' posts keep both views INVISIBLE, which still
        // reserves their space.
        if(item.user_id!= User.getCurrentUser().user_id)
        {
            mDivideDel.setVisibility(View.INVISIBLE);
            mTvDel.setVisibility(View.INVISIBLE);
        }else{
            mDivideDel.setVisibility(View.VISIBLE);
            if(!canEdit)
            {
                mTvDel.setVisibility(View.INVISIBLE);
            }
            else {
                mTvDel.setVisibility(View.VISIBLE);
            }

        }
        if (!canEdit) {
            mFollowMenu.setVisibility(View.INVISIBLE);
            mMoreMenu.setVisibility(View.INVISIBLE);
        }
        else {
            mFollowMenu.setVisibility(View.VISIBLE);
            mMoreMenu.setVisibility(View.VISIBLE);
        }
        // Listeners are set even when their views are hidden, and each one captures this call's
        // item, so a recycled row reports the post it currently shows.
        mFollowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickInteract(v, item);
            }
        });
        mMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickMoreMenu(v,item);
            }
        });
        mAvtar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onClickUser(v,item);
            }
        });
        mTvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onDeleteDynamic(v,item);
            }
        });

    }
    //设置名称后面的 验证图标
    private void initNameVicon(ShareListEntity item) {
        // Same badge rule as the other holders, except that role 2 maps to jsv here; uncertified
        // users get the name without a drawable.
        mUsrName.setText(item.name);
        if (item.certified == 0) {
            UIUtil.clearDrawable(mUsrName);
        }
        else
        {
            int wvc = R.drawable.qtv;
            switch (item.user_role) {
                case  1:
                    wvc=R.drawable.tyv;
                    break;
                case 2:
                    wvc=R.drawable.jsv;
                    break;
                case 3:
                    wvc=R.drawable.yhv;
                    break;
                case 4:
                    wvc=R.drawable.yhv;
                    break;
                default:
                    wvc=R.drawable.qtv;
                    break;
            }
            UIUtil.setDrawableRight(mUsrName,wvc);
        }
    }

    /**
     * 填充 跟随列表
     */
    private void populateFollowUsers() {
        // This guard repeats setItem's check, so the adapter is refreshed only with a non-empty
        // list.
        if (item.comment_list != null && item.comment_list.size() > 0) {
            mUsrFollowAdapter.refreashFollow(item.comment_list);
        }
    }

    /**
     * 填充点赞列表
     */
    private void populateHeartedUsers(LinearLayout layout,
                                      List<ForwardUserListEntity> heartedUsers, int heartsTotal) {
        // Integer division gives the number of whole slots; with 798 px available and 150 px per
        // avatar, max is 5.
        int max = realHeartWidth/heartWidth;
        Logger.d("devlog", "max-->" + max);
        int count = fillLayout(layout, R.layout.layout_hearted_user,
                heartedUsers, max);
        // Each kept child gets a new HeartedUserViewHolder bound to it through ButterKnife and is
        // told the full list size. Each is flagged when it is the last shown child and when
        // heartsTotal is at least MAX_SIZE; for example, with 3 children and a hot_count of 7,
        // child 2 gets true, true.
        for (int i = 0; i < count; i++) {
            // 获取HeartedUserViewHolder对象，并传递item
            HeartedUserViewHolder holder=new HeartedUserViewHolder(callbacks,item);
            holder.setTotalSize(heartedUsers.size());
            ButterKnife.inject(holder, layout.getChildAt(i));
            holder.setUser(heartedUsers.get(i), i == count - 1,
                    heartsTotal >= MAX_SIZE);
        }
        // With count 0, for example when the screen fits no slot, the strip itself is hidden even
        // though its surrounding group can still be visible.
        if (count == 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes layout hold exactly the number of children it returns, reusing existing ones. That
     * count is the smallest of maxSize, the list size and 5, and a null list counts as 0.
     */
    private int fillLayout(ViewGroup layout, int childLayoutResId,
                           List<?> items, int maxSize) {
        int total = (items != null ? items.size() : 0);
        int keep = Math.min(maxSize, total);
        if (keep > 5) {
            keep = 5;
        }
        keep = Math.min(maxSize, keep);
        // Missing children are inflated straight into layout, and extra ones are removed from
        // index keep onward. For example, 2 children with keep 5 inflates 3, while 6 children with
        // keep 4 removes 2.
        if (keep > layout.getChildCount()) {
            int over = keep - layout.getChildCount();
            int over_keep = 0;
            while (over_keep < over) {
                View.inflate(layout.getContext(), childLayoutResId, layout);
                over_keep++;
            }
        } else {
            layout.removeViews(keep, (layout.getChildCount() - keep));
        }
        return keep;
    }

    /**
     * Implemented by the hosting screen. It extends HeartedUserViewHolder.Callbacks because the
     * same object is passed to every HeartedUserViewHolder, and initUi also hands it to
     * UsrFollowAdapter.
     */
    public interface Callbacks extends HeartedUserViewHolder.Callbacks
    {
        void onClickUser(View v,ShareListEntity item);
        void onClickItem(View v, ShareListEntity item);
        void onClickCommentUser(View v, CommentListEntity item, boolean bool,ShareListEntity item1);
        void onClickInteract(View view, ShareListEntity item);
        void onDeleteDynamic(View view, ShareListEntity item);
        void onClickMoreMenu(View view, ShareListEntity item);
        void onClickUser(View v,int userId);
    }


}
