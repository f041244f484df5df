/*
 * Builds a dialog that inflates an upgrade layout, injects its views, and sizes the content to 90%
 * of the screen width. Callers attach their own handler to the upgrade button through
 * setUpgradeBtnClick.
 */
package com.norrovel.dating.browse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.am.utility.utils.ViewUtil;
import com.norrovel.dating.browse.R;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * upgrade dialog
 *
 */
public class UpgradeDialog extends Dialog {

    @BindViewById
    private FrameLayout mNewUpgradeLayout;
    @BindViewById
    private Button btnUpgrade;

    private Context mContext;

    public UpgradeDialog(@NonNull Context context) {
        // Defaults to the AlertDialogStyle theme.
        this(context, R.style.AlertDialogStyle);
    }

    public UpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The views are injected here in the constructor, so setUpgradeBtnClick works as soon as
        // the dialog exists.
        initView();
    }


    private void initView() {

        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upgrade_layout, null);
        MasonViewUtils.getInstance(mContext).inject(this, mContentView);
        setContentView(mContentView);

        // Width is 90% of the display width, truncated to int: a 1080-pixel-wide screen gives 972,
        // and the height wraps the content.
        mNewUpgradeLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        (int) (ViewUtil.getDisplayMetrics(mContext).widthPixels * 0.9),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );
    }


    public void setUpgradeBtnClick(View.OnClickListener onClickListener) {
        btnUpgrade.setOnClickListener(onClickListener);
    }

}
