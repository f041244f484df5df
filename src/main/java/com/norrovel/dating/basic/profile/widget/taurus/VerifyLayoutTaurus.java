/*
 * Adds one call to the Pisces verification section, which removes the certified entry;
 * construction and drawing come entirely from VerifyLayoutPisces.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.widget.pisces.VerifyLayoutPisces;

/**
 * The verification section of the Taurus about tab: photo verification and the certified
 * (income) entry, which the about tab can hide.
 */
public class VerifyLayoutTaurus extends VerifyLayoutPisces {

    public VerifyLayoutTaurus(Context context) {
        this(context, null);
    }

    public VerifyLayoutTaurus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyLayoutTaurus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void HideCertified_Verify() {
        // The inherited layout must contain lnlVerifyGold, because the findViewById result is used
        // directly. GONE, unlike INVISIBLE, also frees the row's space.
        findViewById(R.id.lnlVerifyGold).setVisibility(GONE);
    }
}
