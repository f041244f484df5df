/*
 * Turns one LetsMeetGameBean into a swipe card shown in a CardSlidePanel. The constructor inflates
 * card_item into this view, caches its child views and widens the vertical card margins on tall
 * screens. fillData must then be called to pick one of three layouts from the user id: an
 * upload-photo prompt, a who-likes-you upgrade card, or a normal profile card with a photo pager,
 * info text, badges and online dot. The two prompt cards reach into the parent panel to re-enable
 * sliding or remove the card. fillData also reads the current user and MustacheManager, and it
 * writes the item's height into MustacheManager. getScrollDirection reports where the photo pager
 * sits.
 */
package com.norrovel.dating.spark.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.spark.LetsMeetGameBean;
import com.norrovel.dating.lib.event.UserBlockEvent;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.adapter.ItemHeaderAdapter;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The Class CardItemView.
 */
@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {

    /** The root view. */
    public View rootView;

    /**
     * The left and right pass overlays are public so outside code can show or hide them; nothing
     * in this view sets them.
     */
    public View leftPassView;
    public View rightPassView;
    private Context mContext;
    private CardView cv_card;

    /**
     * TextView of user name.
     */
    public TextView mTextViewName;
    /**
     * Image view of header image.
     */
    public SimpleDraweeView mHeaderView;
    /**
     * TextView of user info.
     */
    public TextView mTextViewInfo;
    private LinearLayout ll_like_you;
    private View view_like_you;
    private ImageView iv_like_you;
    private TextView tv_like_you;
    private LinearLayout uploadPhotoFL;
    private RelativeLayout viewWhoLikeYouFL;
    private FrameLayout fl_card;
    private TextView tv_who_like_you_02;
    private Button bt_who_like_you_no;
    private Button bt_who_like_you_continue;
    public LinearLayout fl_info;
    public TextView tv_photo_num;
    private View vOnline;
    private int textPadding;
    private int textMargin;
    /**
     * Photo pager position: -1 for a middle page or before any data, 0 for the first page, 1 for
     * the last page, 2 when the user has at most one picture.
     */
    private int scrollDirection = -1;
    private ViewPager vvp_header;
    private TextView tv_living_with;
    private LetsMeetGameBean currentLetsMeetGameBean;
    /**
     * The proportion.
     */
    private float proportion = 1.8f;

    /**
     * Instantiates a new card item view.
     *
     * @param context the context
     * @param attrs   the attrs
     * @param defStyle the def style
     */
    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        proportion = ScreenUtils.getScreenHeight(mContext)
                / ScreenUtils.getScreenWidth(mContext);
        // Passing this as the root attaches the inflated layout to this LinearLayout, so every
        // findViewById below searches the card's own children.
        rootView = inflate(context, R.layout.card_item, this);
        mContext = getContext();
        cv_card = (CardView) findViewById(R.id.cv_card);
        // Cards on screens more than 1.8 times taller than wide get 30dp top and bottom margins; a
        // 2160 by 1080 screen (ratio 2.0) takes this path, which keeps the card from stretching
        // too tall.
        if (proportion > 1.8) {
            int margin = ScreenUtils.dip2px(mContext, 30);
            // The cast needs cv_card's parent in card_item to be a LinearLayout; the params are
            // changed in place, which works here because no layout pass has run yet.
            LinearLayout.LayoutParams layoutParams = (LayoutParams) cv_card
                    .getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, margin,
                    layoutParams.rightMargin, margin);
        }
        leftPassView = findViewById(R.id.pass_left);
        rightPassView = findViewById(R.id.pass_right);
        mHeaderView = (SimpleDraweeView) findViewById(R.id.card_image_view);
        mTextViewName = (TextView) findViewById(R.id.tv_name);
        mTextViewInfo = (TextView) findViewById(R.id.tv_info);
        ll_like_you = (LinearLayout) findViewById(R.id.ll_like_you);
        view_like_you = findViewById(R.id.view_like_you);
        iv_like_you = (ImageView) findViewById(R.id.iv_like_you);
        tv_like_you = (TextView) findViewById(R.id.tv_like_you);
        uploadPhotoFL = (LinearLayout) findViewById(R.id.upload_photo);
        viewWhoLikeYouFL = (RelativeLayout) findViewById(R.id.view_who_like_you);
        fl_card = (FrameLayout) findViewById(R.id.fl_card);
        tv_who_like_you_02 = (TextView) findViewById(R.id.tv_who_like_you_02);
        bt_who_like_you_no = (Button) findViewById(R.id.bt_who_like_you_no);
        bt_who_like_you_continue = (Button) findViewById(R.id.bt_who_like_you_continue);
        fl_info = (LinearLayout) findViewById(R.id.fl_info);
        tv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
        vOnline = findViewById(R.id.vOnline);
        textPadding = ScreenUtils.dip2px(mContext, 5);
        textMargin = ScreenUtils.dip2px(mContext, 5);

        // Filling the format placeholder with an empty string shows the feature text with nothing
        // inserted.
        tv_who_like_you_02.setText(String.format(mContext.getString(R.string.and_all_the_features), ""));

        vvp_header = (ViewPager) findViewById(R.id.vvp_header);
        tv_living_with = (TextView) findViewById(R.id.tv_living_with);
    }

    /**
     * Instantiates a new card item view.
     *
     * @param context the context
     */
    public CardItemView(Context context) {
        // Chains to the two-argument constructor and then to the three-argument one with defStyle
        // 0, so all setup happens in one place.
        this(context, null);
    }

    /**
     * Instantiates a new card item view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CardItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fills the card with the given item.
     *
     * @param itemData the item data
     */
    public void fillData(final LetsMeetGameBean itemData) {
        currentLetsMeetGameBean = itemData;
        // "-1" marks the upload-photo card, "-2" the who-likes-you card
        if (itemData.getUsr_id().equals("-1")) {
            // INVISIBLE rather than GONE keeps the profile frame's space, so the prompt overlays
            // the card at the same size.
            fl_card.setVisibility(View.INVISIBLE);
            uploadPhotoFL.setVisibility(View.VISIBLE);
            uploadPhotoFL.setOnClickListener(upLoadPhotoOnClickListener);
            ImageView headerIV = (ImageView) findViewById(R.id.upload_btn);
            // With no current user the upload button keeps its layout background. Each later
            // gender check overwrites the earlier one, so couple beats female and female beats
            // male; if none match, the failed-avatar drawable stays.
            if (App.getCurrentUser() != null) {
                int defaultIcon = R.drawable.main_avartar_failed;
                if (MustacheManager.getInstance().getGender()
                        .isMale(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_male_normal;
                }
                if (MustacheManager.getInstance().getGender()
                        .isFemale(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_female_normal;
                }
                if (MustacheManager.getInstance().getGender()
                        .isCouple(App.getCurrentUser().getGender())) {
                    defaultIcon = R.drawable.spark_couple_normal;
                }
                headerIV.setBackgroundResource(defaultIcon);
            }
        } else if (itemData.getUsr_id().equals("-2")) {
            fl_card.setVisibility(View.INVISIBLE);
            viewWhoLikeYouFL.setVisibility(View.VISIBLE);
            // The whole overlay and the continue button share one listener, so a tap anywhere on
            // the card opens the upgrade page.
            viewWhoLikeYouFL.setOnClickListener(upgradeOnClickListener);
            bt_who_like_you_continue.setOnClickListener(upgradeOnClickListener);
            // The buttons act on the parent, so this card must be hosted directly by a
            // CardSlidePanel or the cast fails. The listener allows sliding again and removes the
            // card the same way a button press does, with VANISH_TYPE_LEFT.
            bt_who_like_you_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CardSlidePanel) CardItemView.this.getParent()).setTrueAction(true);
                    ((CardSlidePanel) CardItemView.this.getParent()).setCanNotSlide(false);
                    ((CardSlidePanel) CardItemView.this.getParent()).vanishOnBtnClick(CardSlidePanel.VANISH_TYPE_LEFT);
                }
            });
        } else {
            fl_card.setVisibility(View.VISIBLE);
            uploadPhotoFL.setVisibility(View.GONE);
            viewWhoLikeYouFL.setVisibility(View.GONE);
            // Sets the starting direction before any page is selected: with 0 or 1 picture the
            // pager can't move (2), otherwise it starts on the first page (0).
            if (itemData.getPictures().size() <= 1) {
                scrollDirection = 2;
            } else {
                scrollDirection = 0;
            }
            // A new adapter is built for each fill, so the pager always shows this item's pictures
            // and never the previous card's.
            ItemHeaderAdapter itemHeaderAdapter = new ItemHeaderAdapter(mContext, itemData);
            vvp_header.setAdapter(itemHeaderAdapter);
            vvp_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Worked case with 3 pictures: page 0 gives 0, page 2 (size - 1) gives 1, page
                    // 1 gives -1. With 1 picture every selection gives 2.
                    if (itemData.getPictures().size() <= 1) {
                        scrollDirection = 2;
                    } else {
                        if (i == 0) {
                            scrollDirection = 0;
                        } else {
                            if (i == itemData.getPictures().size() - 1) {
                                scrollDirection = 1;
                            } else {
                                scrollDirection = -1;
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Returns the pager to the first picture, which matches the direction of 0 or 2 set
            // above.
            vvp_header.setCurrentItem(0, true);
            PhotoLoader.setUserAvatar(mHeaderView, itemData.getGender(),
                    itemData.getPicture(), 300, false);

            RoundingParams roundingParams = new RoundingParams();
            ScreenUtils.dip2px(mContext, 3);
            // All four radii are zero, which removes any rounding from the header image so its
            // corners stay square.
            roundingParams.setCornersRadii(0, 0, 0, 0);
            mHeaderView.getHierarchy().setRoundingParams(roundingParams);

            mTextViewName.setText(itemData.getUsername());
            StringBuilder regionSb = new StringBuilder("");
            String city = itemData.getCity();
            String state = itemData.getState();
            String country = itemData.getCountry();
            // StringUtils builds one location string from country, state and city; it is only
            // shown if it isn't empty.
            String address = StringUtils.getAddressString(country, state, city);
            regionSb.append(address);

            // The info line starts with the age and adds " · gender" and " · region" only when
            // each is present; for example age 28 with a gender label and no region shows "28 · "
            // and the label.
            StringBuilder infoSb = new StringBuilder("");
            infoSb.append(itemData.getAge());

            // An unknown gender code gives the "" default, so that part is left out.
            String gender = MustacheManager.getInstance().getGender()
                    .getData(itemData.getGender(), "");
            if (!TextUtils.isEmpty(gender)) {
                infoSb.append(" · " + gender);
            }
            if (!TextUtils.isEmpty(regionSb)) {
                // The region also depends on a resource flag, so some builds never show it even
                // when it is known.
                if (ViewUtils.getBoolean(R.bool.spark_card_need_region)) {
                    infoSb.append(" · " + regionSb.toString());
                }
            }

            mTextViewInfo.setText(infoSb);

            // App.getCurrentUser() is called here without a null check, unlike in the upload-photo
            // branch. A member sees a message badge first: an unread message from this user
            // (messaged_me 1 and status 0) wins over a like.
            if (App.getCurrentUser().isGolden()) {
                if (itemData.getMessaged_me() == 1 && itemData.getLatest_message_status() == 0) {
                    ll_like_you.setVisibility(View.VISIBLE);
                    view_like_you
                            .setBackgroundColor(ViewUtils.getColor(R.color.text_theme));
                    iv_like_you.setImageResource(R.drawable.ic_tab_messages);
                    iv_like_you
                            .setColorFilter(
                                    ViewUtils.getColor(R.color.left_menu_text_color_activity),
                                    PorterDuff.Mode.SRC_IN);
                    tv_like_you.setText(ViewUtils.getString(R.string.they_messaged_you));
                } else if (itemData.getLike_me()) {
                    ll_like_you.setVisibility(View.VISIBLE);
                    view_like_you
                            .setBackgroundColor(ViewUtils.getColor(R.color.red_like_you));
                    iv_like_you.setImageResource(R.drawable.like_spark_card);
                    iv_like_you.setColorFilter(ViewUtils.getColor(R.color.red_like_you),
                            PorterDuff.Mode.SRC_IN);
                    tv_like_you.setText(ViewUtils.getString(R.string.they_like_you));
                } else {
                    // Members see no badge when there is neither an unread message nor a like;
                    // non-members never see one, since the next branch hides it too.
                    ll_like_you.setVisibility(View.GONE);
                }
            } else {
                ll_like_you.setVisibility(View.GONE);
            }

            // The counter adds public and private photos, plus luxury photos only when the
            // resource flag is on; for example 2 public, 1 private and 4 luxury with the flag off
            // gives 3, which is shown. A total of 0 or 1 hides the counter.
            int photoNum = 0;
            photoNum += StringUtils.toInt(itemData.getNumberofpictures());
            photoNum += StringUtils.toInt(itemData.getNumber_of_private_pictures());
            if (getResources().getBoolean(R.bool.app_support_luxury_show)) {
                photoNum += StringUtils.toInt(itemData.getNumber_of_luxury_pictures());
            }
            if (photoNum > 1) {
                tv_photo_num.setText(photoNum + "");
                tv_photo_num.setVisibility(View.VISIBLE);
            } else {
                tv_photo_num.setVisibility(View.GONE);
            }

            // The online dot is hidden for offline users and its background is reset before the
            // recent-online style is applied, so a recycled view shows only the current user.
            if ("1".equals(itemData.getOnline())) {
                vOnline.setVisibility(View.VISIBLE);
                vOnline.setBackgroundResource(R.drawable.shape_online);
                // The recent-online style replaces the plain online dot only when the flag is
                // exactly "1"; any other value keeps shape_online.
                if (!TextUtils.isEmpty(itemData.getOnline_recently())) {
                    if ("1".equals(itemData.getOnline_recently())) {
                        vOnline.setBackgroundResource(R.drawable.shape_online_recent);
                    }
                }
            } else {
                vOnline.setVisibility(View.GONE);
            }

            // Writes into a shared singleton field that this class never reads back, so other code
            // using MustacheManager's height selection sees this card's height after each fill.
            MustacheManager.getInstance().getHeight().selected = itemData.getHeight();

            // Joins the short labels for the item's disability codes with commas; it gives "" when
            // there are none.
            String livingWith = MustacheManager.getInstance().getDisability()
                    .getMustacheDataAllAbbr(itemData.getDisability(), ",", "");
            // When the feature flag is off the row is GONE; when it is on but empty it is
            // INVISIBLE, so the line keeps its space and the card layout doesn't shift between
            // users.
            if (!ViewUtils.getBoolean(R.bool.profile_living_with)) {
                tv_living_with.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(livingWith)) {
                    tv_living_with.setVisibility(View.INVISIBLE);
                } else {
                    tv_living_with.setVisibility(View.VISIBLE);
                    tv_living_with.setText(livingWith);
                }
            }
        }
    }

    /**
     * The upLoadPhotoOnClickListener.
     */
    private OnClickListener upLoadPhotoOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bundle keys set up the upload dialog started from this card; the dialog reads
            // them, and nothing in this view does.
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 2);
            bundle.putBoolean("UploadPhotoWithoutDesc", true);
            UploadPhotoUtil.showUploadPhotoDialog(mContext, bundle);
        }
    };

    /**
     * Logs the upgrade event and opens the Upgrade page at once. 500 ms later it posts a
     * UserBlockEvent for the "-2" who-likes-you card and re-enables sliding on the parent panel,
     * so the upgrade page opens before the prompt card is handled.
     */
    private OnClickListener upgradeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Handler is created in onClick, which runs on the UI thread, so the delayed task
            // runs there too and can touch the parent view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(new UserBlockEvent("-2", "1"));
                    ((CardSlidePanel) CardItemView.this.getParent()).setTrueAction(true);
                    ((CardSlidePanel) CardItemView.this.getParent()).setCanNotSlide(false);
                }
            }, 500);
            AnalyticsHelper.logEvent("EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
            Bundle bundle = new Bundle();
            bundle.putString("masonPayItFrom", "EVENT_UPGRADE_LETSMEET_CAED_SEE_WHO_LIKES_YOU");
            ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
        }
    };

    /**
     * Returns the last value set by fillData or by the pager listener, one of -1, 0, 1 or 2 as
     * described on the field.
     */
    public int getScrollDirection() {
        return scrollDirection;
    }
}
