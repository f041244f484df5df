/*
 * Shows a five-star rating row on a profile. initUI sets the title and alignment and greys all
 * stars, and initData then fills in the stored rate, but only on the user's own profile. On
 * someone else's profile a star tap calls rateUser, which fills the stars at once and sends the
 * score to the server. The result stays on success, which also posts a RateProfileEvent, and is
 * reset to zero stars on error or failure. The isRatingProfile flag is shared between the click
 * handler and the callbacks, so only one rating request runs at a time.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.event.RateProfileEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RateProfileLayout extends BaseLayout {
    @BindViewById
    private ImageView ivStarRate1, ivStarRate2, ivStarRate3, ivStarRate4, ivStarRate5;
    @BindViewById
    private LinearLayout lnRateProfile;
    @BindViewById
    private TextView tvRateProfileTitle;
    @BindViewById
    private RelativeLayout rnRateContainer;

    private  Call callRateUser ;
    /**
     * True from the moment rateUser starts until onSuccess, onError or onFailure runs; onFinish
     * does not clear it.
     */
    private boolean isRatingProfile = false;
    private int currentRate = 0;

    public RateProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RateProfileLayout(@NonNull Context context) {
        this(context, null);
    }

    public RateProfileLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View getLayoutView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_profile_rate, null, false);
    }

    @Override
    public void initUI() {
        // Your own profile gets the "rate my profile" title with centred stars; other profiles get
        // the plain title with left-aligned stars.
        if (isOwnProfile) {
            tvRateProfileTitle.setText(R.string.rate_my_profile_title);
            rnRateContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            tvRateProfileTitle.setText(R.string.rate_profile_title);
            rnRateContainer.setGravity(Gravity.LEFT);
        }
        // Starts with all five stars grey; initData may fill some in afterwards.
        showRateStar(0);
    }

    @Override
    public void initData() {
        // Only your own profile with a positive stored rate shows it; other profiles always start
        // with empty stars.
        if (userProfileBean != null && isOwnProfile && userProfileBean.getRate()>0) {
            showRate(userProfileBean.getRate());
            currentRate = userProfileBean.getRate();
        }
    }

    @OnClickEvent(ids = {"ivStarRate1", "ivStarRate2", "ivStarRate3", "ivStarRate4", "ivStarRate5"})
    public void onClick(View v) {
        // You cannot rate your own profile, and taps made while a request is still pending are
        // ignored.
        if (isOwnProfile || isRatingProfile) {
            return;
        }

        int id = v.getId();
        if (id == R.id.ivStarRate1) {
            rateUser(1);
        } else if (id == R.id.ivStarRate2) {
            rateUser(2);
        } else if (id == R.id.ivStarRate3) {
            rateUser(3);
        } else if (id == R.id.ivStarRate4) {
            rateUser(4);
        } else if (id == R.id.ivStarRate5) {
            rateUser(5);
        }
    }

    private void rateUser(final int score) {
        // The stars are filled before the server answers; the error and failure callbacks reset
        // them to zero, while success leaves them as tapped.
        showRateStar(score);
        isRatingProfile = true;

        // Needs userProfileBean and its account to be non-null, because the rated user's id comes
        // from them.
        callRateUser = HttpApiClient.rateUser(userProfileBean.getAccount().getUsr_id(), score);
        callRateUser.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {

                RateProfileEvent rateProfileEvent = new RateProfileEvent();
                rateProfileEvent.userId = userProfileBean.getAccount().getUsr_id();
                // The event carries only the rated user's id.
                EventUtils.post(rateProfileEvent);
                isRatingProfile = false;
            }

            @Override
            public void onError(BaseBean errorBean) {
                isRatingProfile = false;
                ToastUtils.textToast(App.getInstance(), R.string.rate_profile_fail);
                showRateStar(0);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isRatingProfile = false;
                showRateStar(0);
                ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
            }

            @Override
            public void onFinish(Call call) {
            }
        });
    }

    private void showRate(int score) {
        // Caps the score, so a stored rate of 7 shows five gold stars; zero or negative values
        // reach showRateStar and leave all stars grey.
        if (score > 5) {
            score = 5;
        }

        showRateStar(score);
    }

    /**
     * Paints all five stars grey first, then paints the first score stars gold. For example, 3
     * gives gold stars 1 to 3 and grey stars 4 and 5; any score outside 1 to 5 leaves all stars
     * grey.
     */
    private void showRateStar(int score) {
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(ivStarRate1);
        imageViews.add(ivStarRate2);
        imageViews.add(ivStarRate3);
        imageViews.add(ivStarRate4);
        imageViews.add(ivStarRate5);
        for (ImageView imageView : imageViews) {
            imageView.setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.lightgray), PorterDuff.Mode.SRC_IN);
        }
        if (score > 0 && score <= 5) {
            for (int i = 0; i < score; i++) {
                imageViews.get(i).setColorFilter(ViewUtils.getColor(com.norrovel.dating.lib.R.color.gold), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
