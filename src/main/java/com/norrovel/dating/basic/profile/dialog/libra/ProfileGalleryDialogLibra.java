/*
 * A full-screen pager over one user's public or private photos, with a "current/total" counter and
 * a top bar that a tap shows or hides. newInstance puts the start index, photo type and profile
 * into the arguments, and onAttach reads them and picks the picture list that matches the type.
 * onCreateView builds the pager adapter, jumps to the start page and attaches the page and touch
 * listeners. currentPos follows the visible page and is passed to mOnDismissListener when the
 * dialog closes. The arguments must hold a profile with a status, because onCreateView
 * dereferences both without a null check.
 */
package com.norrovel.dating.basic.profile.dialog.libra;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.adapter.libra.LargeAlbumPagerAdapterLibra;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;
import java.util.Locale;

public class ProfileGalleryDialogLibra extends DialogFragment {
    /**
     * Bundle keys shared by newInstance (writer) and onAttach (reader).
     */
    private static final String ARG_KEY_USER_PROFILE = "userProfileBean";
    private static final String ARG_KEY_PHOTO_TYPE = "photo_type";
    private static final String ARG_KEY_INDEX = "index";
    private static final String ARG_KEY_IS_PURE = "isPure";
    private static final String ARG_KEY_REPORT_MARGIN = "reportMarginStatus";
    @BindViewById
    private ImageView iv_dismiss_gallery;
    @BindViewById
    private FrameLayout flContentView;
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

    public static final String TAG = "GalleryDialogFragment";

    /**
     * Start page taken from the arguments, 0 when the key is absent.
     */
    private int index;
    private UserProfileBean userProfileBean;
    /**
     * Used here only to count pages for the indicator; it stays null when photoType matches
     * neither album resource.
     */
    private LinkedList<PictureBean> mProfileBeanPictures;

    private LargeAlbumPagerAdapterLibra largeAlbumWithPrivateViewPagerAdapter;
    private String userId;
    /**
     * Zero-based index of the visible page, seeded from index and then updated by onPageSelected.
     */
    private int currentPos;
    /**
     * True only when the profile status reports exactly "1" for the private album approval.
     */
    protected boolean isApproved = false;
    private int photoType;

    /**
     * The profile goes in as a Serializable argument, so a recreated fragment can rebuild it in
     * onAttach.
     */
    public static ProfileGalleryDialogLibra newInstance(int index, UserProfileBean userProfileBean, int photoType) {
        ProfileGalleryDialogLibra fragment = new ProfileGalleryDialogLibra();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INDEX, index);
        args.putInt(ARG_KEY_PHOTO_TYPE, photoType);
        args.putSerializable(ARG_KEY_USER_PROFILE, userProfileBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no title bar, so the pager fills the display.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Fields are filled in onAttach, so they are ready before onCreateView reads them.
        if (getArguments() != null) {
            userProfileBean = (UserProfileBean) getArguments().getSerializable(ARG_KEY_USER_PROFILE);
            index = getArguments().getInt(ARG_KEY_INDEX, 0);
            photoType = getArguments().getInt(ARG_KEY_PHOTO_TYPE);
            if (userProfileBean != null) {
                userId = userProfileBean.getAccount().getUsr_id();
                // photoType is compared with integer resources; any other value leaves
                // mProfileBeanPictures null and hides the indicator.
                if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_public)) {
                    mProfileBeanPictures = userProfileBean.getPictures();
                } else if (photoType == ViewUtils.getInteger(R.integer.photo_edit_layout_private))
                    mProfileBeanPictures = userProfileBean.getPrivate_pictures();
            }
        }

    }

    public interface OnDismissListener {
        void onDismiss(int pos);
    }

    /**
     * Public and set by the caller; when null, the dismiss goes unreported.
     */
    public OnDismissListener mOnDismissListener;

    private void setIndexText() {
        if (mProfileBeanPictures != null && mProfileBeanPictures.size() > 0) {
            tvIndicator.setVisibility(View.VISIBLE);
            // For example, currentPos 2 with 5 pictures shows "3/5"; Locale.US keeps the digits
            // ASCII.
            tvIndicator.setText(String.format(Locale.US, "%d/%d", (currentPos + 1), mProfileBeanPictures.size()));
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        // Throws if the arguments held no profile or the profile has no status.
        isApproved = "1".equals(this.userProfileBean.getStatus().getRequested_private_album_approved());
        tvDescription.setVisibility(View.GONE);
        ivReport.setVisibility(View.GONE);
        // The Runnable lets pages inside the adapter close this dialog.
        largeAlbumWithPrivateViewPagerAdapter = new LargeAlbumPagerAdapterLibra(getActivity(), this.userProfileBean, isApproved, new Runnable() {
            @Override
            public void run() {
                ProfileGalleryDialogLibra.this.dismiss();
            }
        }, photoType);
        mViewPager.setAdapter(largeAlbumWithPrivateViewPagerAdapter);
        mViewPager.setPageMargin(0);
        // Setting the item does not fire the listener added below, so currentPos is copied from
        // index by hand on the next line.
        mViewPager.setCurrentItem(index);
        currentPos = index;
        // Keeps two pages on each side of the current one alive, which cuts reloading while
        // swiping.
        mViewPager.setOffscreenPageLimit(2);
        tvDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        setIndexText();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updating the position before setIndexText keeps the counter in step with the
                // page.
                currentPos = position;
                setIndexText();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap (little horizontal movement) toggles the top bar and description
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Down and up closer than 10 px count as a tap. For example, down at x=100
                        // and up at x=105 toggles the bar, while up at x=150 is a swipe and
                        // changes nothing.
                        if (Math.abs(lastX - event.getX()) < 10) {
                            if (!isHideBar) {
                                rlGalleryTop.setVisibility(View.GONE);
                                tvDescription.setVisibility(View.GONE);
                                isHideBar = true;
                            } else {
                                rlGalleryTop.setVisibility(View.VISIBLE);
                                // The description only comes back when isShowDescription is true.
                                if (isShowDescription) {
                                    tvDescription.setVisibility(View.VISIBLE);
                                }
                                isHideBar = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works alongside
                // the tap check.
                return false;
            }
        });
        return contentView;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(currentPos);
        }
    }

    /**
     * X of the most recent ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
     */
    private float lastX = 0;
    /**
     * True while the top bar and description are hidden by a tap.
     */
    private boolean isHideBar = false;
    private boolean isShowDescription = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
