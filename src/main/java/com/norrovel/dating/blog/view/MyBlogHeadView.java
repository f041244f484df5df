/*
 * Header for the viewer's own blog page, showing title, description and avatar, with editing gated
 * by isCanEdit. It registers with the default EventBus on construction to refresh the avatar on
 * AvatarUpdatedEvent, so the owner must call onDestroy to unregister. Tapping the avatar opens a
 * profile page. Tapping the description, title or header opens BlogDescDialog, but only when
 * editing is allowed. setData stores the blog bean that the profile navigation later reads.
 */
package com.norrovel.dating.blog.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.manager.BlogBaseInfoManager;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.IntentUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyBlogHeadView extends FrameLayout {

    @BindViewById
    private TextView tvName;
    @BindViewById
    private TextView tvHeadLine;
    @BindViewById
    private SimpleDraweeView ivAvatar;
    @BindViewById
    private TextView btnEdit;
    @BindViewById
    private ImageView iv_pen;
    private Context mContext;
    private View contentView;

    private boolean isCanEdit = false; // 是否可以编辑Blog（描述信息）

    /**
     * Sets whether editing is allowed and shows the pen icon only when it is. Call it before
     * setData, because setData checks this flag when deciding whether to broadcast the title and
     * description.
     */
    public void setCantEdit(boolean cantEdit) {
        isCanEdit = cantEdit;
        iv_pen.setVisibility(isCanEdit ? VISIBLE : GONE);

    }

    public MyBlogHeadView(@NonNull Context context) {
        this(context, null);
    }

    public MyBlogHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyBlogHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
        mContext = context;
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflated with a null parent and added with MATCH_PARENT by WRAP_CONTENT params.
        // Injection then runs against contentView, so the @BindViewById fields resolve inside the
        // inflated layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.my_blogs_header_view, null, false);
        addView(contentView, params);
        MasonViewUtils.getInstance(context).inject(this, contentView);


    }

    /**
     * Reloads the current user's avatar through PhotoLoader whenever an AvatarUpdatedEvent is
     * posted.
     */
    @Subscribe
    public void onUpdateAvatarEvent(AvatarUpdatedEvent event) {
        PhotoLoader.setMyAvatar(ivAvatar);
    }


    @OnClickEvent(ids = {"ivAvatar", "lnlDesc", "btnEdit", "lnlHead",})
    public void onClickEvent(View view) {
        // Ignores rapid repeat taps, as judged by ViewUtils.isFastClick.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.ivAvatar) {
            page2Profile();
        } else if (id == R.id.lnlDesc || id == R.id.btnEdit || id == R.id.lnlHead) {
            if (isCanEdit) {
                BlogDescDialog dialog = new BlogDescDialog(mContext);
                dialog.show();
            }
        }
    }

    /**
     * In editable mode this opens the signed-in user's own profile page by name. Otherwise it
     * copies the blog author's details into a UserProfileItemBean. Nothing happens if setData has
     * not supplied a bean with a user item.
     */
    private void page2Profile() {
        if (isCanEdit) {
            ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity");
        } else {
            if (blogInfo == null || blogInfo.getUser_item() == null) return;
            UserProfileItemBean itemBean = new UserProfileItemBean();
            BlogUserItemBean blogUserItemBean = blogInfo.getUser_item();
            itemBean.setUsername(blogUserItemBean.getUsername());
            itemBean.setUsr_id(blogUserItemBean.getUsr_id());
            itemBean.setAge(blogUserItemBean.getAge());
            itemBean.setPicture(blogUserItemBean.getPicture());
            itemBean.setGender(blogUserItemBean.getGender());
            itemBean.setCity(blogUserItemBean.getCity());
            itemBean.setState(blogUserItemBean.getState());
            itemBean.setCountry(blogUserItemBean.getCountry());
            itemBean.setGender(blogUserItemBean.getGender());
            itemBean.setIsGuest(blogUserItemBean.getIsGuest());
            IntentUtils.toUserProfile(mContext, itemBean, true);
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private BlogInfoBean blogInfo;

    /**
     * A null bean is ignored and the previous content stays. A null or empty title or description
     * is shown as empty text.
     */
    public void setData(BlogInfoBean blogInfoBean) {
        if (blogInfoBean != null) {
            blogInfo = blogInfoBean;
            tvHeadLine.setText(TextUtils.isEmpty(blogInfoBean.blog_descr) ? "" : blogInfoBean.blog_descr);
            btnEdit.setText(TextUtils.isEmpty(blogInfoBean.blog_title) ? "" : blogInfoBean.blog_title);
            BlogUserItemBean blogUserItemBean = blogInfoBean.getUser_item();
            // Without a user item, the avatar is loaded with an empty gender string.
            if (blogUserItemBean == null) {
                PhotoLoader.setUserAvatar(ivAvatar, "", blogInfoBean.getPicture());
            } else {
                PhotoLoader.setUserAvatar(ivAvatar, blogUserItemBean.getGender(), blogInfoBean.getPicture());
            }
            // In editable mode, the new title and description are pushed to
            // BlogBaseInfoManager.notifyAllBlogInfo.
            if (isCanEdit) {
                BlogBaseInfoManager.notifyAllBlogInfo(blogInfoBean.blog_title, blogInfoBean.blog_descr);

            }
        }
    }
}
