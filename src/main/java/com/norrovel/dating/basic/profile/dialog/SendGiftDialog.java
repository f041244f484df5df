/*
 * Bottom-sheet dialog that shows a three-column grid of gifts read from the Gifts.json asset and
 * buys the tapped gift for another user. onCreate builds the view and window, loads giftList, then
 * binds SendGiftItemAdapter to it. A tap compares the current user's coins with the gift price and
 * either opens the coin purchase page or sends the buyGift request. On success the local coin
 * count is lowered and a GiftSentEvent is posted on EventBus. When the request finishes, the
 * progress dialog and this dialog are closed.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.main.widget.SpaceItemDecoration;
import com.norrovel.dating.basic.profile.adapter.SendGiftItemAdapter;
import com.norrovel.dating.basic.profile.bean.LocalGiftBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserProfileBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.GiftSentEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.utils.ItemClickSupport;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 赠送礼物
 */
public class SendGiftDialog extends Dialog {
    @BindViewById
    private ImageView iv_close;
    @BindViewById
    private RecyclerView rv_gift;
    private Context mContext;
    /**
     * The receiver's id, set only by the public constructor; the private constructors leave it
     * null.
     */
    private String other_user_id;
    private CustomProgressDialog progressDialog;
    private ArrayList<LocalGiftBean> giftList;
    private SendGiftItemAdapter sendGiftItemAdapter;

    /**
     * The only public way to create the dialog, so every instance built from outside has a target
     * user.
     */
    public SendGiftDialog(@NonNull Context context, String user_id) {
        super(context, R.style.AlertDialogStyle);
        other_user_id = user_id;
    }

    private SendGiftDialog(@NonNull Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    private SendGiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private SendGiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here rather than in the constructor, so fields that use it are
        // ready only after onCreate.
        mContext = getContext();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_send_gift, null);
        // Injection fills the @BindViewById fields and wires the @OnClickEvent handler from
        // contentView. It has to come before initUI, which uses rv_gift.
        MasonViewUtils.getInstance(mContext).inject(this, contentView);
        setContentView(contentView);
        Window win = this.getWindow();
        if (win != null) {
            // Removing the decor padding and matching the parent width lets the sheet span the
            // screen edge to edge at the bottom.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.dialog_animation2);
        }
        // giftList must be loaded before initUI hands it to the adapter.
        initGiftList();
        initUI();
    }

    private void initUI() {
        rv_gift.setLayoutManager(new GridLayoutManager(mContext, 3));
        sendGiftItemAdapter = new SendGiftItemAdapter(mContext, giftList);
        rv_gift.setAdapter(sendGiftItemAdapter);
        // 10 dp converted to pixels (30 px at 3x density) is the gap between grid cells.
        int spacingInPixels = ScreenUtils.dip2px(10);
        rv_gift.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        ItemClickSupport.addTo(rv_gift).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                int price = giftList.get(position).getPrice();
                // With 30 coins, a 50-coin gift opens BuyCoinsActivity, while a 30-coin gift is
                // bought, since the check is strictly less than.
                UserProfileBean userProfileBean = App.getCurrentUser().getComplete_profile_info();
                // 金币不足时跳转到购买金币页面
                if (userProfileBean.getCoins() < price) {
                    ((BaseActivity) App.getInstance().currentActivity()).openPage("BuyCoinsActivity");
                } else {
                    sendGift(giftList.get(position));
                }
            }
        });
    }

    /**
     * 购买礼物
     */
    private void sendGift(final LocalGiftBean localGiftBean) {
        // The progress dialog is created once, on the activity that is current at the first
        // purchase, and reused afterwards.
        if (progressDialog == null) {
            progressDialog = ProgressDialogUtil.getCustomProgressDialog(App.getInstance().currentActivity());
        }
        progressDialog.show();
        // The gift type string must parse as an int; a non-numeric type throws before any request
        // is sent.
        Call<BaseBean> callBuyGift = RestClient.buyGift(App.getCurrentUser().getUsr_id(), other_user_id, Integer.parseInt(localGiftBean.getType()));
        callBuyGift.enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                UserProfileBean myProfileBean = App.getCurrentUser().getComplete_profile_info();
                // Coins are deducted locally instead of reloaded. For example, 50 coins minus an
                // 80-coin gift would be -30, which is stored as 0.
                int surplusCoins = myProfileBean.getCoins() - localGiftBean.getPrice();
                if (surplusCoins < 0) surplusCoins = 0;
                myProfileBean.setCoins(surplusCoins);
                GiftSentEvent event = new GiftSentEvent();
                event.setCurrentCoins(surplusCoins);
                event.setGift_type_id(localGiftBean.getType());
                EventBus.getDefault().post(event);
                ToastUtils.textToast("Success", ToastUtils.TOAST_LEVEL_SUCCESS);
            }

            @Override
            public void onError(BaseBean errorBean) {
                ToastUtils.textToast(errorBean.getErrmsg());
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                // Closing both dialogs here means the sheet goes away once the purchase request
                // finishes.
                super.onFinish(call);
                progressDialog.dismiss();
                SendGiftDialog.this.cancel();
            }
        });
    }

    private void initGiftList() {
        giftList = new ArrayList<>();
        String localGiftsJson = getLocalGiftListJson();
        try {
            // If the asset could not be read, parsing the empty text fails and giftList stays
            // empty. An entry missing a key stops the loop, keeping only the gifts before it.
            JSONArray jsonArray = new JSONArray(localGiftsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                LocalGiftBean giftBean = new LocalGiftBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                giftBean.setName(jsonObject.getString("name"));
                giftBean.setPrice(jsonObject.getInt("price"));
                giftBean.setType(jsonObject.getString("type"));
                giftBean.setResourceName(jsonObject.getString("ResourceName"));
                giftList.add(giftBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String getLocalGiftListJson() {
        String string = "";
        try {
            InputStream inputStream = mContext.getResources().getAssets().open("Gifts.json");
            // Lines are joined without separators, which does not change the parsed JSON.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            string = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;
    }

    @OnClickEvent(ids = {"iv_close"})
    public void onClickView(View view) {
        int id = view.getId();
        // Compares against iv_close's id, the only view registered for this handler.
        if (id == iv_close.getId()) {
            cancel();
        }
    }
}
