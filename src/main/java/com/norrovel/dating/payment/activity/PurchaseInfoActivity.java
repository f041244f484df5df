/*
 * Shows one PurchaseInfoFragment under a centred purchase-info title and passes the launching
 * intent's extras to it unchanged.
 */
package com.norrovel.dating.payment.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.fragment.PurchaseInfoFragment;

@BindLayoutById(layoutId = "activity_purchase_info")
public class PurchaseInfoActivity extends ToolbarActivity {

    /**
     * Bundle key for a Serializable PurchaseItem. PurchaseListActivity also uses it when it builds
     * a PurchaseInfoFragment.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";

    @Override
    protected void initUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The animations must be set before replace so that they apply to this transaction.
        fragmentTransaction.setCustomAnimations(R.anim.push_right_in,R.anim.push_right_out);
        Fragment mPrivacyFragment = PurchaseInfoFragment.newInstance(getIntent().getExtras());
        // replace puts the fragment into lnlContentView. State loss is tolerated if the activity
        // has already saved its state.
        fragmentTransaction.replace(R.id.lnlContentView, mPrivacyFragment).commitAllowingStateLoss();
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.payment_purchase_info_title);
    }

}
