/*
 * Shows a single button that starts a camera-only photo verification through
 * UploadPhotoUtil.takePhoto. It then waits on the EventBus, joined in initUI and left in
 * onDestroy, for a photo VerifyEvent, and closes itself when one arrives.
 */
package com.norrovel.dating.basic.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.event.VerifyEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.UploadPhotoUtil;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import org.greenrobot.eventbus.Subscribe;

@BindLayoutById(layoutId = "activity_verify_beauty")
public class VerifyBeautyActivity extends ToolbarActivity implements IntentExtraDataKeyConfig {

    @BindViewById
    private TextView verify_btn;

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.label_verify_beauty);
    }

    @Override
    protected void initUI() {
        EventUtils.registerEventBus(this);
    }

    /**
     * The bundle fixes photo mode (verify_type 0) and marks the flow as camera-only through
     * is_only_take_photo.
     */
    @OnClickEvent(ids = {"verify_btn"})
    public void onClickListener(View view) {
        int id = view.getId();
        if (R.id.verify_btn == id) {
            Bundle bundle = new Bundle();
            bundle.putInt("ImageSelectorCallFrom", 100);
            bundle.putInt("verify_type", 0);
            bundle.putBoolean("is_verify_photo", true);
            bundle.putBoolean("is_only_take_photo", true);
            UploadPhotoUtil.takePhoto(mContext, bundle);
        }
    }

    /**
     * Only type 0 closes this screen; other VerifyEvent types are ignored.
     */
    @Subscribe
    public void onVerifySuccess(VerifyEvent event) {
        if (event != null) {
            // type 0: photo verified
            if (event.type == 0) {
                finish();
            }
        }
    }

    /**
     * Unregisters so events stop reaching the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregisterEventBus(this);
    }
}
