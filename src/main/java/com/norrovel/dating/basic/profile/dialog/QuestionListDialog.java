/*
 * Shows a dialog listing MustacheBase options in a vertical RecyclerView through
 * MustacheDataAdapter, in either single-select or multi-select mode. Everything is built in the
 * constructor, so the setters work right after construction. In multi-select mode the bottom bar
 * with the submit button is visible, and the caller reads the picked entries through getData from
 * its button listener. In single-select mode the bar is hidden and setOnItemClickListener reports
 * each pick.
 */
package com.norrovel.dating.basic.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.adapter.MustacheDataAdapter;
import com.norrovel.dating.lib.view.RecyclerViewDivider;

import java.util.Map;
import java.util.Set;

public class QuestionListDialog extends Dialog {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_des;
    private RecyclerView rv_list;
    private Button bt_submit;
    private FrameLayout fl_close;
    private MustacheDataAdapter mMustacheDataAdapter;
    private MustacheBase mustacheBase;
    /**
     * Decides both the adapter's selection mode and whether ll_bottom is shown.
     */
    private Boolean isMultiSelect;
    private LinearLayout ll_bottom;

    public QuestionListDialog(Context context, MustacheBase mustacheBase, Boolean isMultiSelect) {
        super(context, R.style.MasonAppTheme_Dialog);
        mContext = context;
        this.mustacheBase = mustacheBase;
        this.isMultiSelect = isMultiSelect;
        initView();
    }

    private void initView() {
        // Touches outside the window do not close the dialog; fl_close calls cancel instead.
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_question_list, null);
        setContentView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        bt_submit = (Button) view.findViewById(R.id.bt_submit);
        fl_close = (FrameLayout) view.findViewById(R.id.fl_close);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        if(isMultiSelect){
            ll_bottom.setVisibility(View.VISIBLE);
        }else{
            ll_bottom.setVisibility(View.GONE);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Only the width is forced, to 0.8 of the screen (864 px on a 1080-pixel-wide screen); the
        // height follows the content.
        lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_null);
        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_list.setLayoutManager(mLayoutManager);
        rv_list.addItemDecoration(new RecyclerViewDivider(
                mContext, 0, R.color.question_list_item_divider
        ));
        // The multi-select flag passed here must match the ll_bottom visibility chosen above, or
        // the submit bar and the selection mode disagree.
        mMustacheDataAdapter = new MustacheDataAdapter(mContext, mustacheBase,
                false, isMultiSelect, R.layout.question_list_dialog_item);
        rv_list.setAdapter(mMustacheDataAdapter);
    }

    /**
     * This is an overload taking String, so it writes into tv_title and not into the window title
     * that Dialog's CharSequence version sets.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setDes(String des) {
        tv_des.setText(des);
    }

    public void setButtonText(String text) {
        bt_submit.setText(text);
    }

    public void setButtonClickListener(View.OnClickListener clickListener){
        bt_submit.setOnClickListener(clickListener);
    }

    /**
     * Returns the adapter's selection set untyped; the radio callback below shows its entries as
     * Map.Entry of String to String.
     */
    public Set getData() {
        return mMustacheDataAdapter.getSelectDataSet();
    }

    /**
     * Replaces any earlier listener on the adapter. The runnable gets no arguments, so it has to
     * read the choice through getData.
     */
    public void setOnItemClickListener(final Runnable runnable) {
        mMustacheDataAdapter.mOnRadioDataPickedListener = new MustacheDataAdapter.OnRadioDataPickedListener() {
            @Override
            public void onRadioDataPicked(Set<Map.Entry<String, String>> selectDataSet) {
                runnable.run();
            }
        };
    }
}
