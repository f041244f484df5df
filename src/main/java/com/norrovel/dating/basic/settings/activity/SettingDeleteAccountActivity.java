/*
 * Lets the user leave the app by disabling or deleting their account. A two-column grid lists the
 * leaving reasons. Picking one of the first five stores the reason and a power-of-two code in
 * shared fields and opens an action sheet; the sixth cell opens a subclass screen that collects a
 * free-text comment first. Disabling blanks the reason fields and goes straight to the request.
 * Deleting first checks, for golden users, whether a store subscription still auto-renews and
 * warns about it. Both paths end in the same disable request, told apart by isDeleteAccount. A
 * successful request clears the cached password and shows a thank-you dialog whose OK logs out.
 */
package com.norrovel.dating.basic.settings.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.am.utility.cache.ACache;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.http.HttpApiClient;
import com.norrovel.dating.basic.model.AutoRenewalStatusBean;
import com.norrovel.dating.basic.model.DeleteAccountReasonBean;
import com.norrovel.dating.basic.settings.adapter.DeleteAccountReasonAdapter;
import com.norrovel.dating.basic.settings.adapter.DividerGridItemDecoration;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.dialog.ActionSheetDialog;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.payment.PaymentService;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.Utils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.widget.NoScrollRecyclerView;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_setting_delete_account")
public class SettingDeleteAccountActivity extends ToolbarActivity {

    /**
     * Reason labels from the string array. The subclass reads it too, so it must be filled by
     * initUI before any submit.
     */
    protected String[] reasonsArray;
    /**
     * Reason, comment and code sent with the request. They are set by the grid or by the subclass,
     * and all three are blanked when the user chooses to disable.
     */
    protected String leavingReason;
    protected String comment;
    protected String leavingCode;
    /**
     * The action-sheet label the user picked; showThankDialog reads it to choose its title.
     */
    private String deleteAccountType;
    /**
     * Sent with the request to tell deletion apart from disabling, and read by
     * checkGoogleRecurringStatus.
     */
    private boolean isDeleteAccount;
    private DeleteAccountReasonAdapter mAdapter;

    @BindViewById
    private NoScrollRecyclerView rvReasonList;
    private List<DeleteAccountReasonBean> mList;
    private List<String> deleteAccountTypeList;
    private Call disableCall;


