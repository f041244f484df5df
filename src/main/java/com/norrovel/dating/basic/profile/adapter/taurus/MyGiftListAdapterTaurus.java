/*
 * Extends the gift list adapter so each received-gift row shows a relative sent time and an icon
 * taken from app assets. The constructor lets the superclass set up first, then reads the
 * Gifts.json asset into localGiftList. setGiftInfo matches each gift's type_id against that list
 * to pick a PNG asset.
 */
package com.norrovel.dating.basic.profile.adapter.taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.norrovel.dating.basic.profile.adapter.MyGiftListAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.bean.gift.GiftItemBean;
import com.norrovel.dating.lib.bean.gift.ReceivedGiftBean;
import com.norrovel.dating.lib.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftListAdapterTaurus extends MyGiftListAdapter {

    /**
     * Gift catalogue read from Gifts.json; stays partial or empty if reading or parsing fails.
     */
    private ArrayList<LocalGiftBean> localGiftList;
    public MyGiftListAdapterTaurus(Context c, List<ReceivedGiftBean> coverBeans) {
        super(c, coverBeans);
        initGiftsData();
    }

    @Override
    protected void setGiftInfo(ViewHolderMyGift viewHolderGift, ReceivedGiftBean bean) {
        GiftItemBean gift = bean.getGift();
        if (gift != null) {
            if (!TextUtils.isEmpty(gift.getSent_date())) {
                // Sent dates are expected as MM/dd/yyyy HH:mm:ss in US locale; a ParseException is
                // only printed, and the label is still made visible.
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                try {
                    Date date = format.parse(gift.getSent_date());
                    viewHolderGift.tvItemGiftAgeAndRegion.setText(TimeUtils.transformTimeGift(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.VISIBLE);
            } else {
                viewHolderGift.tvItemGiftAgeAndRegion.setText("");
                viewHolderGift.tvItemGiftAgeAndRegion.setVisibility(View.GONE);
            }

            // This variant never shows a gift count.
            viewHolderGift.tvItemMyGiftCount.setVisibility(View.GONE);

            // The catalogue type string is compared with type_id as text, e.g. type_id 7 matches
            // type "7". With several matches the last sets the image; with none the image is left
            // unchanged.
            for (LocalGiftBean item : localGiftList){
                if (item.getType().equals(String.valueOf(gift.getType_id()))){
                    viewHolderGift.ivItemMyGift.setImageURI(Uri.parse("asset:///" + item.getResourceName() + ".png"));
                }
            }
        }
    }

    private void initGiftsData() {
        localGiftList = new ArrayList<>();
        String strJson = getLocalGiftListJson();
        try {
            JSONArray jsonArray = new JSONArray(strJson);
            for (int i=0; i<jsonArray.length(); i++){
                LocalGiftBean giftBean = new LocalGiftBean();
                // Each element needs name, price, type and ResourceName; a missing key throws
                // JSONException, which ends the loop and keeps the entries read so far.
                JSONObject jobj = jsonArray.getJSONObject(i);
                giftBean.setName(jobj.getString("name"));
                giftBean.setPrice(jobj.getInt("price"));
                giftBean.setType(jobj.getString("type"));
                giftBean.setResourceName(jobj.getString("ResourceName"));
                localGiftList.add(giftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getLocalGiftListJson() {
        String data = "";
        try {
            InputStream json = mContext.getResources().getAssets().open("Gifts.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            StringBuilder buffer = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON tolerates since line breaks are only
            // whitespace there.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            in.close();
            data = buffer.toString();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

}
