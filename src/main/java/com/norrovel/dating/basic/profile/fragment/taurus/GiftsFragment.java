/*
 * Shows a user's coin balance and received gifts in a three-column grid. Display data for gifts
 * comes from a Gifts.json asset, which initGiftsData joins with the profile's received gifts by
 * type to build the adapter's list and a total count. initUI must run before initGiftsData,
 * because initGiftsData notifies the adapter that initUI creates. setUserProfileBean repeats the
 * join later and so needs the view already set up. Taps on the grid, the title or the buy button
 * open other pages.
 */
package com.norrovel.dating.basic.profile.fragment.taurus;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.basic.profile.adapter.MyProfileGiftsAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.app.BaseFragment;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ItemClickSupport;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {
    @BindViewById
    private TextView tv_coins_num;
    @BindViewById
    private TextView tv_gifts_num;
    @BindViewById
    private RecyclerView rv_gifts;

    private MyProfileGiftsAdapter myProfileGiftsAdapter;
    /**
     * This list object is handed to the adapter in initUI, and initGiftsData refills it in place
     * rather than replacing it.
     */
    private ArrayList<MyProfileGiftBean> giftList = new ArrayList<>();
    private UserProfileBean userProfileBean;

    public static GiftsFragment newInstance(UserProfileBean userProfileBean){
        GiftsFragment giftsFragment = new GiftsFragment();
        Bundle args = new Bundle();
        args.putSerializable("user_profile", userProfileBean);
        giftsFragment.setArguments(args);
        return giftsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("user_profile");
            // A null value leaves userProfileBean untouched, and initUI and initGiftsData then
            // skip the coin text and the gift join.
            if (serializable != null) {
                userProfileBean = (UserProfileBean) serializable;
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gifts,container,false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initGiftsData calls notifyDataSetChanged on the adapter, which exists
        // only after initUI.
        initUI();
        initGiftsData();
    }

    /**
     * Unlike initUI, this sets the coin text with no null check, so it needs a non-null bean and a
     * created view; it then rebuilds the gift list for the new bean.
     */
    public void setUserProfileBean(UserProfileBean userProfileBean){
        this.userProfileBean = userProfileBean;
        tv_coins_num.setText(String.valueOf(userProfileBean.getCoins()));
        initGiftsData();
    }

    private void initUI(){
        if (userProfileBean != null) {
            tv_coins_num.setText(String.valueOf(userProfileBean.getCoins()));
        }
        // Three gifts per row, with 10 dp gaps converted to pixels for the spacing decoration.
        rv_gifts.setLayoutManager(new GridLayoutManager(mContext, 3));
        myProfileGiftsAdapter = new MyProfileGiftsAdapter(mContext,giftList);
        rv_gifts.setAdapter(myProfileGiftsAdapter);

        int spacingInPixels = ScreenUtils.dip2px(10);
        rv_gifts.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        // Every item, whatever its position, opens the full gift list rather than one gift.
        ItemClickSupport.addTo(rv_gifts).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                openMyGiftsList();
            }
        });
    }

    private void initGiftsData() {
        ArrayList<LocalGiftBean> localGiftList = new ArrayList<>();
        String localGiftsJson = getLocalGiftListJson();
        // An entry missing any of the four keys raises JSONException and stops parsing, but the
        // entries read before it stay in localGiftList and are still matched below.
        try {
            JSONArray jsonArray=new JSONArray(localGiftsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                LocalGiftBean giftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                giftBean.setName(jsonObject.getString("name"));
                giftBean.setPrice(jsonObject.getInt("price"));
                giftBean.setType(jsonObject.getString("type"));
                giftBean.setResourceName(jsonObject.getString("ResourceName"));
                localGiftList.add(giftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //封装数据给MyProfileGiftsAdapter
        int total_gift_num = 0;
        // Cleared first so a second call from setUserProfileBean replaces the previous result
        // instead of appending to it.
        giftList.clear();
        if (userProfileBean != null) {
            // getReceived_gift must not return null, because the loop iterates it directly.
            List<GiftBean> remoteGiftList = userProfileBean.getReceived_gift();
            for (GiftBean giftBean : remoteGiftList) {
                for (LocalGiftBean localGiftBean : localGiftList) {
                    // A received gift is added once for each local entry of the same type. With no
                    // match it is neither shown nor counted, and two local entries of one type
                    // would add it and its count twice. For example, received type "a" with cnt 3
                    // and type "b" with cnt 2, with only "a" in the asset, give one grid item and
                    // a total of 3.
                    if (localGiftBean.getType().equals(giftBean.getType_id())) {
                        MyProfileGiftBean myProfileGiftBean = new MyProfileGiftBean(giftBean);
                        myProfileGiftBean.setResourceName(localGiftBean.getResourceName());
                        giftList.add(myProfileGiftBean);
                        total_gift_num += giftBean.getCnt();
                    }
                }
            }
        }
        // The total sums getCnt values, not grid items, so one cell can stand for several gifts.
        tv_gifts_num.setText(String.valueOf(total_gift_num));
        myProfileGiftsAdapter.notifyDataSetChanged();
    }

    @OnClickEvent(ids = {"ll_gift_title", "bt_buy_coins"})
    public void onClickEvent(View view) {
        // Taps in quick succession are dropped by isFastClick before either page opens.
        if (ViewUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.ll_gift_title) {//goto giftsActivity
            openMyGiftsList();
        } else if (id == R.id.bt_buy_coins) {
            openPage("BuyCoinsActivity");
        }
    }

    private void openMyGiftsList() {
        openPage("GiftListActivity");
    }

    /**
     * Joins the asset's lines into one string without line breaks, which JSON parsing does not
     * need. On IOException the stack trace is printed and Result keeps its initial value, so the
     * parse in initGiftsData fails into its catch.
     */
    private String getLocalGiftListJson() {
        String Result = "";
        try {
            InputStream is = mContext.getResources().getAssets()
                    .open("Gifts.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            br.close();
            Result = stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Result;
    }
}
