/*
 * Header for a blog page. It shows the blog's title and description plus the author's avatar,
 * name, and a line with age, gender and region. Callers set the bean with setBlogInfoBean and then
 * call init, which reads it; init does nothing if no bean is set. When the author is the signed-in
 * user, the line is built from the current user's own profile and an edit button replaces the
 * avatar block. For other users, the line is hidden when their profile is marked hidden. The edit
 * button opens BlogDescDialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.blog.BlogInfoBean;
import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;
import com.norrovel.dating.lib.dialog.BlogDescDialog;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserBlogHeadView extends FrameLayout {

    private BlogInfoBean blogInfoBean;

    public void setBlogInfoBean(BlogInfoBean blogInfoBean) {
        this.blogInfoBean = blogInfoBean;
    }

    @BindViewById
    private TextView tvTitle;
    @BindViewById
    private TextView tvContent;
    @BindViewById
    private TextView tvEdit;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private TextView tvAgeAndRegion;
    @BindViewById
    private SimpleDraweeView ivAvatar;
    @BindViewById
    private LinearLayout ll_avatar_parent;
    private Context mContext;
    private View contentView;

    public UserBlogHeadView(@NonNull Context context) {
        this(context, null);
    }

    public UserBlogHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserBlogHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // Inflated without a parent and attached with MATCH_PARENT by WRAP_CONTENT params.
        // Injection runs on contentView, so the bound fields come from that layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.user_blogs_header_view, null, false);
        addView(contentView, params);


        MasonViewUtils.getInstance(context).inject(this, contentView);
    }

    public void init() {
        if (blogInfoBean != null) {
            tvTitle.setText(blogInfoBean.getBlog_title());
            tvContent.setText(blogInfoBean.getBlog_descr());
            if (blogInfoBean.getUser_item() != null) {
                BlogUserItemBean info = blogInfoBean.getUser_item();
                // 该用户的资料是否为隐身模式
                boolean isHide = false;
                // The avatar is hidden if either hide_profile is true or is_profile_hidden equals
                // 1.
                isHide = info.isHide_profile() || 1 == info.getIs_profile_hidden();
                PhotoLoader.setUserAvatar(ivAvatar, "" + info.getGender(), isHide, info.getPicture());
                tvUserName.setText(info.getUsername());
                String age = info.getAge();
                // The author is matched to the viewer by comparing user ids with the signed-in
                // user, so App.getCurrentUser() and the item's user id must both be non-null here.
                if (info.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    String city = "";
                    if (App.getCurrentUser() != null && App.getCurrentUser().getComplete_profile_info() != null
                            && App.getCurrentUser().getComplete_profile_info().getAccount() != null) {
                        // City comes from the current user's account when profile info and account
                        // are both present; otherwise it stays empty in the address string.
                        city = App.getCurrentUser().getComplete_profile_info().getAccount().getCity();
                    }
                    String address = StringUtils.getAddressString(App.getCurrentUser().getCountry_name(),
                            App.getCurrentUser().getState_name(), city);
                    // With gender label L and age "25", the line reads "25, L · " followed by the
                    // address. Without a gender, the label and comma are dropped. The label comes
                    // from MustacheManager's gender data, with "" as the default.
                    if (TextUtils.isEmpty(App.getCurrentUser().getGender())) {
                        tvAgeAndRegion.setText(age + " · " + address);
                    } else {
                        String sex = MustacheManager.getInstance().getGender().getData(App.getCurrentUser().getGender(), "");
                        tvAgeAndRegion.setText(age + ", " + sex + " · " + address);
                    }
                } else {
                    // 该用户的资料是否为隐身模式 0:不是隐身模式(显示地址) 1:隐身模式
                    boolean itemIsHide = false;
                    // Any non-zero is_profile_hidden counts as hidden, whereas the avatar check
                    // above matches only 1. A user with only hide_profile set gets a hidden avatar
                    // but a visible line.
                    if (info.getIs_profile_hidden() == 0){
                        itemIsHide = false;
                    }else{
                        itemIsHide = true;
                    }
                    if (itemIsHide == false) {
                        String address = StringUtils.getAddressString(info.getCountry(),
                                info.getState(), info.getCity());
                        if (TextUtils.isEmpty(info.getGender())) {
                            tvAgeAndRegion.setText(age + " · " + address);
                        } else {
                            String sex = MustacheManager.getInstance().getGender().getData(info.getGender(), "");
                            tvAgeAndRegion.setText(age + ", " + sex + " · " + address);
                        }
                        // Set visible explicitly so that a line hidden by an earlier init becomes
                        // visible again.
                        tvAgeAndRegion.setVisibility(View.VISIBLE);

                    }else{
                        // 隐身模式时,把地址和年龄隐藏
                        tvAgeAndRegion.setVisibility(View.GONE);
                        tvAgeAndRegion.setText("");
                    }


                }
                // On the viewer's own blog, the avatar block is hidden and the edit button is
                // shown; any other author gets the reverse. So tvEdit and its click handler are
                // reachable only on the viewer's own blog.
                if (info.getUsr_id().equals(App.getCurrentUser().getUsr_id())) {
                    ll_avatar_parent.setVisibility(GONE);
                    tvEdit.setVisibility(VISIBLE);
                } else {
                    ll_avatar_parent.setVisibility(VISIBLE);
                    tvEdit.setVisibility(GONE);
                }
            }
        }
    }

    @OnClickEvent(ids = "tvEdit")
    public void onClickEvent(View view) {
        if (ViewUtils.isFastClick()) return;
        BlogDescDialog dialog = new BlogDescDialog(mContext);
        dialog.show();
    }

}
