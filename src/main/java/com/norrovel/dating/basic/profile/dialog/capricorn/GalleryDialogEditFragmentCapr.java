/*
 * Shows a full-screen pager over the signed-in user's own photos and lets the user set the main
 * photo, move a photo to the other album, or delete it. onAttach must run before onCreateView: it
 * reads the index and type arguments and fills pictureBeans from the cached profile, and every
 * later step indexes into that list with the index field. Each action shows progressDialog, starts
 * a request held in one of the Call fields, and on success edits the cached profile lists, calls
 * App.saveUser(), posts EventBus events and usually dismisses the dialog. The progress dialog's
 * cancel listener and onDetach cancel whichever of the four calls are non-null.
 */
package com.norrovel.dating.basic.profile.dialog.capricorn;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.am.utility.utils.NetworkUtil;
import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.profile.dialog.GalleryDialogEditFragment;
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
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Full-screen dialog for paging through the current user's own public or private photos, with
 * options to set the main photo, move a photo between albums and delete it. It reads and writes
 * the cached profile behind App.getCurrentUser() and then calls App.saveUser().
 */
public class GalleryDialogEditFragmentCapr extends DialogFragment implements EditPhotoMorePopupWindow.ItemClickLister {

    public static final String TAG = "GalleryDialogFragment";

    /**
     * Static, so a value set through the three-argument newInstance is shared by every instance of
     * this class.
     */
    public static boolean isSupportPrivateAblum = true;

    /**
     * Argument keys written by newInstance and read in onAttach, where a missing key falls back to
     * 0.
     */
    public static final String KEY_INDEX = "index";

    public static final String KEY_TYPE = "type";

    /**
     * Values for the type argument; they decide which profile list fills pictureBeans and which
     * server request each action sends.
     */
    public static final int PUBLIC_PHOTO = 0;
    public static final int PRIVATE_PHOTO = 1;
    /**
     * Direction markers for exchangePhotoAlbum: PUBTOEXTRA is sent as "to_extra", and any other
     * value is sent as "to_pub".
     */
    public static final String PUBTOEXTRA = "pub_to_extra";
    public static final String PRIVATETOPUB = "privete_to_pub";

    private MultipleTouchViewPager mViewPager;

    private TextView indicator;

    /**
     * Calls in flight: call moves a photo between albums, call1 sets the main photo, call3
     * deletes, and call4 checks the album limit.
     */
    Call call, call1, call3, call4;

    private GalleryDialogEditFragment.OnDeleteCallBack onDeleteCallBack;

    private GalleryFullScreenAdapter galleryFullScreenAdapter;
    private ImageView iv_dismiss_gallery;
    private TextView photo_description_edit;

    /**
     * Written by the limit-check callback in isCanExchangePhotoAlbum and then passed to
     * exchangePhotoAlbum to allow or refuse the move.
     */
    boolean isCanMoveToOther = true;

    /**
     * Backing list for the pager. Each position here is the same page position in mViewPager. For
     * the public type the live pictures come first and the deleted ones follow, each flagged with
     * setDeleted(true).
     */
    LinkedList<PictureBean> pictureBeans = new LinkedList<>();

    private TextView mImageViewSetAvatar, mImageViewDelete, mImageViewSetPrivacyLockOrUnlock, mImageViewSetPubilc;


    private CustomAlertDialog delteDialog;

    /**
     * index tracks the page on screen. It starts from the arguments and onPageSelected updates it.
     * type is fixed from the arguments for the life of the fragment.
     */
    int index, type;


    private RelativeLayout rl_descriptionback;

    /**
     * Shown when a request starts and hidden by the request callbacks. Cancelling it with back
     * also cancels the pending calls.
     */
    CustomProgressDialog progressDialog;
    private EditDesDialog editDesDialog;

