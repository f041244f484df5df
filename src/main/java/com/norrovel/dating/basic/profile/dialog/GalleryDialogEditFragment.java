/*
 * Shows one of the current user's photo albums (public, private or luxury, chosen by the type
 * argument) in a full-screen pager and lets the user act on the photo in view: make it the main
 * photo, move it to another album, edit its caption or delete it. onAttach picks the photo list
 * from the cached user profile, and onCreateView binds that list to the pager and wires the
 * buttons and the "more" popup, whose item clicks come back into onClick. Each of these actions
 * sends a request through HttpApiClient or RestClient and keeps its Call in one of five fields, so
 * that cancelling the progress dialog or detaching the fragment can cancel it. On success the code
 * updates the cached profile, saves it with App.saveUser, posts EventBus events and tells the
 * OnItemRemoveListener. The field index follows the page on screen, and most actions work on the
 * photo at that position.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.am.utility.utils.ToastHelper;
import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.widget.EditPhotoMorePopupWindow;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.bean.ResultBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.dialog.EditDesDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.event.NoPhotoEvent;
import com.norrovel.dating.lib.event.PhotoUpdateEvent;
import com.norrovel.dating.lib.event.PhotoUpdateMomentsEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Implements the popup's ItemClickLister, so taps on the "more" popup's items arrive in this
 * fragment's onClick.
 */
public class GalleryDialogEditFragment extends DialogFragment implements EditPhotoMorePopupWindow.ItemClickLister {

    public static final String TAG = "GalleryDialogFragment";
    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    public static final String KEY_INDEX = "index";
    public static final String KEY_TYPE = "type";
    /**
     * Album type values held in the type field; every type switch in this class branches on these
     * three.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    public static final int LUXURY_PHOTO = 2;
    private ImageView iv_dismiss_gallery;
    /**
     * Destination tags passed through movePhoto into exchangePhotoAlbum, where only PUBTOEXTRA
     * maps to "to_extra" and the other two send "to_pub".
     */
    public static final String LUXURYTOPUB = "luxury_to_pub";
    public static final String PUBTOEXTRA = "pub_to_extra";
    public static final String PRIVATETOPUB = "privete_to_pub";

    /**
     * Created in onCreateView; its cancel listener cancels all five pending calls, so a user who
     * backs out of the spinner also drops the request.
     */
    CustomProgressDialog progressDialog;

    private TextView indicator;
    /**
     * Position of the photo on screen: taken from the arguments in onAttach, updated in
     * onPageSelected, and read by caption editing, set-as-main, move and delete.
     */
    int index;
    int type;

    // true,支持私密相册，false,不支持
    public static boolean isSupportPrivateAblum = true;
    private TextView ivEditDesc;
    private TextView photo_description_edit;
    private RelativeLayout rl_descriptionback;
    private MultipleTouchViewPager mViewPager;
    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private EditDesDialog editDesDialog;

    private TextView mImageViewDelete;
    private TextView mImageViewSetAvatar;
    private TextView mImageViewSetPrivacyLockOrUnlock;
    private TextView mImageViewSetPubilc;
    private RelativeLayout mChangeStateLayout;

    private EditPhotoMorePopupWindow mEditPhotoMorePopupWindow;
    private TextView mTvMore;
    /**
     * Built once in onCreateView behind a null check, so a recreated view reuses the same confirm
     * dialog.
     */
    private CustomAlertDialog delteDialog;

