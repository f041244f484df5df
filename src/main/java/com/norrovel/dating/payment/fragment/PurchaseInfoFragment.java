/*
 * Shows the details of one purchase passed in the fragment arguments: transaction ID, user name,
 * kind, price, purchase and expiry dates, plus a help link and an FAQ link. viewCreated reads the
 * PurchaseItem and a hide-FAQ flag from the arguments, so the fragment must be created through
 * newInstance or be given those extras some other way. Both links use MyClickableSpan, which tells
 * them apart by the ID of the TextView that was clicked.
 */
package com.norrovel.dating.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PurchaseItem;

/**
 * Payment详情界面的展示
 */

public class PurchaseInfoFragment extends BaseFragment {

    public static PurchaseInfoFragment newInstance(Bundle args) {
        PurchaseInfoFragment fragment = new PurchaseInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Argument key for the Serializable PurchaseItem; viewCreated casts it without a null check,
     * so it must be present.
     */
    public static final String PURCHASE_INFO = "PURCHASE_INFO";
    /**
     * Argument key for the boolean that hides the FAQ line; a missing value reads as false, so the
     * FAQ stays visible.
     */
    public static final String PURCHASE_Hide_FAQ = "purchase_info";

    @BindViewById(id = "payment_detail_info_lab_sid")
    private View mTextLab0;

    @BindViewById(id = "payment_detail_info_lab_un")
    private View mTextLab1;

    @BindViewById(id = "payment_detail_info_lab_pt")
    private View mTextLab2;

    @BindViewById(id = "payment_detail_info_lab_sr")
    private View mTextLab3;

    @BindViewById(id = "payment_detail_info_lab_pd")
    private View mTextLab4;

    @BindViewById(id = "payment_detail_info_lab_nbd")
    private View mTextLab5;


    @BindViewById(id = "payment_detail_info_sid")
    private TextView mTextView0;

    @BindViewById(id = "payment_detail_info_un")
    private TextView mTextView1;

    @BindViewById(id = "payment_detail_info_pt")
    private TextView mTextView2;

    @BindViewById(id = "payment_detail_info_sr")
    private TextView mTextView3;

    @BindViewById(id = "payment_detail_info_pd")
    private TextView mTextView4;

    @BindViewById(id = "payment_detail_info_nbd")
    private TextView mTextView5;

    @BindViewById(id = "payment_detail_info_click")
    private TextView mClickTextView;

    @BindViewById(id = "payment_detail_info_content")
    private TextView mContentTextView;
    @BindViewById(id = "payment_detail_faq")
    private TextView mPaymentFAPTextView;
    private boolean need_hide_faq;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_info, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        UserBean userBean = App.getCurrentUser();
        SpannableString pan = new SpannableString(ViewUtils.getString(R.string.payment_detail_info_click));
        // The span covers only the first 8 characters, the length of "Get help", so the string
        // resource must begin with that phrase for the whole link to be clickable.
        pan.setSpan(new MyClickableSpan(getActivity()), 0, "Get help".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mClickTextView.setText(pan);
        mClickTextView.setMovementMethod(LinkMovementMethod.getInstance());
        PurchaseItem purchaseItem = (PurchaseItem) getArguments().getSerializable(PURCHASE_INFO);
        need_hide_faq = getArguments().getBoolean(PURCHASE_Hide_FAQ);
        // A transaction ID of exactly "_Free" is shown as "None"; any other value, including an
        // empty one, is shown as it is.
        if (!TextUtils.isEmpty(purchaseItem.trans_id) && "_Free".equals(purchaseItem.trans_id)) {
            mTextView0.setText("None");
        } else {
            mTextView0.setText(purchaseItem.trans_id);
        }
        mTextView1.setText(userBean.getUsername());
        mTextView2.setText(purchaseItem.kind);
        // A price of "Free" is shown alone; otherwise the currency follows it, so price "9.99"
        // with currency "USD" gives "9.99 USD".
        if (!TextUtils.isEmpty(purchaseItem.price) && "Free".equals(purchaseItem.price)) {
            mTextView3.setText(purchaseItem.price);
        } else {
            mTextView3.setText(purchaseItem.price + " " + purchaseItem.currency);
        }
        mTextView4.setText(changeDate(purchaseItem.payment_date));
        mTextView5.setText(changeDate(purchaseItem.expire_date));
        String content = ViewUtils.getString(R.string.payment_detail_info_view, getAppLable(getActivity()));
        mContentTextView.setText(content);


        SpannableString panFAQ = new SpannableString(ViewUtils.getString(R.string.purchases_bottom_tip));
        // Only the last three characters, the length of "FAQ", are clickable, so the tip text must
        // end with that word.
        panFAQ.setSpan(new MyClickableSpan(getActivity()), panFAQ.length() - "FAQ".length(), panFAQ.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPaymentFAPTextView.setText(panFAQ);
        mPaymentFAPTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The FAQ text and its span are set even when hidden; GONE also removes the view from the
        // layout.
        if(need_hide_faq){
            mPaymentFAPTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the label of the app's own package. The context argument is not used, and a
     * NameNotFoundException yields "Unknown".
     */
    public String getAppLable(Context context) {
        PackageManager packageManager = App.getInstance().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(App.getInstance().getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo)
                : "Unknown");
        return applicationName;
    }

    /**
     * Reorders a dash-separated date of at least three parts as the second part, then the first
     * part, then the third part prefixed with "20", so "12-Mar-19" becomes "Mar 12, 2019". With
     * fewer parts the input is returned unchanged, and a null input throws on split.
     */
    private String changeDate(String src) {
        String[] strs = src.split("-");
        if (strs != null && strs.length >= 3) {
            src = strs[1] + " " + strs[0] + ", 20" + strs[2];
        }
        return src;
    }

    /**
     * Serves both clickable texts. onClick picks the action by the ID of the view holding the
     * span, so a new link needs its own ID branch.
     */
    private class MyClickableSpan extends ClickableSpan {
        public Context mContext;

        public MyClickableSpan(Context c) {
            mContext = c;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The help link opens the Google Play help page through ACTION_VIEW, using the
            // activity captured when the span was made.
            if (id == R.id.payment_detail_info_click) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://support.google.com/googleplay/answer/2476088?referrer=-1456430140&hl=en"));
                mContext.startActivity(browserIntent);
            } else if (id == R.id.payment_detail_faq) {
                // The FAQ link opens the Settings page with a target-page extra and a flag to
                // clear the back stack.
                Bundle bundle = new Bundle();
                bundle.putInt("extra_target_page",277);
                bundle.putBoolean("clear_back_stack",true);
                openPage("Settings",bundle);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws both links underlined in the theme text color instead of the default link
            // style.
            ds.setUnderlineText(true);
            ds.setColor(mContext.getResources().getColor(R.color.text_theme));
        }
    }
}
