/*
 * Shows the connection lists in one container. The list is picked from a MainMenuItemEnum passed
 * as the "target_tab" extra: either the visitors fragment alone, or the faved-me and my-faves
 * fragments behind two toolbar tabs. getExtraData must run first, because initTopBar, initUI and
 * switchPage all branch on currentItem. initUI adds new fragments, and switchPage swaps the
 * visible one through the shared currPage. Tab changes rerun switchPage, and a new intent rebuilds
 * everything.
 */
package com.norrovel.dating.connection.activity.taurus;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.fragment.taurus.FavedMeFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.MyFavesFragmentTaurus;
import com.norrovel.dating.connection.fragment.taurus.VisitorsFragmentTaurus;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.bean.ToolBarTab;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_connection_taurus")
public class ConnectionActivityTaurus extends ToolbarActivity {
    /**
     * Page now shown, which switchPage hides before showing the next. In visitors mode it stays
     * null until switchPage sets it.
     */
    private BaseFragment currPage;
    protected FavedMeFragmentTaurus mFragmentFavedMe;
    private MyFavesFragmentTaurus mFragmentMyFaved;
    /**
     * Defaults to faved-me. If a later intent has no "target_tab" extra, the last value is kept.
     */
    private MainMenuItemEnum currentItem = MainMenuItemEnum.CONNECTION_FAVED_ME;
    protected VisitorsFragmentTaurus mFragmentVisitor;
    @Override
    protected void onNewIntent(Intent intent){
        // Order matters. The intent is stored so getExtraData reads it, and the toolbar is rebuilt
        // for the new tab. The old fragments are removed while the fields still point at them,
        // before initUI replaces the fields with new instances.
        setIntent(intent);
        getExtraData();
        initTopBar();
        removePages();
        initUI();
    }
    private void removePages() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragmentMyFaved != null) {
            fragmentTransaction.remove(mFragmentMyFaved);
        }
        if (mFragmentFavedMe != null) {
            fragmentTransaction.remove(mFragmentFavedMe);
        }
        if (mFragmentVisitor != null) {
            fragmentTransaction.remove(mFragmentVisitor);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }
    @Override
    protected void getExtraData() {
        // The extra is cast without a check, so it must be a MainMenuItemEnum.
        if (getIntent()!=null&&getIntent().getSerializableExtra("target_tab")!=null){
            currentItem = (MainMenuItemEnum) getIntent().getSerializableExtra("target_tab");
        }
    }

    @Override
    protected void initTopBar() {
        if (mToolbar.getNavigationIcon() != null) {
            mToolbar.getNavigationIcon().setColorFilter(ViewUtils.getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        mToolbar.setTitle("");
        List<ToolBarTab> tabList =  new ArrayList<>();
        ToolBarTab tabActive= new ToolBarTab(R.string.connection_favdme,MainMenuItemEnum.CONNECTION_FAVED_ME);
        ToolBarTab tabNewest= new ToolBarTab(R.string.connection_favorite,MainMenuItemEnum.CONNECTION_FAVES);
        tabList.add(tabActive);
        tabList.add(tabNewest);
        setCenterTitle("");
        // Visitors mode gets a centred title and no tabs. The two favorites modes get both tabs.
        // Any other value gets neither.
        if(currentItem == MainMenuItemEnum.CONNECTION){
            setCenterTitle(ViewUtils.getString(R.string.label_visitor));
        }else if(currentItem == MainMenuItemEnum.CONNECTION_FAVED_ME){
            addToolBarTab(tabList,0);
        }else if (currentItem == MainMenuItemEnum.CONNECTION_FAVES){
            addToolBarTab(tabList,2);
        }
    }

    @Override
    protected void initUI() {
        mFragmentMyFaved = new MyFavesFragmentTaurus();
        mFragmentFavedMe = new FavedMeFragmentTaurus();
        mFragmentVisitor = new VisitorsFragmentTaurus();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Every non-visitors value adds both favorites fragments to the same container. currPage
        // starts as faved-me, so switchPage hides it when my-faves is the target.
        if(currentItem == MainMenuItemEnum.CONNECTION){
            fragmentTransaction.add(R.id.mContentView, mFragmentVisitor);
        }else {
            fragmentTransaction.add(R.id.mContentView, mFragmentMyFaved);
            fragmentTransaction.add(R.id.mContentView, mFragmentFavedMe);
            currPage=mFragmentFavedMe;
        }
        // Plain commit() throws if the state was already saved. The other transactions here allow
        // state loss.
        fragmentTransaction.commit();
        switchPage();
        // Called directly so the badge matches the cached count once the tabs exist. The event
        // argument is never read.
        showOrHideRedPoint(new NoticeEvent());
    }

    private void switchPage() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Example: switching from faved-me to my-faves hides mFragmentFavedMe, shows
        // mFragmentMyFaved and stores it in currPage. The visitors branch hides nothing.
        if(currentItem == MainMenuItemEnum.CONNECTION_FAVED_ME){
            if (currPage!=null){
                fragmentTransaction.hide(currPage);
            }
            currPage=mFragmentFavedMe;
            fragmentTransaction.show(mFragmentFavedMe);

        }else if (currentItem == MainMenuItemEnum.CONNECTION_FAVES){
            if (currPage!=null) {
                fragmentTransaction.hide(currPage);
            }
            currPage=mFragmentMyFaved;
            fragmentTransaction.show(mFragmentMyFaved);

        }else if(currentItem == MainMenuItemEnum.CONNECTION){
            currPage=mFragmentVisitor;
            fragmentTransaction.show(mFragmentVisitor);
        }
        // Allowing state loss lets a switch made after the state was saved go through without an
        // exception, but the switch is not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onToolBarTabChange(MainMenuItemEnum itemEnum) {
        currentItem = itemEnum;
        switchPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event){
        // Runs on the main thread when EventBus delivers it. A null interested_count, or a new
        // count of zero or less, hides the badge on tab 0.
        if(App.getInstance().cache_noticeBean.interested_count!=null&&App.getInstance().cache_noticeBean.interested_count.getNew_count()>0){
            showNumber(App.getInstance().cache_noticeBean.interested_count.getNew_count(),0);
        } else {
            showNumber(0,0);
        }
    }
    protected void showNumber(int num, int position) {
        // Only whether num is above zero matters, because the badge never displays the number. The
        // badge is cached in the tab view's tag and created on first use.
        boolean isShow = num > 0 ? true : false;
        TextView targetView = getTab(position);
        BadgeView badgeView = (BadgeView) targetView.getTag();
        if (badgeView == null) {
            badgeView = createBadgeView(this, targetView);
        }
        if (isShow) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }
    @Override
    public BadgeView createBadgeView(Context context, View targetView) {

        // The tag lets showNumber find this badge again. The badge is an empty 10dp circle, so it
        // shows as a dot.
        BadgeView badgeView = new BadgeView(context, targetView);
        targetView.setTag(badgeView);
        badgeView.setBadgePosition(2);
        int WH = ScreenUtils.dip2px(mContext, 10.0F);
        badgeView.setHeight(WH);
        badgeView.setWidth(WH);
        badgeView.setHasCircle(true);
        badgeView.setBadgeMargin(WH / 2, ScreenUtils.dpToPx(6));
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setText("");
        return badgeView;
    }
}