    /**
     * Receives the affected position after set-as-main, delete and album move; it is set to null
     * in onDetach and onDestroy.
     */
    private OnItemRemoveListener onItemRemoveListener;
    private OnDeleteCallBack onDeleteCallBack;
    /**
     * Outcome of the last limit check; written in the callback of isCanExchangePhotoAlbum and
     * passed on to exchangePhotoAlbum.
     */
    boolean isCanMoveToOther = true;

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    /**
     * Handles taps on the popup's items. Each branch first closes the popup. It then either asks
     * for confirmation and runs the action, or opens the caption editor. Delete goes through
     * showDeleteDialog for the page in view.
     */
    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tvDefaultPhoto) {
            popupWindowDismiss();
            // The main-photo confirm dismisses itself on both buttons before calling setAsHeader.
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
            confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(R.string.ask_set_main_photo)
                    .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }).setPositiveButton(R.string.label_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    setAsHeader();
                }
            }).show();
        } else if (vId == R.id.tvMakePrivatePhoto) {
            popupWindowDismiss();
            // Both the "private" and "public" move entries call movePhoto, which works out the
            // direction from the fragment's type, not from which item was tapped.
            new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Move_photo_to_private_album).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }

            }).setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movePhoto();
                }
            }).setCanceledOnTouchOutside(true).show();
        } else if (vId == R.id.tvEditCaption) {
            popupWindowDismiss();
            showEditDescDialog();
        } else if (vId == R.id.tvDeletePhoto) {
            popupWindowDismiss();
            // mViewPager is set only in onCreateView; the check keeps a tap that arrives before
            // then from failing.
            if (mViewPager != null)
                showDeleteDialog(mViewPager.getCurrentItem());
        } else if (vId == R.id.tvMakePublicPhoto) {
            popupWindowDismiss();
            new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Move_photo_to_public_album).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton("Yes", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movePhoto();
                }
            }).setCanceledOnTouchOutside(true).show();
        }
    }

    /**
     * Does nothing when the popup is not built or not showing, so dismiss, onDestroy and every
     * popup item can call it freely.
     */
    private void popupWindowDismiss() {
        if (mEditPhotoMorePopupWindow != null && mEditPhotoMorePopupWindow.isShowing())
            mEditPhotoMorePopupWindow.dismiss();
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    /**
     * Puts index and type in the arguments Bundle so they survive the fragment being recreated,
     * and resets the static private-album flag to true.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type, boolean private_support) {
        GalleryDialogEditFragment galleryDialogFragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        galleryDialogFragment.setArguments(bundle);
        isSupportPrivateAblum = true;
        return galleryDialogFragment;
    }

    /**
     * Same as the three-argument factory but leaves the static private-album flag as it is.
     */
    public static GalleryDialogEditFragment newInstance(int index, int type) {
        GalleryDialogEditFragment galleryDialogFragment = new GalleryDialogEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        bundle.putInt(KEY_TYPE, type);
        galleryDialogFragment.setArguments(bundle);
        return galleryDialogFragment;
    }

    /**
     * Photos shown in the pager. For public photos it is filled here from the profile. For private
     * and luxury it is replaced by the list the profile getter returns, so the adapter and later
     * removals work on that list object.
     */
    LinkedList<PictureBean> pictureBeans = new LinkedList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read on every attach; a missing value means page 0 of the public album.
        index = getArguments().getInt(KEY_INDEX, 0);
        type = getArguments().getInt(KEY_TYPE, 0);
        // The public album shows live photos first, then the profile's deleted (denied) photos
        // flagged with setDeleted(true). With 3 live and 2 denied photos, pages 0 to 2 are live
        // and pages 3 and 4 are denied.
        switch (type) {
            case PUBLIC_PHOTO:
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0)
                    pictureBeans.addAll(App.getCurrentUser().getComplete_profile_info().getPictures());
                if (App.getCurrentUser().getComplete_profile_info().getDeleted_pictures() != null && App.getCurrentUser().getComplete_profile_info().getDeleted_pictures().size() > 0) {
                    LinkedList<PictureBean> deletedBeans = App.getCurrentUser().getComplete_profile_info().getDeleted_pictures();
                    for (PictureBean deletedBean : deletedBeans) {
                        // Sets the flag on the profile's own bean objects, so the flag also shows
                        // wherever else those beans are used.
                        deletedBean.setDeleted(true);
                        pictureBeans.add(deletedBean);
                    }
                }
                break;
            case PRIVATE_PHOTO:
                // Private photos use the profile's list directly, with no extra denied entries
                // added.
                pictureBeans = App.getCurrentUser().getComplete_profile_info().getPrivate_pictures();
                break;
            case LUXURY_PHOTO:
                // Luxury photos are stored under the key "9" of the extra-pictures map; when there
                // is no entry under that key, an empty list is used instead.
                if (App.getCurrentUser().getComplete_profile_info().getExtra_pictures().get("9") == null)
                    pictureBeans = new LinkedList<>();
                else
                    pictureBeans = App.getCurrentUser().getComplete_profile_info().getExtra_pictures().get("9");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme with no title bar, so the gallery covers the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.setCancelable(true);
        // Cancelling the progress dialog (back key) cancels whichever of the five requests are
        // still pending.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (call != null)
                    call.cancel();
                if (call1 != null)
                    call1.cancel();
                if (call2 != null)
                    call2.cancel();
                if (call3 != null)
                    call3.cancel();
                if (call4 != null)
                    call4.cancel();
            }
        });
        mViewPager = (MultipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);

        mEditPhotoMorePopupWindow = new EditPhotoMorePopupWindow(getActivity());
        mTvMore = (TextView) view.findViewById(R.id.tvMore);
        // Reads pictureBeans.get(index), so the list must hold an entry at index before the view
        // is built.
        setMoreButton();
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A denied photo's "more" button shows the deny icon and deletes straight away,
                // with no popup and no confirmation.
                int currentItem = mViewPager.getCurrentItem();
                if (pictureBeans.get(currentItem).isDeleted()) {
                    deletePhoto();
                    return;
                }
                if (null != mEditPhotoMorePopupWindow) {
                    if (mEditPhotoMorePopupWindow.isShowing()) {
                        mEditPhotoMorePopupWindow.dismiss();
                    } else {
                        // Public albums pass false for page 0 (the main photo) and true for the
                        // others. Private and luxury albums always pass false.
                        if (type == PUBLIC_PHOTO) {
                            if (currentItem == 0) {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                            } else {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, true);
                            }
                        } else if (type == PRIVATE_PHOTO || type == LUXURY_PHOTO) {
                            mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                        }
                        // Places the popup so its right edge sits 10dp inside the button's right
                        // edge. With a 120px button, a 400px popup and 30px of padding, the x
                        // offset is 120 - 400 - 30 = -310, so the popup's right edge lands 30px
                        // left of the button's right edge.
                        int width = mEditPhotoMorePopupWindow.getContentView().getMeasuredWidth();
                        int myWidth = mTvMore.getWidth();
                        int padding = (int) ViewUtil.dip2px(getContext(), 10);
                        mEditPhotoMorePopupWindow.showAsDropDown(mTvMore, myWidth - width - padding, 0);
                    }
                }
            }
        });
        // The popup calls back into this fragment's onClick for each item.
        mEditPhotoMorePopupWindow.setItemListener(this);

        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
        ivEditDesc = (TextView) view.findViewById(R.id.ivEditDesc);
        mChangeStateLayout = (RelativeLayout) view.findViewById(R.id.change_state_layout);
        // Lets a long caption scroll inside its TextView instead of being cut off.
        photo_description_edit.setMovementMethod(ScrollingMovementMethod
                .getInstance());
        // The adapter gets the same list object, so in-place changes to pictureBeans appear after
        // notifyDataSetChanged. The Runnable lets the adapter close the dialog.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        // The indicator is one-based: index 2 in a list of 5 shows "3/5".
        indicator.setText((index + 1) + "/" + pictureBeans.size());
        // Caption text is cleaned by StringUtils.deleteUselessEnter, and the caption strip is
        // hidden when the cleaned text is empty.
        PictureBean pictureBean = pictureBeans.get(index);
        if (pictureBean != null) {
            String text = pictureBean.getDesc();
            photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
        }

        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            rl_descriptionback.setVisibility(View.GONE);
        } else {
            rl_descriptionback.setVisibility(View.VISIBLE);
        }

        // Direct buttons in change_state_layout; their visibility depends on the type, set by the
        // switch below.
        mImageViewSetAvatar = (TextView) view.findViewById(R.id.imageview_set_as_avatar);
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });

        mImageViewSetPrivacyLockOrUnlock = (TextView) view.findViewById(R.id.imageview_change_privacy_option);
        mImageViewSetPrivacyLockOrUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Move_photo_to_private_album).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        movePhoto();
                    }
                }).setCanceledOnTouchOutside(true).show();
            }
        });
        // On private photos this button only shows an information dialog. ViewUtils.isFastClick
        // drops repeated taps so only one dialog opens.
        mImageViewSetPubilc = (TextView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewUtils.isFastClick()) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder();
                    dialog.setMsg(R.string.This_is_a_private_phot).setCanceledOnTouchOutside(true).setPositiveButton(R.string.OK,  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        // Sets the direct buttons for the album type. Luxury hides them all, removes the caption
        // button's margins and hides the whole change-state row. It then falls into default, which
        // does nothing.
        switch (type) {
            case PUBLIC_PHOTO:
                // The main photo (page 0) cannot be made the main photo again, so its button is
                // hidden.
                if (index == 0)
                    mImageViewSetAvatar.setVisibility(View.GONE);
                else
                    mImageViewSetAvatar.setVisibility(View.VISIBLE);
                mImageViewSetPubilc.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.VISIBLE);
                break;
            case PRIVATE_PHOTO:
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.VISIBLE);
                mImageViewSetPrivacyLockOrUnlock.setBackgroundResource(R.drawable.public_to_private);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                break;
            case LUXURY_PHOTO:
                mImageViewSetAvatar.setVisibility(View.GONE);
                mImageViewSetPrivacyLockOrUnlock.setVisibility(View.GONE);
                mImageViewSetPubilc.setVisibility(View.GONE);
                LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) ivEditDesc.getLayoutParams();
                lps.setMargins(0, 0, 0, 0);
                ivEditDesc.setLayoutParams(lps);
                mChangeStateLayout.setVisibility(View.GONE);
            default:
                break;
        }
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Delete_photo).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming here opens showDeleteDialog, which asks a second time before
                    // deletePhoto runs.
                    showDeleteDialog(mViewPager.getCurrentItem());
                }
            }).setCanceledOnTouchOutside(true);
        }
        mImageViewDelete = (TextView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips showing the dialog when the host activity is already finishing.
                if (!getActivity().isFinishing())
                    delteDialog.show();
            }
        });

        ivEditDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDescDialog();
            }
        });

        // Keeps index and the screen in step with the pager: the more icon, the indicator, the
        // caption strip and, for public albums, the set-as-main button.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                setMoreButton();
                indicator.setText((position + 1) + "/" + pictureBeans.size());

                if (pictureBeans.get(position).getFrom_local() == 1) {
                } else if (pictureBeans.get(position).isDeleted()) {
                }
                String text = pictureBeans.get(position).getDesc();
                photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
                if (TextUtils.isEmpty(photo_description_edit.getText())) {
                    rl_descriptionback.setVisibility(View.GONE);
                } else {
                    rl_descriptionback.setVisibility(View.VISIBLE);
                }
                if (type == PUBLIC_PHOTO) {
                    if (index == 0)
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    else
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Treats a touch as a tap when its horizontal travel from down to up is under 10 pixels,
        // and closes the gallery. For example, down at x=200 and up at 205 closes it, while up at
        // 260 is a swipe. Returning false leaves the swipe to the pager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;
                }
                return false;
            }
        });

        if (pictureBeans.get(index).getFrom_local() == 1) {
        } else if (pictureBeans.get(index).isDeleted()) {
        }

        iv_dismiss_gallery = (ImageView) view.findViewById(R.id.iv_dismiss_gallery);
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Picks the deny icon for denied photos and the menu icon otherwise, based on
     * pictureBeans.get(index).
     */
    private void setMoreButton() {
        Drawable img;
        if (pictureBeans.get(index).isDeleted())
            img = ViewUtils.getDrawable(R.drawable.deny_deletephoto);
        else
            img = ViewUtils.getDrawable(R.drawable.profile_more_menu);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size (the 1.0 factor leaves it unchanged).
        img.setBounds(0, 0, (int) (1.0 * img.getMinimumWidth()), (int) (1.0 * img.getMinimumHeight()));
        // SRC_IN tints every opaque pixel white whatever the icon's own colours.
        img.setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        mTvMore.setCompoundDrawables(null, img, null, null);
    }

    /**
     * Opens a new caption editor each time, for the photo at index when it opens. On Done it sends
     * the new text and, on success, updates the caption view, the bean, the adapter and other
     * listeners.
     */
    private void showEditDescDialog() {
        editDesDialog = new EditDesDialog(getContext());
        final PictureBean pictureBean = pictureBeans.get(index);
        String desc = pictureBean.getDesc();
        // Prefills the editor only when a caption exists; an empty or null caption leaves the
        // editor at its default.
        if (!TextUtils.isEmpty(desc)) {
            editDesDialog.setContent(desc);
        }
        // This loading dialog is separate from progressDialog, so its cancel listener does not
        // cancel call2.
        final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(getContext());
        editDesDialog.setDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDesDialog.hideSoftKeyboard();
                loadingDialog.show();
                CustomCallBack customCallBack = new CustomCallBack() {
                    @Override
                    public void onSuccess(Call call, BaseBean responds) {
                        // Shows the caption strip even if the new caption is empty; the success
                        // path does not re-check for empty text.
                        rl_descriptionback.setVisibility(View.VISIBLE);
                        String text = editDesDialog.getContent();
                        photo_description_edit.setText(StringUtils.deleteUselessEnter(text));

                        // Updates the bean captured when the editor opened and writes it back at
                        // the current index before the adapter refreshes.
                        pictureBean.setDesc(editDesDialog.getContent());
                        pictureBeans.set(index, pictureBean);
                        galleryFullScreenAdapter.notifyDataSetChanged();

                        editDesDialog.cancel();
                        pictureBean.setActive(0);
                        PhotoUpdateEvent event = new PhotoUpdateEvent();
                        // PhotoUpdateEvent tells other screens that the photo data changed.
                        EventUtils.post(event);
                    }

                    @Override
                    public void onFinish(Call call) {
                        super.onFinish(call);
                        if (loadingDialog != null) {
                            loadingDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // The callback can arrive after the fragment is detached, when getContext
                        // is null; no toast is shown then.
                        if (getContext() != null) {
                            ToastHelper.showToast(getContext(), R.string.edit_photo_desc_failed);
                        }
                    }

                };


                // Public photos use updatePhotoDesc; private and luxury photos share
                // updateExtraPhotoDesc.
                if (type == GalleryDialogEditFragment.PUBLIC_PHOTO) {
                    call2 = HttpApiClient.updatePhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
                    call2.enqueue(customCallBack);
                } else {
                    call2 = HttpApiClient.updateExtraPhotoDesc(pictureBean.getItem_id(), editDesDialog.getContent());
                    call2.enqueue(customCallBack);
                }
            }
        });
        editDesDialog.show();
    }

    /**
     * One slot per request kind: call moves between albums, call1 sets the main photo, call2 edits
     * a caption, call3 deletes and call4 checks the album limit. The progress dialog's cancel
     * listener and onDetach cancel all five.
     */
    Call call,call1,call2,call3,call4;
    /**
     * Makes the photo at index the first public photo, which this code treats as the main photo.
     * The set-as-main button is hidden while the request is pending and shown again on failure or
     * error; onFinish closes the spinner.
     */
    private void setAsHeader() {
        progressDialog.show();

        final PictureBean pictureBean = pictureBeans.get(index);

        mImageViewSetAvatar.setVisibility(View.INVISIBLE);
        call1 = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean responds) {

                // Swaps the two photos. With [A,B,C,D] and index 2: remove C gives [A,B,D], add at
                // 0 gives [C,A,B,D], removing A at 1 gives [C,B,D], and adding A at 2 gives
                // [C,B,A,D].
                pictureBeans.remove(index);//移除要设置为首张的photo
                pictureBeans.add(0, pictureBean);
                PictureBean temp = pictureBeans.get(1);//把原来的首张移除，放到item(index)位置
                pictureBeans.remove(1);
                pictureBeans.add(index, temp);

                // pictureBeans also holds the appended denied photos, so the profile's public list
                // is rebuilt without them before it is stored and saved.
                LinkedList<PictureBean> realPictures = new LinkedList<>();
                if (pictureBeans != null && pictureBeans.size() > 0) {
                    for (PictureBean pictureBean : pictureBeans) {
                        if (!pictureBean.isDeleted()) {
                            realPictures.add(pictureBean);
                        }
                    }
                }
                galleryFullScreenAdapter.notifyDataSetChanged();
                App.getCurrentUser().getComplete_profile_info().setPictures(realPictures);
                App.saveUser();

                // The listener gets the old index, where the previous main photo now sits.
                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                // Jumps back to page 0 so the new main photo is in view.
                mViewPager.setCurrentItem(0);

                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
                // Chooses between two message strings based on NetworkUtil.isNetworkAvaliable.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }

        });
    }

    /**
     * Maps the album type to its destination tag and starts the limit check for the photo at the
     * current index. The boolean returned by the check is not used here.
     */
    private void movePhoto() {
        switch (type) {
            case PUBLIC_PHOTO:
                isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
                break;
            case PRIVATE_PHOTO:
                isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
                break;
            case LUXURY_PHOTO:
                isCanExchangePhotoAlbum(type, index, LUXURYTOPUB);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the limit check and returns at once. The returned value is isCanMoveToOther as it was
     * before this request's reply. The real decision is made in onSuccess, which then calls
     * exchangePhotoAlbum.
     */
    private boolean isCanExchangePhotoAlbum(final int state, final int curIndex, final String toWhere) {
        progressDialog.show();
        // Public albums query canUploadPhoto with 11; private and luxury albums use 1.
        int constant = 1;
        switch (state) {
            case PUBLIC_PHOTO:
                constant = 11;
                break;
            case PRIVATE_PHOTO:
                constant = 1;
                break;
            case LUXURY_PHOTO:
                constant = 1;
                break;
            default:
                break;
        }
        call4 = RestClient.canUploadPhoto(constant);
        call4.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {

                // The server's "1" sets the flag first, but the type switch below always
                // overwrites it for the three known types.
                if ("1".equals(resultBean.getResult())) {
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }
                // The final decision rests on local counts against integer resources. Moving out
                // of public checks the private count against private_album_num. Moving out of
                // private or luxury checks the public count against public_album_num. With 6
                // private photos and a limit of 6, 6 < 6 fails and the move is refused.
                switch (type) {
                    case PUBLIC_PHOTO:
                        if (App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().size() < getResources().getInteger(R.integer.private_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case PRIVATE_PHOTO:
                        if (App.getCurrentUser().getComplete_profile_info().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    case LUXURY_PHOTO:
                        if (App.getCurrentUser().getComplete_profile_info().getPictures().size() < getResources().getInteger(R.integer.public_album_num)) {
                            isCanMoveToOther = true;
                        } else {
                            isCanMoveToOther = false;
                        }
                        break;
                    default:
                        break;
                }
                // The spinner stays up here; exchangePhotoAlbum closes it on refusal or in its own
                // onFinish.
                exchangePhotoAlbum(curIndex, toWhere, isCanMoveToOther);

            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                // Failure and error paths close the spinner themselves because onFinish below does
                // not.
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);
            }

            @Override
            public void onError(BaseBean baseBean) {
                progressDialog.dismiss();
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
        return isCanMoveToOther;
    }

    /**
     * Builds a confirm dialog whose positive button calls deletePhoto for the current index.
     */
    public void showDeleteDialog(int index) {
        final CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder().setCanceledOnTouchOutside(true).setMsg(R.string.Delete_photo).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto();
            }
        });
        // getChildCount counts the page views the pager holds (up to three with an offscreen limit
        // of 1), not the photos. One child swaps in the main-photo warning title and message.
        if (type == PUBLIC_PHOTO && mViewPager.getChildCount() == 1) {
            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);

        }
        dialog.show();
    }

    /**
     * Deletes the photo at index. Denied photos use deleteDeniedPhoto. Others use deletePhoto with
     * null for public and "1" for private or luxury. On success the bean is removed from the
     * matching profile lists, the profile is saved, events are posted and the gallery closes.
     */
    private void deletePhoto() {
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size())
            index = pictureBeans.size() - 1;

        // The deleted flag set in onAttach decides both the endpoint and which profile list the
        // bean is removed from.
        if (pictureBean.isDeleted()) {
            call3 = HttpApiClient.deleteDeniedPhoto("" + pictureBean.getItem_id());
        } else {
            call3 = HttpApiClient.deletePhoto("" + pictureBean.getItem_id(), (type == PUBLIC_PHOTO ? null : "1"));
        }
        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean responds) {
                // Removal is by object from the profile's lists. pictureBeans shrinks only when it
                // is the same list object as one of them, and the size checks below depend on
                // that.
                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                // Any exception while updating the lists is swallowed, so App.saveUser and the
                // events below still run.
                try {
                    if (pictureBean.isDeleted()) {
                        LinkedList<PictureBean> deleted_pictures = profileBean.getDeleted_pictures();
                        if (deleted_pictures != null) {
                            deleted_pictures.remove(pictureBean);
                        }
                    } else {
                        LinkedList<PictureBean> pictures = profileBean.getPictures();
                        if (pictures != null) {
                            pictures.remove(pictureBean);
                        }
                    }

                    if (type == GalleryDialogEditFragment.PRIVATE_PHOTO) {
                        LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                        if (privatePictures != null) {
                            privatePictures.remove(pictureBean);
                        }

                    }
                    if (type == GalleryDialogEditFragment.LUXURY_PHOTO) {
                        LinkedList<PictureBean> luxuries = profileBean.getExtra_pictures().get("9");
                        if (luxuries != null) {
                            luxuries.remove(pictureBean);
                        }
                    }
                } catch (Exception exception) {
                }
                App.saveUser();

                // Position 0 holds the main photo, so deleting it posts AvatarUpdatedEvent; this
                // happens for every album type.
                if (index == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // An empty album posts NoPhotoEvent, flagged as private for the private album, and
                // closes the gallery.
                if (pictureBeans.size() == 0) {
                    NoPhotoEvent event = new NoPhotoEvent();
                    if (type == PRIVATE_PHOTO)
                        event.setPrivateNoPhoto(true);
                    EventBus.getDefault().post(event);
                    dismiss();
                } else {
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();

                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }

                // Refreshes the caption for whatever photo is now at index before the final
                // dismiss.
                if (pictureBeans.size() <= 0) {
                    dismiss();
                } else {
                    String text = pictureBeans.get(index).getDesc();
                    photo_description_edit.setText(StringUtils.deleteUselessEnter(text));

                    if (TextUtils.isEmpty(photo_description_edit.getText())) {
                        rl_descriptionback.setVisibility(View.GONE);
                    } else {
                        rl_descriptionback.setVisibility(View.VISIBLE);
                    }
                }
                // PhotoUpdateMomentsEvent carries the deleted bean so its listeners can tell which
                // photo was removed.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(pictureBean));
                // Closes the gallery after every successful delete, whatever the branches above
                // did.
                dismiss();
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean baseBean) {
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
    }

    /**
     * Moves the photo at curIndex when the limit check allowed it. Nothing happens if curIndex is
     * no longer inside the list. When refused, it closes the spinner, shows the album-limit toast
     * and closes the gallery.
     */
    private void exchangePhotoAlbum(final int curIndex, final String toWhere, final boolean isCanUpload) {
        if (curIndex < pictureBeans.size()) {
            final PictureBean pictureBean = pictureBeans.get(curIndex);
            if (isCanUpload) {
                // PUBTOEXTRA sends "to_extra" (public to private); every other tag sends "to_pub".
                // The third argument is an empty string.
                call = HttpApiClient.changePhotoAlbum(toWhere.equals(PUBTOEXTRA) ? "to_extra" : "to_pub", "" + pictureBean.getItem_id(), "");
                call.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean responds) {
                        // Moves the bean between the cached profile's lists to match the server,
                        // saves, shows a success toast and closes the gallery.
                        switch (type) {
                            case PUBLIC_PHOTO:
                                App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
                                App.getCurrentUser().getComplete_profile_info().getPictures().remove(pictureBean);
                                App.saveUser();
                                // Moving the public photo at position 0 moves the main photo, so
                                // the avatar is refreshed.
                                if (curIndex == 0) {
                                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                                }
                                ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_private_album_success), 1, ToastUtils.TOAST_LEVEL_SUCCESS);
                                dismiss();
                                break;
                            case PRIVATE_PHOTO:
                                App.getCurrentUser().getComplete_profile_info().getPictures().add(pictureBean);
                                App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().remove(pictureBean);
                                App.saveUser();
                                // A public list of size 1 after the add means the moved photo is
                                // now the only, and so main, public photo.
                                if (App.getCurrentUser().getComplete_profile_info().getPictures().size() == 1) {
                                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                                }
                                ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success), 1, ToastUtils.TOAST_LEVEL_SUCCESS);
                                dismiss();
                                break;
                            case LUXURY_PHOTO:
                                App.getCurrentUser().getComplete_profile_info().getPictures().add(pictureBean);
                                App.getCurrentUser().getComplete_profile_info().getExtra_pictures().get("9").remove(pictureBean);
                                App.saveUser();
                                if (App.getCurrentUser().getComplete_profile_info().getPictures().size() == 1) {
                                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                                }
                                ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success), 1, ToastUtils.TOAST_LEVEL_SUCCESS);
                                dismiss();
                                break;
                            default:
                                break;
                        }
                        // These refreshes run after dismiss inside each case and still update the
                        // fragment's views and listeners.
                        EventBus.getDefault().post(new PhotoUpdateEvent());
                        galleryFullScreenAdapter.notifyDataSetChanged();
                        // index is not changed by the move, so the indicator shows the same
                        // position over the new size.
                        indicator.setText((index + 1) + "/" + pictureBeans.size());

                        if (onItemRemoveListener != null) {
                            onItemRemoveListener.onItemRemoved(index);
                        }

                        if (pictureBeans.size() <= 0) {
                            dismiss();
                        } else {
                            String text = pictureBeans.get(index).getDesc();
                            photo_description_edit.setText(StringUtils.deleteUselessEnter(text));

                            if (TextUtils.isEmpty(photo_description_edit.getText())) {
                                rl_descriptionback.setVisibility(View.GONE);
                            } else {
                                rl_descriptionback.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(BaseBean baseBean) {
                        // Shows the server's error message only when it is not empty; otherwise
                        // the error is silent.
                        if (!TextUtils.isEmpty(baseBean.getErrmsg())) {
                            ToastUtils.textToast(baseBean.getErrmsg());
                        }
                    }

                });
            } else {
                // The spinner from isCanExchangePhotoAlbum is closed here because no second
                // request is sent.
                progressDialog.dismiss();
                ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
                dismiss();
            }
        }
    }

    /**
     * Also closes the popup, which is a separate window and would not close with the dialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        popupWindowDismiss();
    }

    /**
     * Hides the caption editor's soft keyboard before the fragment pauses.
     */
    @Override
    public void onPause() {
        if (editDesDialog != null) {
            editDesDialog.hideSoftKeyboard();
        }
        super.onPause();
    }

    /**
     * Drops the listener and cancels each of the five pending requests before the fragment leaves
     * its activity.
     */
    @Override
    public void onDetach() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (call != null)
            call.cancel();
        if (call1 != null)
            call1.cancel();
        if (call2 != null)
            call2.cancel();
        if (call3 != null)
            call3.cancel();
        if (call4 != null)
            call4.cancel();
        super.onDetach();
    }

    /**
     * Closes the popup window and drops the listener before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        popupWindowDismiss();
        super.onDestroy();
    }

    /**
     * Receives the pager position affected by a set-as-main, delete or album move.
     */
    public interface OnItemRemoveListener {
        void onItemRemoved(int position);
    }

    public interface OnDeleteCallBack {
        void typePicture(int position);
    }

    /**
     * X in pixels of the last ACTION_DOWN on the pager, compared on ACTION_UP to tell a tap from a
     * swipe.
     */
    float lastX = 0;
}
