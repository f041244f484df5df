/*
 * A view that lists the gifts a user has received in a horizontal RecyclerView. During
 * construction it inflates its layout, wires the adapter to giftList, and loads a local gift
 * catalog from the Gifts.json asset. setUserProfileBean rebuilds giftList by matching each
 * received gift's type id against the catalog's type. Each match copies the catalog's resource
 * name onto a MyProfileGiftBean. The catalog is always loaded in the constructor, so it exists
 * before any profile is set.
 */
package com.norrovel.dating.basic.profile.widget.taurus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.model.MyProfileGiftBean;
import com.norrovel.dating.basic.profile.adapter.UserProfileGiftsAdapterTaurus;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.bean.gift.GiftBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Horizontal list of the gifts a user has received.
 */
public class GiftLayoutTaurus extends FrameLayout{

    private Context mContext;

    @BindViewById
    private RecyclerView rv_gifts;

    private UserProfileGiftsAdapterTaurus giftsAdapter;
    /**
     * Handed to the adapter once in initView; later updates refill this same list in place and
     * then notify, rather than passing a new list.
     */
    private ArrayList<MyProfileGiftBean> giftList = new ArrayList<>();
    /**
     * Catalog parsed from Gifts.json; it stays empty if the asset cannot be read or parsed.
     */
    private ArrayList<LocalGiftBean> localGiftList;

    private UserProfileBean userProfileBean;

    public GiftLayoutTaurus(@NonNull Context context) {
        this(context, null, 0);
    }

    public GiftLayoutTaurus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayoutTaurus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_gift_taurus, null, false);
        MasonViewUtils.getInstance(getContext()).inject(this, view);
        addView(view);

        rv_gifts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        giftsAdapter = new UserProfileGiftsAdapterTaurus(mContext, giftList);
        rv_gifts.setAdapter(giftsAdapter);
        // Gap of 10dp applied between gift items by SpaceItemDecoration.
        int space = ScreenUtils.dip2px(10.0F);
        rv_gifts.addItemDecoration(new SpaceItemDecoration(space));

        initLocalGiftBean();
    }

    private void initLocalGiftBean() {
        localGiftList = new ArrayList<>();
        String jsonArrayString = getLocalGiftListJson();
        try {
            // If the asset read failed, the string is empty, the JSONArray constructor throws, and
            // the catalog stays empty, so no gifts will ever match.
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                LocalGiftBean localGiftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing or wrongly typed key throws here and ends the loop; entries parsed
                // before that stay in the catalog.
                localGiftBean.setName(jsonObject.getString("name"));
                localGiftBean.setPrice(jsonObject.getInt("price"));
                localGiftBean.setType(jsonObject.getString("type"));
                localGiftBean.setResourceName(jsonObject.getString("ResourceName"));
                localGiftList.add(localGiftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public  void setUserProfileBean(UserProfileBean userProfileBean) {
        this.userProfileBean = userProfileBean;
        initGiftsData();
    }

    private void initGiftsData() {
        // Clearing first makes each call a full rebuild, so setting a new profile or null never
        // leaves stale gifts.
        giftList.clear();
        if (userProfileBean != null) {
            for (GiftBean giftBean : userProfileBean.getReceived_gift()) {
                for (LocalGiftBean localGiftBean : localGiftList) {
                    // Received gifts whose type is absent from the catalog are dropped. A type
                    // listed twice in the catalog adds the same gift twice.
                    if (localGiftBean.getType().equals(giftBean.getType_id())) {
                        MyProfileGiftBean myProfileGiftBean = new MyProfileGiftBean(giftBean);
                        myProfileGiftBean.setResourceName(localGiftBean.getResourceName());
                        giftList.add(myProfileGiftBean);
                    }
                }
            }
        }
        // This runs even for a null profile, so the list visibly empties.
        giftsAdapter.notifyDataSetChanged();
    }

    /**
     * Read Gifts.json to get local gift list info
     */
    private String getLocalGiftListJson() {
        // Stays empty when the asset cannot be opened or read, which initLocalGiftBean then treats
        // as an empty catalog.
        String jsonString = "";
        try {
            InputStream is = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the lines are joined without separators; this is
            // harmless for JSON whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            jsonString = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