    /**
     * One icon per reason, matched by index. reasonsArray must not be longer than these six
     * entries, or initUI throws ArrayIndexOutOfBoundsException.
     */
    private int[] iconArray = {R.drawable.icon_leaving_reason_one, R.drawable.icon_leaving_reason_two, R.drawable.icon_leaving_reason_three, R.drawable.icon_leaving_reason_four,
            R.drawable.icon_leaving_reason_five, R.drawable.icon_leaving_reason_other};

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(mContext, R.color.color_nav_activity), PorterDuff.Mode.SRC_IN);
        mToolbar.setTitle("");
        setCenterTitle(ViewUtils.getString(R.string.label_delete_account));
    }

    @Override
    protected void initUI() {
        reasonsArray = ViewUtils.getStringArray(R.array.livingReasonOptions);
        mList = new ArrayList<>();
        for (int i = 0; i < reasonsArray.length; i++) {
            DeleteAccountReasonBean bean = new DeleteAccountReasonBean();
            bean.setContent(reasonsArray[i]);
            bean.setIcon(iconArray[i]);
            mList.add(bean);
        }

        deleteAccountTypeList = new ArrayList<>();
        // Index 0 is an empty entry, so the two labels that can be picked sit at indexes 1 and 2
        // of the sheet.
        deleteAccountTypeList.add("");
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_disable_my_account));
        deleteAccountTypeList.add(ViewUtils.getString(R.string.label_delete_my_account));

        // The lists above are built before this early return, so a layout without rvReasonList
        // still has reasonsArray and the sheet items ready.
        if (rvReasonList == null) {
            return;
        }
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        rvReasonList.setLayoutManager(mgr);
        mAdapter = new DeleteAccountReasonAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(new DeleteAccountReasonAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 5, the last reason, opens the free-text screen instead of the sheet;
                // that screen later submits with the same index.
                if (position == 5) {
                    Intent intent = new Intent(SettingDeleteAccountActivity.this, SettingDeleteAccountOtherActivity.class);
                    startActivity(intent);
                } else {
                    leavingReason = reasonsArray[position];
                    // The code is 2 to the power of the position, turned into a string from a
                    // double: position 3 gives 8.0, sent as "8.0".
                    leavingCode = Math.pow(2, position) + "";
                    showDeleteAccountDialog();
                }
            }
        });
        rvReasonList.addItemDecoration(new DividerGridItemDecoration(this));
        rvReasonList.setAdapter(mAdapter);
    }


    protected void showDeleteAccountDialog() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils
                        .getString(R.string.label_cancel))
                .setShowTip(true)
                .setShowTipCenter(true).setShowItemCenter(true)
                .setTip(ViewUtils.getString(R.string.delete_account_tip))
                .setItemTextColor(R.color.main_tab_text_color_selected).setItemFont(2)
                .addItems(deleteAccountTypeList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        // Ignores a tap that ViewUtils reports as coming too soon after the
                        // previous one, so a double tap does not start two requests.
                        if (ViewUtils.isFastClick()) {
                            return;
                        }

                        deleteAccountType = deleteAccountTypeList.get(itemPosition);
                        // The choice is matched by label text, not by position. Disabling sends no
                        // reason, code or comment.
                        if (ViewUtils.getString(R.string.label_disable_my_account).equals(deleteAccountType)) {
                            leavingReason = "";
                            leavingCode = "";
                            comment = "";
                            isDeleteAccount = false;
                            // 清除缓存的用户名
                            ACache.get(App.getInstance()).put("acache_user_name", "");
                            disableAccount();
                        } else if (ViewUtils.getString(R.string.label_delete_my_account).equals(deleteAccountType)) {
                            // The flag is set before the status check because both that check and
                            // the later request read it.
                            isDeleteAccount = true;
                            checkGoogleRecurringStatus();
                        }
                    }
                });
        actionSheetDialog.showMenu();
    }

    /**
     * Sends the one request used for both disabling and deleting, with whatever reason fields and
     * flag the caller left set.
     */
    public void disableAccount() {
        PaymentService paymentService = Utils.getPaymentService();
        // While the payment service reports an unhandled payment, no request is sent: the user
        // sees a payment-in-progress message and the service's setup is started.
        if(paymentService!= null && paymentService.isUnhandPayment()){
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }

        final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
        dialog.show();
        //封号
        disableCall = RestClient.disableAccount(App.getCurrentUser().getPassword(),
                FirebaseInstanceId.getInstance().getToken(), "" + App.getCurrentUser().getUsr_id(),
                comment, isDeleteAccount, leavingReason, leavingCode);
        // The progress dialog is cancelled only in onFinish, not in the individual outcome
        // handlers.
        disableCall.enqueue(new CustomCallBack() {
            @Override
            public void onSuccess(Call call, BaseBean baseBean) {
                showThankDialog();
                // Clears the cached password once the server accepts the request; the cached user
                // name was already cleared before the request.
                ACache.get(getApplicationContext()).put("acache_pass_word", "");
            }

            @Override
            public void onError(BaseBean baseBean) {
                ToastUtils.textToast(mContext, baseBean.getErrmsg());
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
            }

            @Override
            public void onFinish(Call call) {
                super.onFinish(call);
                dialog.cancel();
            }
        });

    }

    /**
     * Shows a message with a single OK button, and this activity is passed as that button's
     * listener.
     */
    private void show1BtnDialog(int content) {
        CustomAlertDialog builder = new CustomAlertDialog(mContext).builder();
        builder.setMsg(content)
                .setCanceledOnTouchOutside(true)
                .setPositiveButton(R.string.label_ok, this).show();
    }

    private void showThankDialog() {
        //弹出一个dialog框，提示ok，按ok登出
        CustomAlertDialog dialog = new CustomAlertDialog(mContext).builder().setCanceledOnTouchOutside(true);
        // Uses the hold title when the picked label equals the change-account string, and the
        // deletion title otherwise.
        if (deleteAccountType.equals(ViewUtils.getString(R.string.label_change_account))) {
            dialog.setTitle(ViewUtils.getString(R.string.tips_hold_account_successful));
        } else {
            dialog.setTitle(ViewUtils.getString(R.string.tips_delete_account_successful));
        }
        dialog.setMsg(ViewUtils.getString(R.string.tips_thanks_for_choose_us) + " " + PackageUtils.getAppLabel()
                + ViewUtils.getString(R.string.tips_confirm_account_delete))
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout runs only from OK; closing the dialog by touching outside it does
                        // not call logout.
                        Utils.logout(mContext);
                    }
                })
                .show();
    }

    /*
     * 检查自动续费状态，如果是删除账号的话
     * */
    public void checkGoogleRecurringStatus() {
        // Same pending-payment guard as in disableAccount, checked here before any status query.
        PaymentService paymentService = Utils.getPaymentService();
        if(paymentService!=null && paymentService.isUnhandPayment()){
            show1BtnDialog(R.string.tips_paying);
            paymentService.startSetup();
            return;
        }
        // 删除账号的时候加自动续费状态信息
        if (isDeleteAccount && getCurrentUser().isGolden()) {
            final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
            dialog.show();

            final String packageName = App.getInstance().getPackageName();
            HttpApiClient.checkGoogleRecurringStatus(packageName)
                    .enqueue(new CustomCallBack<AutoRenewalStatusBean>() {
                        @Override
                        public void onSuccess(Call<AutoRenewalStatusBean> call, AutoRenewalStatusBean bean) {
                            // Closes the progress dialog first, so neither the warning nor the
                            // request's own progress dialog appears on top of it.
                            dialog.cancel();
                            // A positive autorenewing value means renewal is still on. The user is
                            // warned, and deletion only proceeds after OK.
                            if (bean.autorenewing > 0) {
                                final CustomAlertDialog confirmDialog = new CustomAlertDialog(mContext);
                                MasonClickableSpan clickableSpan = new MasonClickableSpan(ViewUtils.getColor(R.color.text_theme), false, new MasonClickableSpan.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the app's store page through the market scheme,
                                        // and if starting that throws, through the web address
                                        // instead.
                                        try {
                                            String url = "market://details?id=" + packageName;
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            String url = "https://play.google.com/store/apps/details?id=" + packageName;
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                String tipStr = "";
                                // Months map to text: 0 or 1 gives one month, and 3 and 6 get
                                // their own words. Any other count, such as 12, leaves tipStr
                                // empty.
                                if (bean.getMonths() <= 1) {
                                    tipStr = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "one month");
                                } else if (bean.getMonths() == 3) {
                                    tipStr = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "three months");
                                } else if (bean.getMonths() == 6) {
                                    tipStr = String.format(ViewUtils.getString(R.string.tips_payment_auto_renewed), "six months");
                                }
                                String indexStr = ViewUtils.getString(R.string.label_google_play_store);
                                confirmDialog.builder()
                                        .setMsg(MasonClickableSpan.getSpannableString(tipStr, indexStr, clickableSpan))
                                        .setNegativeButton(R.string.label_ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                confirmDialog.dismiss();
                                                deleteAccount();
                                            }
                                        }).show();
                            } else {
                                deleteAccount();
                            }
                        }

                        // On error or failure the progress dialog closes and nothing is deleted.
                        @Override
                        public void onError(BaseBean errorBean) {
                            ToastUtils.textToast(mContext, errorBean.getErrmsg());
                            dialog.cancel();
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            super.onFailure(call, t);
                            dialog.cancel();
                        }
                    });
        } else {
            deleteAccount();
        }


    }

    /**
     * Clears the cached user name, then reuses disableAccount with isDeleteAccount already true,
     * so the pending-payment guard runs a second time.
     */
    private void deleteAccount() {
        // 清除缓存的用户名
        ACache.get(App.getInstance()).put("acache_user_name", "");
        disableAccount();
    }


}
