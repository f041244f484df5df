/*
 * A dialog set up through chained setters. The constructor inflates the layout and routes both
 * buttons to onClick. The setters fill in the picture, the text, the button labels and the
 * optional cache key. onClick either launches the store or records the refusal, and then always
 * dismisses. For a refusal to be kept, callers must set the key before the user can tap "no".
 */
package com.norrovel.dating.message.singlechat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.message.R;

/**
 * Asks the user to rate the app after a chat message: "rate" opens the store page, "no" closes
 * the dialog and, when a cache key is given, stores "no" under it so the question is not asked
 * again.
 */
public class MessageRateUsDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final ImageView ivTitle;
    private final TextView tvMessage;
    private final Button btnRate;
    private final Button btnNo;
    /**
     * Read only when "no" is tapped, so it may be set at any time before that tap.
     */
    private String negativeCacheKey;

    public MessageRateUsDialog(Context context) {
        super(context, R.style.MasonAppTheme_Dialog);
        this.mContext = context;
        setContentView(R.layout.dialog_message_rate_us);
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnRate = (Button) findViewById(R.id.btnRate);
        btnNo = (Button) findViewById(R.id.btnNo);
        // Both buttons share this dialog as their listener; onClick tells them apart by view id.
        btnRate.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    /** The picture above the message; -1 shows none. */
    public MessageRateUsDialog displayImgTitle(int resId) {
        if (resId == -1) {
            ivTitle.setVisibility(View.GONE);
        } else {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setImageResource(resId);
        }
        // Returning this lets the setters be chained before show().
        return this;
    }

    public MessageRateUsDialog setMessage(int resId) {
        tvMessage.setText(resId);
        return this;
    }

    public MessageRateUsDialog setRateButton(int resId) {
        btnRate.setText(resId);
        return this;
    }

    public MessageRateUsDialog setNoButton(int resId) {
        btnNo.setText(resId);
        return this;
    }

    public MessageRateUsDialog setNegativeCacheKey(String key) {
        this.negativeCacheKey = key;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRate) {
            try {
                // The store link is built from the running app's own package name.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                // Needed because mContext may not be an Activity; starting an activity from a
                // non-Activity context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                // no store app on the device
            }
        } else if (v.getId() == R.id.btnNo && negativeCacheKey != null) {
            // The refusal is kept in the cache of the signed-in user, so another account on the
            // same device is asked anew.
            ACache.get(mContext, App.getCurrentUser().getUsr_id()).put(negativeCacheKey, "no");
        }
        // Reached on every click, including a failed store launch, so the dialog never stays open
        // after a tap.
        dismiss();
    }
}
