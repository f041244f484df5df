/*
 * Hosts the settings screens by swapping one child page at a time into the content container,
 * keyed by integer page ids. newInstance packs the start arguments, and initUI reads them when the
 * view is created or invalidate is called. It then calls switchPage, which sets the toolbar title,
 * builds the child page and commits it. Child pages call back through onPageChange to move
 * forward, and back() walks the fragment's own id stack. backStack, currPage and currPageStatus
 * are shared across these calls, and backStack's top is always the id most recently passed to
 * switchPage (other than 276).
 */
package com.norrovel.dating.basic.settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.VerifyEmailActivity;
import com.norrovel.dating.basic.settings.listener.OnPageChangeListener;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.Stack;

public class SettingsFragment extends BaseFragment implements PageConfig, IntentExtraDataKeyConfig,
        OnPageChangeListener {

    public static final int REQUEST_CODE_FEEDBACK = 1;

    private int targetPage;

    private String mExtraFromPage;

    private int faqItem = -1;

    private int navRes = R.drawable.tool_bar_back_button_select;

    private boolean isChangeNavByOption = true;

    protected OptionsFragment mOptionsFragment;

    private AccountChangeFragment mAccountFragment;

    private PasswordResetFragment mPasswordResetFragment;
    private UsernameChangeFragment mUsernameChangeFragment;

    private EmailResetFragment mEmailResetFragment;

    private AboutFragment mAboutFragment;

    private FAQFragment mFAQFragment;

    private ConnectionsFragment mConnectionsFragment;

    private NotificationFragment mNotificationFragment;

    private BlockListFragment mBlockListFragment;

    private PrivacyFragment mPrivacyFragment;

    private int currPageStatus;

    private Bundle bundle4web;

    private WebViewFragment mWebViewFragment;

    protected final Stack backStack = new Stack();

    protected BaseFragment currPage;

    /**
     * The bundle keys written here must match the ones initUI reads. A tag of -1 means no web
     * sub-page, and a faqItem of -1 means the FAQ opens without jumping to an item.
     */
    public static SettingsFragment newInstance(int targetPage, String mExtraFromPage, int faqItem, int tag, boolean isClearBackStack, boolean isChangeNavByOption) {
        SettingsFragment f = new SettingsFragment();
        Bundle bd = new Bundle();
        bd.putInt("extra_target_page", targetPage);
        bd.putString("EXTRA_FROM", mExtraFromPage);
        bd.putInt("extra_faq_item", faqItem);
        bd.putInt("target_tab", tag);
        bd.putBoolean("clear_back_stack", isClearBackStack);
        bd.putBoolean("change_nav_by_option", isChangeNavByOption);
        f.setArguments(bd);
        return f;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Resolved before initUI so switchToOptionsFragment uses the value a subclass returns.
        navRes = this.getNavIconForOption();
        Bundle bundle = getArguments();
        initUI(bundle);
    }

    /**
     * Subclasses can override this to give the options page a different left icon. The default is
     * the same back icon that every other page gets.
     */
    public int getNavIconForOption() {
        return R.drawable.tool_bar_back_button_select;
    }

    @Override
    public void invalidate(Bundle bundle) {
        initUI(bundle);
    }

    protected void initUI(Bundle bundle) {
        if (bundle != null) {
            // A missing key falls back to 257, the options page. When bundle is null, targetPage
            // keeps its earlier value.
            targetPage = bundle.getInt("extra_target_page", 257);
            mExtraFromPage = bundle.getString("EXTRA_FROM");
            faqItem = bundle.getInt("extra_faq_item", -1);
            final int tag = bundle.getInt("target_tab", -1);
            // bundle4web is only rebuilt when a tag is given, so an earlier tag stays in effect
            // for page 274. Example: tag 272 leads to the service agreement title.
            if (-1 != tag) {
                bundle4web = new Bundle();
                bundle4web.putInt("extra_target_page", tag);
            }
            final boolean isClearBackStack = bundle.getBoolean("clear_back_stack", false);
            // Clearing happens before switchPage pushes the target, so the stack ends up holding
            // only the target page.
            if (isClearBackStack) {
                clearBackStack();
            }
            isChangeNavByOption = bundle.getBoolean("change_nav_by_option", true);
        }
        switchPage(targetPage, false, false, bundle4web);
    }

    private void switchPage(int page, boolean needAnim, boolean isBack, Bundle bundle) {
        // the feedback page opens separately and is never kept in the back stack
        if (page != 276) {
            // This push happens even when switchPage later returns early, which occurs when
            // mActivity is null, or when page 274 gets no bundle.
            addToBackStack(page);
        }

        if (mActivity == null) return;
        final ToolbarActivity activity = (ToolbarActivity) mActivity;
        // The generic back icon is set first. switchToOptionsFragment may then replace it with
        // navRes.
        if (!activity.isFinished() && !activity.isFinishing() && isChangeNavByOption) {
            activity.setLeftImgSrc(R.drawable.tool_bar_back_button_select);
        }
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides the keyboard left open by a field on the outgoing page. Without this, it would
        // stay over the new page.
        final View view = activity.getCurrentFocus();
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (page == 257) {
            switchToOptionsFragment(activity);
        } else if (page == 258) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_notification).toUpperCase());
            mNotificationFragment = new NotificationFragment();
            currPage = mNotificationFragment;
        } else if (page == 260) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_privacy).toUpperCase());
            // The Privacy, EmailReset, PasswordReset and SettingsOptions pages come from
            // CorePageManager by name. This fragment registers as their listener so their
            // navigation comes back into onPageChange.
            mPrivacyFragment = (PrivacyFragment) CorePageManager.getInstance().getPage("Privacy", null, true);
            mPrivacyFragment.setListener(this);
            currPage = mPrivacyFragment;
        } else if (page == 259) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_blocked_members).toUpperCase());
            mBlockListFragment = new BlockListFragment();
            currPage = mBlockListFragment;
        } else if (page == 264) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_change_account).toUpperCase());
            mAccountFragment = new AccountChangeFragment();
            currPage = mAccountFragment;
        } else if (page == 263) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_email_reset).toUpperCase());
            // Only when the caller came from VerifyEmailActivity is the origin forwarded to the
            // email reset page. Otherwise that page gets no extras.
            if (VerifyEmailActivity.class.getSimpleName().equals(mExtraFromPage)) {
                Bundle extras = new Bundle();
                extras.putString("EXTRA_FROM", mExtraFromPage);
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", extras, true);
            } else {
                mEmailResetFragment = (EmailResetFragment) CorePageManager.getInstance().getPage("EmailReset", null, true);
            }
            mEmailResetFragment.setListener(this);
            currPage = mEmailResetFragment;
        } else if (page == 265) {
            activity.setCenterTitle(ViewUtils.getString(R.string.setting_connection).toUpperCase());
            mConnectionsFragment = new ConnectionsFragment();
            currPage = mConnectionsFragment;
        } else if (page == 262) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_password_reset).toUpperCase());
            mPasswordResetFragment = (PasswordResetFragment) CorePageManager.getInstance().getPage("PasswordReset", null, true);
            mPasswordResetFragment.setListener(this);
            currPage = mPasswordResetFragment;
        } else if (page == 275) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_change_username).toUpperCase());
            mUsernameChangeFragment = new UsernameChangeFragment();
            mUsernameChangeFragment.setListener(this);
            currPage = mUsernameChangeFragment;
        } else if (page == 261) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_about).toUpperCase());
            mAboutFragment = new AboutFragment();
            mAboutFragment.setListener(this);
            currPage = mAboutFragment;
        } else if (page == 274) {
            if (bundle == null) {
                return;
            }
            // The web page picks its title from the bundle's id: 272 means service agreement, and
            // any other value means privacy policy.
            if (bundle.getInt("extra_target_page") == 272) {
                activity.setCenterTitle(ViewUtils.getString(R.string.label_service_agreement).toUpperCase());
            } else {
                activity.setCenterTitle(ViewUtils.getString(R.string.label_privacy_policy).toUpperCase());
            }
            mWebViewFragment = WebViewFragment.newInstance(bundle);
            currPage = mWebViewFragment;
        } else if (page == 276) {
            // No child page is built here, so currPage still holds the previous page, and the
            // replace below commits that page again.
            openPageForResult("Feedback", REQUEST_CODE_FEEDBACK);
        } else if (page == 531) {
            activity.finish();
            return;
        } else if (page == 277) {
            activity.setCenterTitle(ViewUtils.getString(R.string.label_settings_faq).toUpperCase());
            mFAQFragment = new FAQFragment();
            mFAQFragment.setListener(this);
            // When an item index was passed through the arguments, the FAQ page is told to jump to
            // it.
            if (faqItem > -1) {
                mFAQFragment.setGoToItem(faqItem);
            }
            currPage = mFAQFragment;
        }
        // Forward moves slide in from the right, and back() passes isBack so the page slides in
        // from the left.
        if (needAnim) {
            if (!isBack) {
                fragmentTransaction.setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of that change not being restored.
        fragmentTransaction.replace(R.id.lnlContentView, currPage).commitAllowingStateLoss();
    }


    protected void switchToOptionsFragment(ToolbarActivity activity) {
        if (isChangeNavByOption) {
            activity.setLeftImgSrc(navRes);
        }
        activity.setCenterTitle(ViewUtils.getString(R.string.setting_title).toUpperCase());
        // Same lookup pattern as the other named pages, with this fragment as listener so option
        // taps reach onPageChange.
        mOptionsFragment = (OptionsFragment) CorePageManager.getInstance().getPage("SettingsOptions", null, true);
        mOptionsFragment.setListener(this);
        currPage = mOptionsFragment;
    }

    @Override
    public void onPageChange(int currPage, int targetPage) {
        // 每做跳转，存储当前页
        currPageStatus = currPage;
        // Passing a null bundle means a move to page 274 through this overload stops before any
        // transaction.
        switchPage(targetPage, true, false, null);
    }

    @Override
    public void onPageChange(int currPage, int targetPage, Bundle bundle) {
        // 每做跳转，存储当前页
        currPageStatus = currPage;
        switchPage(targetPage, true, false, bundle);
    }

    @Override
    public void backClick() {
        back();
    }

    @Override
    public boolean back() {
        // Returns true when there is no earlier page, so the caller can handle back itself.
        // Returns false once this fragment has switched pages.
        boolean result = true;
        // For example, with stack [257, 262], both entries are popped and 257 is returned.
        // switchPage then pushes 257 again, leaving [257].
        targetPage = popFormBackStack();
        if (-1 != targetPage) {
            switchPage(targetPage, true, true, null);
            result = false;
        }
        return result;
    }

    @Override
    public void clearPage(int page) {
        popFormBackStack(page);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ToolbarActivity activity = (ToolbarActivity) mActivity;
        switch (requestCode) {
            case REQUEST_CODE_FEEDBACK:
                // These calls reset the host activity's back stack, not this fragment's. Feedback
                // opened from options leaves only 257 there, and feedback opened from the FAQ
                // drops 277.
                if (currPageStatus == 257) {
                    activity.clearBackStack();
                    activity.addToBackStack(257);
                } else if (currPageStatus == 277) {
                    activity.popFormBackStack(277);
                }
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtils.textToast(mContext, ViewUtils.getString(R.string.tips_feedback_success), ToastUtils.TOAST_LEVEL_SUCCESS);
                }
                break;
            default:
                // Any other request code goes to the connections page, which is only assigned once
                // page 265 has been shown.
                mConnectionsFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Keeps each id at most once by moving a revisited page to the top. Example: [257, 261, 277]
     * plus 261 gives [257, 277, 261].
     */
    private void addToBackStack(Integer target) {
        if (!backStack.empty()) {
            int loc = backStack.search(target);
            if (-1 != loc) {
                // Because target is an Integer, this calls remove(Object), which removes the value
                // rather than an index. Changing the parameter to int would switch to remove(int
                // index).
                backStack.remove(target);
            }
        }
        backStack.push(target);
    }

    private Integer popFormBackStack() {
        if (backStack.empty()) {
            return -1;
        } else {
            // The top entry is the page on screen. The entry under it is popped too, because
            // switchPage pushes it back.
            backStack.pop(); // pop current
            return backStack.isEmpty()? -1 : (Integer) backStack.pop();
        }
    }

    private void clearBackStack() {
        backStack.clear();
    }

    /**
     * Removes a page id anywhere in the stack without changing the current page. It returns false
     * when the id is absent, and the Integer type keeps remove(Object) in use.
     */
    private boolean popFormBackStack(Integer target) {
        return backStack.remove(target);
    }
}
