/*
 * Renders the list of users for one connection screen, chosen by connectionType, with an optional
 * header row at position 0. getItemViewType and getItemCount decide whether the header exists;
 * when it does, every data row shifts down by one. onCreateViewHolder inflates either a header or
 * a row layout, and the two-argument onBindViewHolder fills it. For the visitor and like-me types,
 * the header shows a count from the cached NoticeBean, and rows mask names and blur avatars unless
 * the current user is golden. Taps, long presses and the header's upgrade button are forwarded to
 * one OnClickListener, together with the row's data index.
 */
package com.norrovel.dating.connection.adapter.sagittarius;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.ConnectionBaseAdapter;
import com.norrovel.dating.lib.adapter.BaseAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.DateUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.TimeUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConnectionAdapterSagittarius extends ConnectionBaseAdapter<UserProfileItemBean> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * When true, adapter position 0 is the header and data item i sits at position i + 1.
     */
    private boolean hasHeader;
    /**
     * Holds one of the CONNECTION_TYPE_* constants. Only VISITOR and LIKE_ME change the header and
     * mask names, and VISITOR also changes which date a row shows.
     */
    private int connectionType;
    public final static int CONNECTION_TYPE_VISITOR = 1;
    public final static int CONNECTION_TYPE_LIKE_ME = 2;
    public final static int CONNECTION_TYPE_FAVE_ME = 3;
    public final static int CONNECTION_TYPE_MY_LIKE = 4;
    /**
     * getItemCount and row binding index this list directly rather than going through the base
     * class.
     */
    private List<UserProfileItemBean> data = Collections.emptyList();

    public ConnectionAdapterSagittarius(Context context, List<UserProfileItemBean> data, boolean hasHeader, int connectionType) {
        super(data);
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.hasHeader = hasHeader;
        this.connectionType = connectionType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than ITEM_TYPE_NORMAL gets the header layout. This matches
        // getItemViewType, which returns only the two constants.
        return viewType == ITEM_TYPE_NORMAL ? new ConnectionAdapterSagittarius.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitors_sagittarius, parent, false)) : new ConnectionAdapterSagittarius.ItemHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_header_sagittarius, parent, false));
    }

    /**
     * Rows are bound in the two-argument onBindViewHolder overridden further down.
     */
    @Override
    protected void onBindViewHolder(BaseViewHolder baseHolder, UserProfileItemBean userProfileItemBean, int index) {

    }

    public class ItemViewHolder extends BaseViewHolder {

        @BindViewById
        private LinearLayout lnlContent;

        @BindViewById
        private SimpleDraweeView sdv_header;

        @BindViewById
        private TextView tv_info;

        @BindViewById
        private TextView tv_name;

        @BindViewById
        private ImageView ivLock;

        @BindViewById
        private ImageView iv_gold;

        @BindViewById
        private TextView tvAge;

        @BindViewById
        private TextView tvConnectionTip;

        @BindViewById
        private TextView tvTitle;

        @BindViewById
        private TextView tvTime;

        @BindViewById
        private TextView point_online;

        @BindViewById
        private ImageView iv_online;

        public UserProfileItemBean userProfileItemBean;

        /**
         * This is an index into data, not the adapter position. With a header it is one less than
         * the position, and it is the value the listener callbacks receive.
         */
        public int position;

        public ItemViewHolder(View itemView) {
            super(itemView);

            MasonViewUtils.getInstance(mContext).inject(this, itemView);

            //设置长按监听
            lnlContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener may be unset; a long press is then still consumed, but no
                    // callback runs.
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so the click does not also fire on
                    // release.
                    return true;
                }
            });
        }


        @OnClickEvent(ids = "lnlContent")
        public void onClick(View view) {
            // onItemClick receives the data index stored at the last bind.
            if (view.getId() == R.id.lnlContent && onClickListener != null) {
                onClickListener.onItemClick(position);
            }
        }
    }

    public class ItemHeaderViewHolder extends BaseViewHolder {
        @BindViewById
        private SimpleDraweeView my_header;

        @BindViewById
        private TextView tvCount;

        @BindViewById
        private TextView tvCountTip;

        @BindViewById
        private TextView tvConnectionTip;

        @BindViewById
        private Button btnUpgrade;


        public UserProfileItemBean userProfileItemBean;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            MasonViewUtils.getInstance(mContext).inject(this, itemView);
        }

        @OnClickEvent(ids = "btnUpgrade")
        public void onClick(View view) {
            // Only the header has the upgrade button, so its callback takes no position.
            if (view.getId() == R.id.btnUpgrade && onClickListener != null) {
                onClickListener.onUpgradeBtnClick();
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Header and row holders are told apart by class. Both come from onCreateViewHolder
        // according to getItemViewType.
        if (holder instanceof ItemHeaderViewHolder) {
            ItemHeaderViewHolder itemHeaderViewHolder = (ItemHeaderViewHolder) holder;

            // The header avatar is always the current user's own picture, whatever the connection
            // type.
            PhotoLoader.setMyAvatar(itemHeaderViewHolder.my_header, null, true, false);

            //显示header
            NoticeBean noticeBean = App.getInstance().cache_noticeBean;
            // Only VISITOR and LIKE_ME fill the header. For other types, when the cached
            // NoticeBean is null, or (for visitors) when its viewed count is null, tvCount and the
            // tips keep whatever the layout gave them.
            if (connectionType == CONNECTION_TYPE_VISITOR) {
                if (noticeBean != null && noticeBean.getViewed_count() != null) {
                    // Concatenating with "" turns the count into text. If the count is an int,
                    // passing it straight to setText would pick the overload that takes a string
                    // resource id.
                    itemHeaderViewHolder.tvCount.setText("" + noticeBean.getViewed_count().getTotal());

                    // Golden users see only the count; others also see the upgrade tip and button.
                    // In this visitor branch, tvCountTip is set only for non-golden users.
                    if (App.getCurrentUser().isGolden()) {
                        itemHeaderViewHolder.tvConnectionTip.setVisibility(View.GONE);
                        itemHeaderViewHolder.btnUpgrade.setVisibility(View.GONE);
                    } else {
                        itemHeaderViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_visit_you));
                        itemHeaderViewHolder.tvConnectionTip.setText(ViewUtils.getString(R.string.visitor_upgrade_tip));
                        itemHeaderViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                        itemHeaderViewHolder.btnUpgrade.setVisibility(View.VISIBLE);
                    }
                }
            } else if (connectionType == CONNECTION_TYPE_LIKE_ME) {
                if (noticeBean != null) {
                    itemHeaderViewHolder.tvCount.setText("" + noticeBean.meet_likes_me_count_total);

                    if (App.getCurrentUser().isGolden()) {
                        itemHeaderViewHolder.tvConnectionTip.setVisibility(View.GONE);
                        itemHeaderViewHolder.btnUpgrade.setVisibility(View.GONE);
                        itemHeaderViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_like_you));
                    } else {
                        itemHeaderViewHolder.tvCountTip.setText(ViewUtils.getString(R.string.people_like_you));
                        itemHeaderViewHolder.tvConnectionTip.setText(ViewUtils.getString(R.string.like_me_upgrade_tip));
                        itemHeaderViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                        itemHeaderViewHolder.btnUpgrade.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            UserProfileItemBean userProfileItemBean = null;
            // Subtracts one from the adapter position to skip the header, so position 1 reads
            // data.get(0). The holder stores that data index for its click callbacks.
            if (hasHeader) {
                userProfileItemBean = data.get(position - 1);
                itemViewHolder.userProfileItemBean = userProfileItemBean;
                itemViewHolder.position = position - 1;
            } else {
                userProfileItemBean = data.get(position);
                itemViewHolder.userProfileItemBean = userProfileItemBean;
                itemViewHolder.position = position;
            }

            //头像
            RoundingParams r = this.getRoundingParams(itemViewHolder.sdv_header);
            String url;
            // A hidden photo or profile gets the gender's default avatar. Otherwise the icon URL
            // is used first, then the full picture passed through PhotoLoader.getUrl with 60, and
            // null when the bean has neither.
            if (userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden()) {
                PhotoLoader.setDefaultAvatar(itemViewHolder.sdv_header, userProfileItemBean.getGender(), r, userProfileItemBean.getProfileHidden(), 100);
            } else {

                PictureBean bean = userProfileItemBean.getPicture();

                if (bean != null && !TextUtils.isEmpty(bean.getIcon())) {
                    url = bean.getIcon();
                } else if (bean != null && !TextUtils.isEmpty(bean.getPicture())) {
                    url = PhotoLoader.getUrl(bean.getPicture(), 60);
                } else {
                    url = null;
                }

                PhotoLoader.setUserAvatarWithTag(itemViewHolder.sdv_header, userProfileItemBean.getGender(), url, 0, r, userProfileItemBean.getUsername(), false, userProfileItemBean.isPhotoHidden() || userProfileItemBean.getProfileHidden(), false);
            }
            // Online state is shown through iv_online only; point_online is hidden on every bind.
            itemViewHolder.point_online.setVisibility(View.GONE);

            if (userProfileItemBean.isGolden()) {
                itemViewHolder.iv_gold.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iv_gold.setVisibility(View.GONE);
            }

            //是否在线
            if ("1".equals(userProfileItemBean.getOnline())) {
                itemViewHolder.iv_online.setVisibility(View.VISIBLE);

            } else {
                itemViewHolder.iv_online.setVisibility(View.GONE);

            }

            //label
            if (!TextUtils.isEmpty(userProfileItemBean.getLikeType())) {
                // A non-empty like type is shown as a title label; an empty or null one hides the
                // label.
                itemViewHolder.tvTitle.setText(userProfileItemBean.getLikeType());
                itemViewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvTitle.setVisibility(View.GONE);
            }


            //名字显示为 ta 的逻辑仅在 visitor 与 like-me 两处处理，其他均不处理
            if (connectionType == CONNECTION_TYPE_VISITOR || connectionType == CONNECTION_TYPE_LIKE_ME) {

                //非pro
                if (!App.getCurrentUser().isGolden()) {
                    //设置背景模糊
                    if (userProfileItemBean.getPicture() != null && !userProfileItemBean.isPhotoHidden() && !userProfileItemBean.getProfileHidden()) {
                        // The blur runs only when the picture bean and its full picture URL exist
                        // and neither the photo nor the profile is hidden. It replaces the avatar
                        // set above, so it must come after that call.
                        if (userProfileItemBean.getPicture().getPicture() != null) {
                            Uri uri = Uri.parse(userProfileItemBean.getPicture().getPicture());
                            // Loads the full picture and blurs it with an iterative box blur of
                            // radius 40 before it is displayed.
                            ImageRequest imageRequest =
                                    ImageRequestBuilder.newBuilderWithSource(uri)
                                            .setPostprocessor(new IterativeBoxBlurPostProcessor(40))
                                            .build();
                            // Passing the current controller as the old one lets Fresco reuse it
                            // for the recycled view.
                            PipelineDraweeControllerBuilder controller =
                                    Fresco.newDraweeControllerBuilder()
                                            .setOldController(itemViewHolder.sdv_header.getController());
                            controller.setImageRequest(imageRequest);
                            AbstractDraweeController newController = controller.build();
                            itemViewHolder.sdv_header.setController(newController);
                        }
                    }

                    // Non-golden viewers get a placeholder name, a lock icon, and a tip that uses
                    // "She / He" in place of the username.
                    itemViewHolder.tv_name.setText(ViewUtils.getString(R.string.label_ta));
                    itemViewHolder.ivLock.setVisibility(View.VISIBLE);

                    if (connectionType == CONNECTION_TYPE_VISITOR) {
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.checks_your_profile), "She / He"));
                    } else if (connectionType == CONNECTION_TYPE_LIKE_ME) {
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.interest_on_you), "She / He"));
                    }

                    itemViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                } else {
                    // Golden viewers see the real username in both the name and the tip.
                    itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());
                    itemViewHolder.ivLock.setVisibility(View.GONE);

                    if (connectionType == CONNECTION_TYPE_VISITOR) {
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.checks_your_profile), userProfileItemBean.getUsername()));
                    } else if (connectionType == CONNECTION_TYPE_LIKE_ME) {
                        itemViewHolder.tvConnectionTip.setText(String.format(ViewUtils.getString(R.string.interest_on_you), userProfileItemBean.getUsername()));
                    }
                    itemViewHolder.tvConnectionTip.setVisibility(View.VISIBLE);
                }
            } else {
                // Other connection types show the name plainly and no tip.
                itemViewHolder.tv_name.setText(userProfileItemBean.getUsername());
                itemViewHolder.tvConnectionTip.setVisibility(View.GONE);
            }

            //age
            String age = userProfileItemBean.getAge();
            // An empty or null age hides the age label.
            if (!TextUtils.isEmpty(age)) {
                itemViewHolder.tvAge.setText(age);
                itemViewHolder.tvAge.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvAge.setVisibility(View.GONE);
            }

            Date date = null;
            // Visitor rows are timed by getOrg_date and every other type by getSent_date_utc; both
            // are parsed by DateUtils.stringToDateLocal.
            if (connectionType == CONNECTION_TYPE_VISITOR) {
                date = DateUtils.stringToDateLocal(userProfileItemBean.getOrg_date());
            } else {
                date = DateUtils.stringToDateLocal(userProfileItemBean.getSent_date_utc());
            }

            // API 24 added Html.fromHtml with a flags argument; older releases have only the
            // single-argument form. The formatted time, which may contain markup, goes through
            // whichever form exists.
            if (Build.VERSION.SDK_INT >= 24) {
                itemViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(date), Html.FROM_HTML_MODE_LEGACY));
            } else {
                itemViewHolder.tvTime.setText(Html.fromHtml(TimeUtils.transformTimeOutSide(date)));
            }

            // The summary is built from comma-joined parts in this order: photo count,
            // relationship status, then address. Each part except the address is followed by ", ".
            String tipString = "";

            //摘要
            int photoCount = Integer.parseInt(userProfileItemBean.getNumberofpictures()) + Integer.parseInt(userProfileItemBean.getNumber_of_private_pictures());
            // Public and private picture counts are added together. For example, "3" and "2" give
            // 5 and the plural label; exactly 1 picks the singular label, and 0 adds nothing. Both
            // counts must parse as integers, or Integer.parseInt throws.
            if (photoCount > 1) {
                tipString += String.format(ViewUtils.getString(R.string.label_some_photos), "" + photoCount) + ", ";
            } else if (photoCount == 1) {
                tipString += String.format(ViewUtils.getString(R.string.label_some_photo), "" + photoCount) + ", ";
            }

            //感情状况
            String relationStr = userProfileItemBean.getMarital();
            MustacheManager mMustacheManager = MustacheManager.getInstance();
            // A blank status, or one that maps to an empty string or "-", is left out of the
            // summary.
            if (!mMustacheManager.getRelationshipStatus().isBlank(relationStr)) {
                String Relationship_status = mMustacheManager.getRelationshipStatus().getData(relationStr, "");
                if (!TextUtils.isEmpty(Relationship_status) && !"-".equals(Relationship_status)) {
                    tipString += Relationship_status + ", ";
                }
            }
            //地址
            String address = StringUtils.getAddressString(userProfileItemBean.getCountry(), userProfileItemBean.getState(), userProfileItemBean.getCity());

            if (!TextUtils.isEmpty(address)) {
                tipString += address;
            }

            // trim removes the trailing space left by ", ", so at most one comma remains to strip.
            // For example, a single photo with no status or address gives "<photo text>, ", then
            // "<photo text>,", and finally "<photo text>".
            tipString = tipString.trim();
            //判断是否以","结尾，需要去掉
            if (!TextUtils.isEmpty(tipString)) {
                if (tipString.endsWith(",")) {
                    tipString = tipString.substring(0, tipString.length() - 1);
                }
            }

            // An empty summary hides tv_info instead of showing a blank line.
            if (!TextUtils.isEmpty(tipString)) {
                itemViewHolder.tv_info.setText(tipString);
                itemViewHolder.tv_info.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tv_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder.
     */
    private final int ITEM_TYPE_HEADER = 0;
    private final int ITEM_TYPE_NORMAL = 1;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when hasHeader is set.
        return hasHeader && position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Adds one extra slot for the header row.
        return hasHeader ? data.size() + 1 : data.size();
    }


    /**
     * Item callbacks receive the data index, already corrected for the header.
     */
    public interface OnClickListener {
        public void onItemClick(int position);

        public void onUpgradeBtnClick();

        public void onItemLongClick(int position);
    }

    /**
     * May stay null; every holder checks it before calling it.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
