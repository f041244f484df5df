/*
 * Shows a profile-completion prompt whose image reads forty or sixty percent, depending on whether
 * the user's about texts are all empty. The constructor inflates, injects and fills the layout at
 * once, so the profile bean must be complete when the dialog is created. A tap anywhere on the
 * root view closes the dialog and then calls the optional GotItOnClickListener.
 */
package com.norrovel.dating.basic.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class ProfileCompletionDialog extends Dialog {

    private Context mContext;
    private UserProfileBean userProfileBean;


    @BindViewById
    private TextView btnGotIt;

    @BindViewById
    private ImageView ivProgress;

    @BindViewById
    private LinearLayout lnlRootView;

    /**
     * Read only when the root is tapped, so it can be set any time after construction and before
     * that tap.
     */
    private GotItOnClickListener mGotItOnClickListener;

    public void setGotItOnClickListener(GotItOnClickListener mGotItOnClickListener) {
        this.mGotItOnClickListener = mGotItOnClickListener;
    }

    public ProfileCompletionDialog(Context context, UserProfileBean userProfileBean) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
        this.userProfileBean = userProfileBean;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_profile_completion, null);
        MasonViewUtils.getInstance(mContext).inject(this, view);
        setContentView(view);
        // The root is 80% of the display width (1080 px gives 864 px) and wraps its content in
        // height.
        lnlRootView.setLayoutParams(new FrameLayout.LayoutParams((int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));

        lnlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is requested before the callback, so a listener that opens another
                // screen does so with this dialog already going away.
                dismiss();

                if (mGotItOnClickListener != null) {
                    mGotItOnClickListener.onClick();
                }

            }
        });

        if (isShowFortyPercent()) {
            ivProgress.setImageResource(R.drawable.image_fourty_percent);
        } else {
            ivProgress.setImageResource(R.drawable.image_sixty_percent);
        }
    }


    /**
     * True only when all five about fields are empty. For example, a headline "Hi" with the rest
     * empty gives false and the sixty-percent image. getAbout() is called without a null check, so
     * the profile must carry an about object.
     */
    private boolean isShowFortyPercent() {
        return TextUtils.isEmpty(userProfileBean.getAbout().getHeadline())
                        && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_me())
                        && TextUtils.isEmpty(userProfileBean.getAbout().getAbout_my_match())
                        && TextUtils.isEmpty(userProfileBean.getAbout().getFirstidea())
                        && TextUtils.isEmpty(userProfileBean.getAbout().getMy_hobby());

    }

    public interface GotItOnClickListener {

        void onClick();
    }
}