    public void setOnDeleteCallBack(GalleryDialogEditFragment.OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    /**
     * Item clicks from the popup menu, dispatched by view id. Each branch closes the popup before
     * showing its own dialog.
     */
    @Override
    public void onClick(View v) {
        // Setting the main photo asks for confirmation first, then runs setAsHeader on the current
        // index.
        if (v.getId() == R.id.tvDefaultPhoto) {
            popupWindowDismiss();
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(getActivity());
            confirmDialog.builder().setCanceledOnTouchOutside(true).setMsg(R.string.ask_set_main_photo).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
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
        } else if (v.getId() == R.id.tvMakePrivatePhoto) {
            popupWindowDismiss();
            // Confirming goes through movePhoto, which checks the album limit on the server before
            // anything is moved.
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
        } else if (v.getId() == R.id.tvDeletePhoto) {
            popupWindowDismiss();
            // Opens the delete confirmation for the page on screen. The null check covers a click
            // that arrives before onCreateView has set up the pager.
            if (mViewPager != null) {
                showDeleteDialog(mViewPager.getCurrentItem());
            }
        } else if (v.getId() == R.id.tvMakePublicPhoto) {
            popupWindowDismiss();
            // Same confirm-then-movePhoto flow as the private move; movePhoto picks the direction
            // from type, not from which item was clicked.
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

    private EditPhotoMorePopupWindow mEditPhotoMorePopupWindow;

    private TextView mTvMore;

    /**
     * Closes the popup only when it is showing. dismiss() and onDestroy call it too, so the popup
     * never outlives the dialog.
     */
    private void popupWindowDismiss() {
        if (mEditPhotoMorePopupWindow != null && mEditPhotoMorePopupWindow.isShowing()) {
            mEditPhotoMorePopupWindow.dismiss();
        }
    }

    /**
     * The onDeleteCallBack field and its setter use the interface of the same name from
     * GalleryDialogEditFragment, not this nested one.
     */
    public interface OnDeleteCallBack {
        void typePicture(int pos);
    }


    /**
     * Called with the current index after a successful main-photo change, delete or album move.
     * onDetach and onDestroy clear it.
     */
    private OnItemRemoveListener onItemRemoveListener;

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    public interface OnItemRemoveListener {
        void onItemRemoved(int pos);
    }

    /**
     * Stores the same arguments as the two-argument form, and sets the static
     * isSupportPrivateAblum to true whatever private_support holds.
     */
    public static GalleryDialogEditFragmentCapr newInstance(int index, int type, boolean private_support) {
        GalleryDialogEditFragmentCapr fragment = new GalleryDialogEditFragmentCapr();

        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        isSupportPrivateAblum = true;
        return fragment;
    }

    /**
     * Puts index and type into the fragment's arguments so they survive re-creation; onAttach
     * reads them back.
     */
    public static GalleryDialogEditFragmentCapr newInstance(int index, int type) {
        GalleryDialogEditFragmentCapr fragment = new GalleryDialogEditFragmentCapr();

        Bundle args = new Bundle();
        args.putInt(KEY_INDEX, index);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds pictureBeans from the cached profile before any view exists. For example, a public
     * profile with three pictures and one deleted picture gives a list of four: positions 0 to 2
     * are live and position 3 is flagged deleted.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        index = getArguments().getInt(KEY_INDEX, 0);
        type = getArguments().getInt(KEY_TYPE, 0);
        switch (type) {
            case PUBLIC_PHOTO:
                // Null and empty lists are skipped, so a profile with no pictures leaves
                // pictureBeans empty.
                if (App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() > 0) {
                    pictureBeans.addAll(App.getCurrentUser().getComplete_profile_info().getPictures());
                }
                if (App.getCurrentUser().getComplete_profile_info().getDeleted_pictures() != null && App.getCurrentUser().getComplete_profile_info().getDeleted_pictures().size() > 0) {
                    LinkedList<PictureBean> deletedBeans = App.getCurrentUser().getComplete_profile_info().getDeleted_pictures();
                    // The flag is set on the beans taken from the profile's deleted list. The More
                    // button and deletePhoto rely on it to pick the denied-photo icon and request.
                    for (PictureBean deletedBean : deletedBeans) {
                        deletedBean.setDeleted(true);
                        pictureBeans.add(deletedBean);
                    }
                }
                break;
            case PRIVATE_PHOTO:
                // Replaces the field's initial list with the list the profile returns for private
                // pictures. No deleted entries are added for this type.
                pictureBeans = App.getCurrentUser().getComplete_profile_info().getPrivate_pictures();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen, no-title theme makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * X position at ACTION_DOWN. The touch listener compares it with ACTION_UP to tell a tap from
     * a swipe.
     */
    float lastX = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_gallery_edit, container);
        progressDialog = new CustomProgressDialog(getContext());
        // The progress dialog can be cancelled with back. Cancelling aborts every non-null call,
        // because the dialog does not track which request it belongs to.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (call != null) {
                    call.cancel();
                }
                if (call1 != null) {
                    call1.cancel();
                }
                if (call3 != null) {
                    call3.cancel();
                }
                if (call4 != null) {
                    call4.cancel();
                }
            }
        });
        mViewPager = (MultipleTouchViewPager) view.findViewById(R.id.photo_viewpager);
        indicator = (TextView) view.findViewById(R.id.tv_indicator);
        mEditPhotoMorePopupWindow = new EditPhotoMorePopupWindow(getActivity());
        mTvMore = (TextView) view.findViewById(R.id.tvMore);
        // Runs before the pager exists, using the index set in onAttach. The list must already
        // hold that position.
        setMoreButton();
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewPager.getCurrentItem();
                // A deleted (denied) photo has no menu. Tapping More deletes it at once, with no
                // confirmation dialog.
                if (pictureBeans.get(currentItem).isDeleted()) {
                    deletePhoto();
                } else {
                    if (mEditPhotoMorePopupWindow != null) {
                        if (mEditPhotoMorePopupWindow.isShowing()) {
                            mEditPhotoMorePopupWindow.dismiss();
                        } else {
                            // The visibility flag is false for the first public photo and for
                            // every private photo, and true for any other public photo.
                            if (type == PUBLIC_PHOTO) {
                                if (currentItem == 0) {
                                    mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                                } else {
                                    mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, true);
                                }
                            } else if (type == PRIVATE_PHOTO) {
                                mEditPhotoMorePopupWindow.setPopupViewItemVisibility(type, false);
                            }
                            // The x offset lines the popup's right edge up 10dp inside the
                            // button's right edge. Example: button 120px, popup 300px, padding
                            // 30px gives 120 - 300 - 30 = -210, so the popup ends at x = 90. A
                            // content view that has not been measured yet reports width 0.
                            int i = mEditPhotoMorePopupWindow.getContentView().getMeasuredWidth();
                            int j = mTvMore.getWidth();
                            int paddingRight = (int) ViewUtil.dip2px(getContext(), 10);

                            mEditPhotoMorePopupWindow.showAsDropDown(mTvMore, j - i - paddingRight, 0);
                        }
                        // Runs whether the popup was just opened or closed, so the caption item is
                        // never offered here.
                        mEditPhotoMorePopupWindow.setEditCaptionVisible(View.GONE);
                    }
                }
            }
        });
        // Routes popup item clicks to this fragment's onClick.
        mEditPhotoMorePopupWindow.setItemListener(this);
        photo_description_edit = (TextView) view.findViewById(R.id.photo_description_edit);
        rl_descriptionback = (RelativeLayout) view.findViewById(R.id.rl_descriptionback);
        // Lets a long description scroll inside its fixed-height TextView.
        photo_description_edit.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The runnable lets a page dismiss the whole dialog. Later edits to pictureBeans are
        // followed by notifyDataSetChanged so the pager rebuilds its pages.
        galleryFullScreenAdapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(galleryFullScreenAdapter);
        // index must be a valid position: an empty pictureBeans or an index past its end makes
        // pictureBeans.get throw below. Example: index 2 of 5 shows "3/5".
        mViewPager.setCurrentItem(index);
        mViewPager.setOffscreenPageLimit(1);
        indicator.setText((index + 1) + "/" + pictureBeans.size());
        PictureBean pictureBean = pictureBeans.get(index);
        // The description is cleaned by StringUtils.deleteUselessEnter. Its bar is hidden when the
        // cleaned text is empty.
        if (pictureBean != null) {
            String desc = pictureBean.getDesc();
            photo_description_edit.setText(StringUtils.deleteUselessEnter(desc));
        }
        if (TextUtils.isEmpty(photo_description_edit.getText())) {
            rl_descriptionback.setVisibility(View.GONE);
        } else {
            rl_descriptionback.setVisibility(View.VISIBLE);
        }
        mImageViewSetAvatar = (TextView) view.findViewById(R.id.imageview_set_as_avatar);
        // Unlike the popup path, this button calls setAsHeader with no confirmation.
        mImageViewSetAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAsHeader();
            }
        });

        mImageViewSetPrivacyLockOrUnlock = (TextView) view.findViewById(R.id.imageview_change_privacy_option);
        // Same confirmation as the popup's private move, ending in movePhoto.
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


        mImageViewSetPubilc = (TextView) view.findViewById(R.id.imageview_change_public_option);
        mImageViewSetPubilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps. This button only explains that the photo is
                // private; it moves nothing.
                if (!ViewUtils.isFastClick()) {
                    final CustomAlertDialog dialog = new CustomAlertDialog(getContext()).builder();
                    dialog.setMsg(R.string.This_is_a_private_phot).setCanceledOnTouchOutside(true).setPositiveButton(R.string.OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        // Public pages show the lock button and hide the public button; the avatar button is
        // hidden on position 0, which is already the main photo. Private pages hide avatar and
        // lock and show the public button.
        switch (type) {
            case PUBLIC_PHOTO:
                if (index == 0) {
                    mImageViewSetAvatar.setVisibility(View.GONE);
                } else {
                    mImageViewSetAvatar.setVisibility(View.VISIBLE);
                }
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
        }
        // Built once and reused. Its positive button opens showDeleteDialog, so this path asks
        // twice before deletePhoto runs.
        if (delteDialog == null) {
            delteDialog = new CustomAlertDialog(getActivity()).builder().setMsg(R.string.Delete_photo).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(mViewPager.getCurrentItem());
                }
            }).setCanceledOnTouchOutside(true);
        }
        mImageViewDelete = (TextView) view.findViewById(R.id.imageview_delete);
        mImageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing a dialog on a finishing activity can throw, so the show is skipped then.
                if (!getActivity().isFinishing()) {
                    delteDialog.show();
                }

            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the visible page; setAsHeader, deletePhoto, movePhoto
                // and setMoreButton all read it.
                index = position;
                setMoreButton();
                indicator.setText((position + 1) + "/" + pictureBeans.size());


                if (pictureBeans.get(position).getFrom_local() == 1) {

                } else {
                    if (pictureBeans.get(position).isDeleted()) {
                    } else {
                    }
                }
                // Refreshes the description bar for the new page, with the same empty rule used in
                // onCreateView.
                String text = pictureBeans.get(position).getDesc();

                photo_description_edit.setText(StringUtils.deleteUselessEnter(text));
                if (TextUtils.isEmpty(photo_description_edit.getText())) {

                    rl_descriptionback.setVisibility(View.GONE);
                } else {
                    rl_descriptionback.setVisibility(View.VISIBLE);
                }
                // Only public pages offer set-as-main, and never on position 0.
                if (type == PUBLIC_PHOTO) {
                    if (GalleryDialogEditFragmentCapr.this.index == 0) {
                        mImageViewSetAvatar.setVisibility(View.GONE);
                    } else {
                        mImageViewSetAvatar.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A press and release less than 10px apart horizontally counts as a tap and closes
                // the dialog. Example: down at 200 and up at 205 closes it; up at 260 is a swipe
                // and the dialog stays open.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (Math.abs(lastX - event.getX()) < 10) {
                            dismiss();
                        }
                        break;

                    default:
                        break;

                }

                //点击事件不回传
                return false;
            }
        });

        if (pictureBeans.get(index).getFrom_local() == 1) {

        } else {
            if (pictureBeans.get(index).isDeleted()) {
            } else {
            }
        }
        iv_dismiss_gallery = (ImageView) view.findViewById(R.id.iv_dismiss_gallery);
        // Closes the dialog; the dismiss override also closes the popup.
        iv_dismiss_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Picks the More icon for the current index: the denied-photo icon for deleted entries,
     * otherwise the menu icon.
     */
    private void setMoreButton() {
        Drawable drawable1;
        if (pictureBeans.get(index).isDeleted()) {
            drawable1 = ViewUtils.getDrawable(R.drawable.deny_deletephoto);

        } else {
            drawable1 = ViewUtils.getDrawable(R.drawable.profilegallery_more_menu);
        }
        // setCompoundDrawables draws with the bounds already set, so they must be given first. The
        // factor 1.0 keeps the drawable's minimum size.
        drawable1.setBounds(0, 0, (int) (1.0 * drawable1.getMinimumWidth()),
                (int) (1.0 * drawable1.getMinimumHeight()));
        // SRC_IN keeps the drawable's shape and paints it white.
        drawable1.setColorFilter(ViewUtils.getColor(R.color.white),
                PorterDuff.Mode.SRC_IN);
        mTvMore.setCompoundDrawables(null, drawable1, null, null);
    }


    /***
     * 设为主照片
     */
    private void setAsHeader() {
        // Hides the avatar button while the request runs. onFailure and onError show it again, so
        // a failed request leaves it usable.
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        mImageViewSetAvatar.setVisibility(View.INVISIBLE);
        call1 = HttpApiClient.setPhotoOrder(pictureBean.getItem_id());
        call1.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                // Swaps the chosen photo with the old main photo. Example: [A,B,C,D] with index 2
                // becomes [A,B,D], then [C,A,B,D]; A is taken from slot 1, giving [C,B,D]; A goes
                // back in at 2, giving [C,B,A,D].
                pictureBeans.remove(index);
                pictureBeans.add(0, pictureBean);
                PictureBean pictureBean1 = pictureBeans.get(1);
                pictureBeans.remove(1);
                pictureBeans.add(index, pictureBean1);
                // Only entries not flagged deleted go to the profile's public list, in the new
                // order; deleted ones stay only in pictureBeans.
                LinkedList<PictureBean> realPictures = new LinkedList<>();
                if (pictureBeans != null
                        && pictureBeans.size() > 0) {
                    for (PictureBean bean : pictureBeans
                            ) {
                        if (!bean.isDeleted()) {
                            realPictures.add(bean);
                        }
                    }
                }

                galleryFullScreenAdapter.notifyDataSetChanged();
                App.getCurrentUser().getComplete_profile_info().setPictures(realPictures);
                App.saveUser();

                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                // Jumps to the new main photo at position 0, and the event tells listeners the
                // avatar changed.
                mViewPager.setCurrentItem(0);
                EventBus.getDefault().post(new AvatarUpdatedEvent(true));
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                mImageViewSetAvatar.setVisibility(View.VISIBLE);

            }

            // onFinish hides the progress dialog.
            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                mImageViewSetAvatar.setVisibility(View.VISIBLE);
                // Picks one of two toast texts depending on NetworkUtil.isNetworkAvaliable.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });
    }

    /**
     * Public photos go to the private album and private photos go to the public one, always for
     * the current index.
     */
    private void movePhoto() {
        switch (type) {
            case PUBLIC_PHOTO:
                isCanExchangePhotoAlbum(type, index, PUBTOEXTRA);
                break;
            case PRIVATE_PHOTO:
                isCanExchangePhotoAlbum(type, index, PRIVATETOPUB);
                break;
        }
    }

    /**
     * Maps state to the canUploadPhoto code: 11 for public, 1 for private. The request is
     * asynchronous, so the returned flag is its value before the response; the real decision is
     * made in onSuccess.
     */
    private boolean isCanExchangePhotoAlbum(int state, final int curIndex, final String toWhere) {
        progressDialog.show();
        int httpConstant = 1;
        switch (state) {
            case PUBLIC_PHOTO:
                httpConstant = 11;
                break;
            case PRIVATE_PHOTO:
                httpConstant = 1;
                break;
        }
        call4 = RestClient.canUploadPhoto(httpConstant);
        call4.enqueue(new CustomCallBack<ResultBean>() {
            @Override
            public void onSuccess(Call<ResultBean> call, ResultBean resultBean) {
                // The switch below sets the flag again from local album sizes, so the local count
                // decides. Example: with a private limit of 6, five private photos allow the move
                // and six refuse it.
                if ("1".equals(resultBean.getResult())) {
                    isCanMoveToOther = true;
                } else {
                    isCanMoveToOther = false;
                }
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
                }
                // The progress dialog stays open here. exchangePhotoAlbum hides it when refusing,
                // or when its own request finishes.
                exchangePhotoAlbum(curIndex, toWhere, isCanMoveToOther);
            }

            // onFinish in this callback does not hide the progress dialog, so onFailure and
            // onError hide it themselves.
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(Call<ResultBean> call) {
                super.onFinish(call);

            }

            @Override
            public void onError(BaseBean errorBean) {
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
     * getChildCount counts the page views the pager currently holds, not the list size. The
     * main-photo wording appears for public photos when only one page view exists.
     */
    public void showDeleteDialog(int pos) {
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
        if (type == PUBLIC_PHOTO && mViewPager.getChildCount() == 1) {
            dialog.setMsg(R.string.public_no_photo_delete).setTitle(R.string.Delete_Main_photo);
        }
        dialog.show();
    }

    /**
     * Reads the bean before the bounds clamp, so index must already be a valid position.
     */
    private void deletePhoto() {
        progressDialog.show();
        final PictureBean pictureBean = pictureBeans.get(index);
        if (index >= pictureBeans.size()) {
            index = pictureBeans.size() - 1;
        }

        // Deleted (denied) photos use their own request. Normal photos pass null for public and
        // "1" for private as the second argument.
        if (pictureBean.isDeleted()) {
            call3 = HttpApiClient.deleteDeniedPhoto(pictureBean.getItem_id() + "");
        } else {
            call3 = HttpApiClient.deletePhoto(pictureBean.getItem_id() + "", type == PUBLIC_PHOTO ? null : "1");
        }
        call3.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean response) {
                UserProfileBean profileBean = App.getCurrentUser().getComplete_profile_info();
                // Removes the bean from the profile list that matches its flag, and also from the
                // private list for the private type. Any exception is swallowed so saveUser still
                // runs.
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
                    if (type == PRIVATE_PHOTO) {
                        LinkedList<PictureBean> privatePictures = profileBean.getPrivate_pictures();
                        if (privatePictures != null) {
                            privatePictures.remove(pictureBean);
                        }
                    }
                } catch (Exception e) {

                }
                App.saveUser();
                // Deleting position 0 removes the main photo, so avatar listeners are notified.
                if (GalleryDialogEditFragmentCapr.this.index == 0) {
                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                }
                // An empty list posts NoPhotoEvent, marked private for the private type, and
                // closes the dialog.
                if (pictureBeans.size() == 0) {
                    NoPhotoEvent noPhotoEvent = new NoPhotoEvent();
                    if (type == PRIVATE_PHOTO) {
                        noPhotoEvent.setPrivateNoPhoto(true);
                    }
                    EventBus.getDefault().post(noPhotoEvent);
                    dismiss();
                } else {
                    mViewPager.getAdapter().destroyItem(mViewPager, 0, mViewPager.getChildAt(index));
                    indicator.setText((index + 1) + "/" + pictureBeans.size());
                }
                galleryFullScreenAdapter.notifyDataSetChanged();


                if (onItemRemoveListener != null) {
                    onItemRemoveListener.onItemRemoved(index);
                }
                // Refreshes the description bar for the page now at index, using the same empty
                // rule as elsewhere.
                if (pictureBeans.size() > 0) {
                    String text = pictureBeans.get(index).getDesc();
                    photo_description_edit.setText(StringUtils.deleteUselessEnter(text));

                    if (TextUtils.isEmpty(photo_description_edit.getText())) {
                        rl_descriptionback.setVisibility(View.GONE);
                    } else {
                        rl_descriptionback.setVisibility(View.VISIBLE);
                    }
                } else {
                    dismiss();
                }
                // Posts the general photo update and a moments update carrying the deleted bean;
                // the dialog is then closed on every successful delete.
                EventBus.getDefault().post(new PhotoUpdateEvent());
                EventBus.getDefault().post(new PhotoUpdateMomentsEvent(pictureBean));
                dismiss();
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                progressDialog.dismiss();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Picks one of two toast texts depending on NetworkUtil.isNetworkAvaliable.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(App.getInstance(), com.norrovel.dating.lib.R.string.network_offline_msg);
                }
            }
        });

    }

    /**
     * Does nothing when curIndex is past the end of the list. When isCanUpload is false, the move
     * is refused with a limit toast and the dialog closes.
     */
    private void exchangePhotoAlbum(final int curIndex, final String toWhere, boolean isCanUpload) {
        if (curIndex < pictureBeans.size()) {
            final PictureBean pictureBean = pictureBeans.get(curIndex);
            if (isCanUpload) {
                // The third argument is sent as an empty string.
                call = HttpApiClient.changePhotoAlbum(toWhere.equals(PUBTOEXTRA) ? "to_extra" : "to_pub", pictureBean.getItem_id() + "", "");
                call.enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        switch (type) {
                            case PUBLIC_PHOTO:
                                // The bean is added to the private album and removed from the
                                // public one. Moving position 0 takes away the main photo, so the
                                // avatar event fires.
                                App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().add(pictureBean);
                                App.getCurrentUser().getComplete_profile_info().getPictures().remove(pictureBean);
                                App.saveUser();
                                if (curIndex == 0) {
                                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                                }
                                ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_private_album_success), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_SUCCESS);
                                dismiss();
                                break;

                            case PRIVATE_PHOTO:
                                // A public album that now holds exactly one photo means the moved
                                // photo became the main one, so the avatar event fires.
                                App.getCurrentUser().getComplete_profile_info().getPictures().add(pictureBean);
                                App.getCurrentUser().getComplete_profile_info().getPrivate_pictures().remove(pictureBean);
                                App.saveUser();
                                if (App.getCurrentUser().getComplete_profile_info().getPictures().size() == 1) {
                                    EventBus.getDefault().post(new AvatarUpdatedEvent(true));
                                }
                                ToastUtils.textToast(App.getInstance(), ViewUtils.getString(R.string.Photo_has_been_moved_to_public_album_success), Toast.LENGTH_LONG, ToastUtils.TOAST_LEVEL_SUCCESS);
                                dismiss();
                                break;
                        }
                        // These refreshes run after dismiss() has been called in both cases above.
                        EventBus.getDefault().post(new PhotoUpdateEvent());

                        galleryFullScreenAdapter.notifyDataSetChanged();
                        indicator.setText((index + 1) + "/" + pictureBeans.size());
                        if (onItemRemoveListener != null) {
                            onItemRemoveListener.onItemRemoved(index);
                        }
                        if (pictureBeans.size() > 0) {
                            String text = pictureBeans.get(index).getDesc();

                            photo_description_edit.setText(StringUtils.deleteUselessEnter(text));

                            if (TextUtils.isEmpty(photo_description_edit.getText())) {
                                rl_descriptionback.setVisibility(View.GONE);

                            } else {
                                rl_descriptionback.setVisibility(View.VISIBLE);
                            }
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onFinish(Call<BaseBean> call) {
                        super.onFinish(call);
                        progressDialog.dismiss();
                    }

                    // Shows the server's error message only when it is non-empty.
                    @Override
                    public void onError(BaseBean errorBean) {
                        if (!TextUtils.isEmpty(errorBean.getErrmsg())) {
                            ToastUtils.textToast(errorBean.getErrmsg());
                        }
                    }
                });
            } else {
                progressDialog.dismiss();
                ToastUtils.textToast(getActivity(), R.string.Photo_album_limit);
                dismiss();
            }
        }
    }

    /**
     * Also closes the popup, which is a separate window and would otherwise stay on screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        popupWindowDismiss();
    }

    /**
     * Hides the soft keyboard of the description editor, if one exists, before the fragment
     * pauses.
     */
    @Override
    public void onPause() {
        if (editDesDialog != null) {
            editDesDialog.hideSoftKeyboard();
        }
        super.onPause();
    }

    /**
     * Drops the listener and cancels every pending call before detaching, so no callback runs
     * against a detached fragment.
     */
    @Override
    public void onDetach() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        if (call != null) {
            call.cancel();
        }
        if (call1 != null) {
            call1.cancel();
        }
        if (call3 != null) {
            call3.cancel();
        }
        if (call4 != null) {
            call4.cancel();
        }
        super.onDetach();
    }

    /**
     * Clears the listener again and closes the popup window before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (onItemRemoveListener != null) {
            onItemRemoveListener = null;
        }
        popupWindowDismiss();
        super.onDestroy();

    }
}
