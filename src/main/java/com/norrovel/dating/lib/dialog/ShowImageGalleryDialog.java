/*
 * Image gallery fragment for one user's pictures that lets the viewer report a remote picture and
 * then closes itself. newInstance packs the start index, user id and picture list into arguments.
 * onShowImage and onPageSelected, overrides of the base gallery class, toggle the report button
 * for each picture. Tapping report opens ReportActivity; between onViewCreated and onDismiss the
 * fragment listens on the event bus, and a matching ReportSuccessEvent uploads the report for the
 * picture at the current index through RestClient. A successful upload evicts that picture from
 * Fresco's memory cache, shows a confirmation dialog and dismisses the gallery.
 */
package com.norrovel.dating.lib.dialog;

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
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.adapter.GalleryFullScreenAdapter;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.app.GalleryFragment;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.PictureBean;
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class ShowImageGalleryDialog extends GalleryFragment {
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
    /**
     * Built afresh on each reportConcern call and shown only after the upload succeeds.
     */
    private CustomAlertDialog reportSuccessDialog = null;
    /**
     * Set by getAdapter; onShowImage and onPageSelected read it, so getAdapter must have run
     * before either is called.
     */
    private GalleryFullScreenAdapter adapter;

    public static ShowImageGalleryDialog newInstance(int index, List<PictureBean> datas, String user_id) {
        ShowImageGalleryDialog fragment = new ShowImageGalleryDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("default_index", index);
        arguments.putString(ARG_USER_ID, user_id);
        // The cast needs the passed list to be Serializable at runtime, as ArrayList is; any other
        // list type throws ClassCastException here.
        arguments.putSerializable("picture_bean_list", (Serializable) datas);
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        userId = getArguments().getString(ARG_USER_ID);
    }

    @Override
    public void onShowImage(int index) {
        // Report is hidden for pictures whose from_local is 1 and for adapter type 0; the type
        // check runs last, so it overrides a VISIBLE set just above. Example: a remote picture
        // (from_local 0) of type 0 ends up GONE.
        if (pictureBeans.get(index).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (adapter.getType(index) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_show_images_gallery, container, false);
        MasonViewUtils.getInstance(getContext()).inject(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in onDismiss; only while registered can onReportSuccessEvent
        // receive ReportSuccessEvent posts.
        EventUtils.registerEventBus(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Unregistering is wrapped in try/catch so an exception there does not escape from
        // dismissal.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showReport() {
        String[] report = getResources().getStringArray(R.array.sendImageReportOption);
        Intent intentReport = new Intent(getActivity(), ReportActivity.class);
        Bundle bundle2 = new Bundle();
        // The report screen gets the user id from the arguments, the fixed type "messagePhoto" and
        // the option list; that type string is what onReportSuccessEvent later matches.
        bundle2.putString("user_profile_id", userId);
        bundle2.putString("reportType", "messagePhoto");
        bundle2.putStringArray("reportList", report);
        intentReport.putExtras(bundle2);
        startActivity(intentReport);
    }


    @Subscribe public void onReportSuccessEvent(ReportSuccessEvent reportSuccessEvent) {
        if (reportSuccessEvent != null && !TextUtils.isEmpty(reportSuccessEvent.reportType)
                && "messagePhoto".equals(reportSuccessEvent.reportType)) {
            // Only events typed "messagePhoto" are acted on, and the report targets whichever
            // picture sits at the base class's index when the event arrives.
            reportConcern(pictureBeans.get(index).getPicture(), reportSuccessEvent.selectItem, reportSuccessEvent.moreDetail, reportSuccessEvent.files);
        }
    }

    protected void reportConcern(final String url, String reason, String more_detail, List<File> files) {
        reportSuccessDialog = new CustomAlertDialog(getContext()).builder().setTitle(getContext().getString(R.string.Reported_common_words))
                .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        final CustomProgressDialog progressDialog = new CustomProgressDialog(getContext());
        // The progress dialog and popup are created before the request starts; getContext() must
        // be a BaseActivity for this cast to succeed.
        final SnackTopPopup popup = new SnackTopPopup(((BaseActivity) getContext()), ViewUtils.getString(R.string.network_offline));

        progressDialog.show();
        RestClient.report_message_photo(userId, url, reason, more_detail, files).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                Uri uri = Uri.parse(url);
                // Evicting the reported URL from the bitmap memory cache means a later load of
                // that URL cannot reuse the cached bitmap.
                boolean isCached = imagePipeline.isInBitmapMemoryCache(uri);
                if (isCached)
                    imagePipeline.evictFromCache(uri);

                // Order on success: hide progress, show the confirmation, then dismiss this
                // gallery.
                progressDialog.dismiss();
                reportSuccessDialog.show();
                dismiss();

            }

            @Override public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                progressDialog.dismiss();
                // The message is picked by connectivity: network_offline when a network is
                // available, network_offline_msg when none is.
                if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
                    ToastUtils.textToastOnce(R.string.network_offline);
                } else {
                    ToastUtils.textToastOnce(R.string.network_offline_msg);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                progressDialog.dismiss();
                // Server-reported errors show the offline popup dropped below the base class's
                // content view instead of a toast.
                popup.showAsDropDown(mContentView);
            }
        });
    }

    @Override protected View getContentView() {
        return flContentView;
    }

    @Override protected MultipleTouchViewPager getViewPager() {
        return mViewPager;
    }

    @Override protected TextView getIndicatorView() {
        return tvIndicator;
    }

    @Override protected TextView getDescriptionView() {
        return tvDescription;
    }

    /**
     * A new adapter is created and stored on every call; the Runnable passed in lets the adapter
     * close the gallery.
     */
    @Override protected GalleryFullScreenAdapter getAdapter() {
        adapter = new GalleryFullScreenAdapter(getActivity(), pictureBeans, new Runnable() {
            @Override public void run() {
                dismiss();
            }
        });
        return adapter;
    }

    /**
     * Always asks the base class to show the description view.
     */
    @Override public boolean isShowDesc() {
        return true;
    }


    @Override
    public void onPageSelected(int index) {
        if (pictureBeans.get(index).getFrom_local() == 1) {
            ivReport.setVisibility(View.GONE);
        } else {
            ivReport.setVisibility(View.VISIBLE);
        }
        if (adapter.getType(index) == 0) {
            ivReport.setVisibility(View.GONE);
        }
    }


    @OnClickEvent(ids = {"ivReport"})
    public void onClickEvent(View view) {
        if (!ViewUtils.isFastClick()) {
            showReport();
        }
    }
}
