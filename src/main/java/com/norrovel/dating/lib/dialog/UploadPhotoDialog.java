package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;

/**
 * A centred card asking for a photo: a description, then the sources (library, camera, and where
 * allowed Facebook and Instagram) and, when the photo may be skipped, a skip row. The listener
 * gets the source index: 0 library, 1 camera, 2 Facebook, 3 Instagram.
 */
public class UploadPhotoDialog extends Dialog {

    private final Context mContext;
    private String mDesc;
    private OnItemListener mItemListener;
    private boolean canSkip = false;
    private boolean canFromFacebook = false;
    private boolean canFromInstagram = false;

    public UploadPhotoDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    public void setTvDesc(String desc) {
        mDesc = desc;
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    public void setCanSkip(Boolean canSkip) {
        this.canSkip = canSkip != null && canSkip;
    }

    public void setCanFromFacebook(boolean canFromFacebook) {
        this.canFromFacebook = canFromFacebook;
    }

    public void setCanFromInstagram(boolean canFromInstagram) {
        this.canFromInstagram = canFromInstagram;
    }

    @Override
    public void show() {
        float density = mContext.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * density);
        root.setBackground(bg);
        TextView title = row(mContext.getString(R.string.Upload_photo), Color.BLACK, pad);
        root.addView(title);
        if (!TextUtils.isEmpty(mDesc)) {
            root.addView(row(mDesc, Color.GRAY, pad));
        }
        addItem(root, R.string.btn_pick_photo, 0, pad);
        addItem(root, R.string.btn_take_photo, 1, pad);
        if (canFromFacebook) {
            addItem(root, R.string.choose_frome_facebook, 2, pad);
        }
        if (canFromInstagram) {
            addItem(root, R.string.choose_frome_instagram, 3, pad);
        }
        if (canSkip) {
            TextView skip = row(mContext.getString(R.string.label_cancel), Color.GRAY, pad);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.addView(skip);
        }
        setContentView(root);
        setCanceledOnTouchOutside(canSkip);
        setCancelable(canSkip);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        super.show();
    }

    private TextView row(String text, int color, int pad) {
        TextView row = new TextView(mContext);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    private void addItem(LinearLayout root, int textId, final int item, int pad) {
        TextView row = row(mContext.getString(textId), Color.rgb(0x33, 0x66, 0xcc), pad);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mItemListener != null) {
                    mItemListener.onItemClicked(UploadPhotoDialog.this, item);
                }
            }
        });
        root.addView(row);
    }

    public interface OnItemListener {
        void onItemClicked(Dialog dialog, int item);
    }
}
