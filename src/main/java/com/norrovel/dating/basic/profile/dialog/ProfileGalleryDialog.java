/*
 * Builds all its state in onCreateView from the arguments bundle, so it must be created through
 * newInstance or newPureInstance. Ownership and private access, worked out from the profile,
 * choose the picture list behind the counter and the pages the adapter builds. A page change
 * listener keeps currentPos and the labels in step with the pager, and that same index goes to
 * mOnDismissListener when the dialog closes.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.LargeAlbumWithPrivateViewPagerAdapter;
import com.norrovel.dating.basic.profile.album.UserAlbumManager;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.List;
import java.util.Locale;

/**
 * Full-screen gallery of a profile's photos (public, luxury, and private once access is
 * approved, else a locked page for them at the end), opened at a given index. It shows "n/total"
 * and the photo's description; on another user's profile the report button reports the user. The
 * pure form shows only the photos. On dismiss the listener gets the index last shown.
 */
public class ProfileGalleryDialog extends DialogFragment {
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_IS_PURE = "isPure";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";

    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private RelativeLayout rlGalleryTop;
    @BindViewById
    private View ivReport;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;

    /**
     * Set by the caller after creation and not kept in the arguments, so a fragment recreated by
     * the system has none.
     */
    public OnDismissListener mOnDismissListener;

    private UserProfileBean userProfileBean;
    private List<PictureBean> pictures;
    /**
     * Starts at the index argument and follows every page change; it can reach the locked page
     * beyond the last picture.
     */
    private int currentPos;

    public interface OnDismissListener {
        void onDismiss(int index);
    }

    public static ProfileGalleryDialog newInstance(int index, UserProfileBean userProfileBean, boolean marginReportStatus) {
        ProfileGalleryDialog fragment = new ProfileGalleryDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        args.putBoolean(ARG_KEY_REPORT_MARGIN, marginReportStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public static ProfileGalleryDialog newPureInstance(int index, UserProfileBean userProfileBean) {
        ProfileGalleryDialog fragment = newInstance(index, userProfileBean, false);
        // Relies on newInstance always setting a bundle; the pure flag hides the report button.
        fragment.getArguments().putBoolean(ARG_KEY_IS_PURE, true);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_gallery, container, false);
        // Binds the annotated views first, since everything below uses them.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        Bundle args = getArguments();
        userProfileBean = (UserProfileBean) args.getSerializable(ARG_KEY_USER_PROFILE);
        currentPos = args.getInt(ARG_KEY_INDEX, 0);
        // Owner only when both user ids match; no account or no signed-in user means not owner.
        boolean isMine = userProfileBean.getAccount() != null && App.getCurrentUser() != null
                && TextUtils.equals(userProfileBean.getAccount().getUsr_id(), App.getCurrentUser().getUsr_id());
        // Owners always see their private photos; other viewers only when the approval status is
        // "1".
        boolean isApproved = isMine || (userProfileBean.getStatus() != null
                && "1".equals(userProfileBean.getStatus().getRequested_private_album_approved()));
        // showIndex treats page n as pictures[n], so this list must follow the adapter's page
        // order.
        pictures = UserAlbumManager.getInstance().getUserAllPictureList(userProfileBean, isApproved, isMine);

        // Hidden for one's own profile and in the pure form.
        ivReport.setVisibility(isMine || args.getBoolean(ARG_KEY_IS_PURE) ? View.GONE : View.VISIBLE);
        // Keeps the top bar below the status bar when the caller asks for it.
        if (args.getBoolean(ARG_KEY_REPORT_MARGIN)) {
            rlGalleryTop.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        // The locked private album's page: its notice, and a tap back to the profile, whose album
        // asks for access
        View privateView = inflater.inflate(R.layout.fragment_private_photo_request, null);
        // Chooses wording by count: 3 private photos give the plural count text, while 1, or even
        // 0, takes the singular text.
        int privateNum = UserAlbumManager.getInstance().getPrivateAlbum(userProfileBean).size();
        ((TextView) privateView.findViewById(R.id.tvError)).setText(privateNum > 1
                ? getString(R.string.tips_private_count, privateNum) + getString(R.string.tips_no_access)
                : getString(R.string.tips_single_private_count, privateNum) + getString(R.string.tips_no_access_single));
        privateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mViewPager.setAdapter(new LargeAlbumWithPrivateViewPagerAdapter(getActivity(), userProfileBean, isApproved,
                null, privateView, null, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }));
        // The listener is added only after the start page is set, so showIndex runs once by hand
        // for that page.
        mViewPager.setCurrentItem(currentPos);
        // Two pages are kept alive on each side of the current one.
        mViewPager.setOffscreenPageLimit(2);
        showIndex();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                showIndex();
            }
        });
        return contentView;
    }

    private void showIndex() {
        // Hides both labels when there are no pictures, or on the locked page past their end.
        if (pictures == null || pictures.isEmpty() || currentPos >= pictures.size()) {
            tvIndicator.setVisibility(View.GONE);
            tvDescription.setVisibility(View.GONE);
            return;
        }
        tvIndicator.setVisibility(View.VISIBLE);
        // Counts from one: index 0 of 5 pictures shows "1/5".
        tvIndicator.setText(String.format(Locale.US, "%d/%d", currentPos + 1, pictures.size()));
        String desc = pictures.get(currentPos).getDesc();
        // An empty or null description hides the label rather than leaving a blank line.
        tvDescription.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        tvDescription.setText(desc);
    }

    @OnClickEvent(ids = {"iv_dismiss_gallery", "ivReport"})
    public void onClickEvent(View view) {
        if (view.getId() == R.id.iv_dismiss_gallery) {
            dismiss();
        } else if (view.getId() == R.id.ivReport) {
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            // Reports the profile's owner by user id, with the report options passed as a string
            // array.
            intent.putExtra("user_profile_id", userProfileBean.getAccount().getUsr_id());
            intent.putExtra("reportList", getResources().getStringArray(R.array.reportOption));
            startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Passes the last index shown, possibly the locked page's; nothing is sent without a
        // listener.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
    }
}
