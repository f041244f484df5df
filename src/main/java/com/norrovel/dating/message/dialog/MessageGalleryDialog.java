/*
 * Full-screen gallery of chat pictures from one conversation partner, built on GalleryFragment,
 * which pages through the pictures using the views and adapter handed over by the getters below. A
 * report icon is shown only for pictures that came from the server. Tapping it opens
 * ReportActivity, and the report it collects comes back as a ReportSuccessEvent on the event bus.
 * That event is sent to the server through reportConcern for the picture currently on screen. The
 * bus is registered when the view is created and unregistered on dismiss, so events reach this
 * gallery only while it is open.
 */
package com.norrovel.dating.message.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.am.utility.utils.NetworkUtil;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.ReportSuccessEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.norrovel.dating.lib.widget.MultipleTouchViewPager;
import com.norrovel.dating.lib.widget.SnackTopPopup;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.db.MessageDao;
import com.norrovel.dating.message.model.Picture;
import com.norrovel.dating.message.util.BeanMapper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class MessageGalleryDialog extends GalleryFragment {


    /**
     * Argument key for the other user's id, which is sent with every photo report.
     */
    public static final String ARG_USER_ID = "user_id";

    @BindViewById
    private FrameLayout flContentView;
    @BindViewById
    private MultipleTouchViewPager mViewPager;
    @BindViewById
    private TextView tvIndicator;
    @BindViewById
    private TextView tvDescription;
    @BindViewById
    private View ivReport;

    private String userId;
    private GalleryFullScreenAdapter adapter;
    /**
     * Built fresh on each reportConcern call and shown only after the server accepts the report.
     */
    private CustomAlertDialog reportSuccessDialog  = null;

    /**
     * Read back from the arguments in onAttach and forwarded unchanged to ReportActivity.
     */
    private boolean blockByMe = false;

    /**
     * Creates a gallery dialog showing the given pictures.
     *
     * @param defaultIndex the default display index.
     */
    public static MessageGalleryDialog newInstance(int defaultIndex, List<Picture> pictures, String userId,boolean blockByMe) {
        // All state travels in the argument bundle, so onAttach can rebuild it when the fragment
        // is recreated.
        MessageGalleryDialog messageGalleryDialog = new MessageGalleryDialog();
        Bundle args = new Bundle();
        args.putInt("default_index", defaultIndex);
        args.putString(ARG_USER_ID, userId);
        args.putSerializable("picture_bean_list", (Serializable) BeanMapper.pictures2PictureBean(pictures));
        // Stored as a boxed Boolean under this key, which getBoolean in onAttach reads back.
        args.putSerializable("USER_PRIFILE_BEAN", blockByMe);
        messageGalleryDialog.setArguments(args);
        return messageGalleryDialog;

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Requires arguments set by newInstance; otherwise getArguments returns null and this line
        // throws.
        userId = getArguments().getString(ARG_USER_ID);
        blockByMe = getArguments().getBoolean("USER_PRIFILE_BEAN");
    }

    @Override
    public void onShowImage(int index) {

        // Local pictures cannot be reported, so the icon is hidden; an adapter type of 0 also
        // hides it, overriding the first check (from_local 0 with type 0 gives GONE).
        if (pictureBeans.get(index).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        // Uses the adapter field, which is assigned only in getAdapter, so that must have run
        // before the first picture is shown.
        if (adapter.getType(index) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_message_gallery, container, false);
        // Fills the @BindViewById fields from this layout; the getters below return null until
        // this has run.
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDismiss so report results are delivered only while the
        // gallery is open.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Wrapped so that an unregister failure cannot stop the dismiss that has already happened.
        try {
            EventUtils.unregisterEventBus(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClickEvent(ids = "ivReport")
    public void onClickEvent(View view){
        // isFastClick guards against double taps opening the report screen twice.
        if (!ViewUtils.isFastClick()) {
            showReport();
        }
    }

    private void showReport() {
        String[] reportArray = getResources().getStringArray(R.array.sendImageReportOption);


        Intent intentReport = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", userId);
        // This type string is what onReportSuccessEvent matches, so reports raised by other
        // screens are ignored here.
        bundle.putString("reportType", "messagePhoto");
        bundle.putStringArray("reportList", reportArray);
        bundle.putBoolean("USER_PRIFILE_BEAN", blockByMe);
        intentReport.putExtras(bundle);
        startActivity(intentReport);


    }

    @Subscribe
    public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
        if (reportSuccessEvent == null) {
            return;
        }
        if (!TextUtils.isEmpty(reportSuccessEvent.reportType)) {
            if ("messagePhoto".equals(reportSuccessEvent.reportType)) {
                // index is the position currently shown, so the report applies to whatever picture
                // is on screen when the event arrives.
                reportConcern(pictureBeans.get(index).getPicture(), reportSuccessEvent.selectItem,reportSuccessEvent.moreDetail,reportSuccessEvent.files);
            }
        }



    }

    protected void reportConcern(final String imgUrl, final String reason, final String moreDetail, List<File> files) {

        // The OK button has an empty listener; the dialog only needs a button to close it.
        reportSuccessDialog = new CustomAlertDialog(this.getContext()).builder().setTitle(R.string.Reported_common_words).setNegativeButton(R.string.label_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        final CustomProgressDialog progressDialog = new CustomProgressDialog(this.getContext());
        // The cast requires this fragment to be hosted by a BaseActivity.
        final SnackTopPopup popup = new SnackTopPopup((BaseActivity) this.getContext(), ViewUtils.getString(R.string.network_offline));
        progressDialog.show();

        RestClient.report_message_photo(userId, imgUrl, reason, moreDetail,files).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                // Only these two reasons also delete the message locally, by the shown picture's
                // message id; other reasons leave the chat history unchanged.
                if (reason != null && (reason.contains("Pron") || reason.contains("Children Abuse"))) {

                    MessageDao messageDao = new MessageDao();
                    messageDao.deleteImageMsg(pictureBeans.get(index).getMessageId());
                    // Each call opens its own MessageDao, so it is closed straight after the
                    // delete.
                    messageDao.closeRealm();


                }

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(imgUrl);
                // Eviction is skipped when the bitmap is not in Fresco's memory cache.
                boolean inMemoryCache = imagePipeline.isInBitmapMemoryCache(uri);
                if (inMemoryCache) {
                    imagePipeline.evictFromCache(uri);

                }

                progressDialog.dismiss();
                reportSuccessDialog.show();
                // Closing the gallery also triggers onDismiss, which unregisters this fragment
                // from the event bus.
                MessageGalleryDialog.this.dismiss();

            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                // With the network available the offline toast is shown; without it the offline
                // message string is used instead.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
                // Server-side errors show the offline popup anchored to mContentView rather than a
                // toast.
                popup.showAsDropDown(mContentView);
            }
        });

    }

    @Override
    protected View getContentView() {
        return flContentView;
    }

    @Override
    protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override
    protected TextView getDescriptionView() {
        return tvDescription;
    }

    @Override
    protected GalleryFullScreenAdapter getAdapter() {
        // Creates a new adapter on each call and replaces the field that onShowImage and
        // onPageSelected read; the callback closes the whole gallery.
        adapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override
            public void run() {
                MessageGalleryDialog.this.dismiss();
            }
        });
        return adapter;
    }

    @Override
    public boolean isShowDesc() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Applies the same report-icon rules as onShowImage each time the user swipes to a
        // picture.
        if (pictureBeans.get(position).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (adapter.getType(position) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }
}
