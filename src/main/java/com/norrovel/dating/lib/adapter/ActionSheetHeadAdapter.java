/*
 * Supplies the rows of an action-sheet list, one per string in the actionsheetOption array
 * resource, each inflated from item_actionsheet_header. Inflated rows keep an ActionHolder in
 * their tag, and the holder's fields are filled by the annotation-driven injector using the ids
 * "iv_error" and "tv_text". An icon is set only for positions that have an entry in drawablepics,
 * which starts empty, so by default rows show text alone.
 */
package com.norrovel.dating.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;

/**
 * ActionSheet的适配器<br>
 */

public class ActionSheetHeadAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    /**
     * Loaded once per adapter instance; its length is the row count.
     */
    private String[] acitonTexts = ViewUtils.getStringArray(R.array.actionsheetOption);
    /**
     * Icon resource ids matched to acitonTexts by index; an empty array means no row gets an icon.
     */
    private int[] drawablepics = new int[0];
    public ActionSheetHeadAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return acitonTexts.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view gets a new holder stored as its tag, and a recycled view reuses that holder,
        // so the tag must always hold an ActionHolder.
        ActionHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_actionsheet_header, null);
            holder = new ActionHolder(view);
            view.setTag(holder);
        }else {
            holder = (ActionHolder) view.getTag();
        }

        // 只有存在对应图标时才设置
        if (i < drawablepics.length) {
            holder.iv_error.setImageDrawable(ViewUtils.getDrawable(drawablepics[i]));
        }
        holder.tv_text.setText(acitonTexts[i]);
        return view;
    }

    class ActionHolder {
        @BindViewById(id = "iv_error")
        public ImageView iv_error;
        @BindViewById(id = "tv_text")
        public TextView tv_text;

        ActionHolder(View view) {
            MasonViewUtils.getInstance(App.getInstance()).inject(this, view);
        }
    }
}
