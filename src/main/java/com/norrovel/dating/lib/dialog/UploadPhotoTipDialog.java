/*
 * Shows a tip dialog about uploading a photo. The constructor inflates dialog_upload_photo_tip,
 * sets it as the content and lets MasonViewUtils inject the annotated btnGotIt from that view.
 * Afterwards, setOnGotClickListener attaches the caller's handler to the button.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

public class UploadPhotoTipDialog extends Dialog {

    @BindViewById
    private Button btnGotIt;
    private Context context;
    private View.OnClickListener onGotClickListener;

    public void setOnGotClickListener(View.OnClickListener onGotClickListener) {
        this.onGotClickListener = onGotClickListener;
        // This must be called after construction, when btnGotIt has been injected. The button only
        // does what the supplied listener does, so the listener decides whether the dialog closes.
        btnGotIt.setOnClickListener(onGotClickListener);
    }

    public UploadPhotoTipDialog(@NonNull Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    public UploadPhotoTipDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_photo_tip, null);
        setContentView(view);

        // Injection runs on the inflated view after setContentView, so btnGotIt is resolved from
        // dialog_upload_photo_tip.
        MasonViewUtils.getInstance(context).inject(this, view);
    }
}
