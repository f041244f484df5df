/*
 * Builds a ListView of switches, one per match-gender option, each hiding the profile from that
 * gender. The selection is kept as one integer. Turning an option on adds its numeric key to the
 * integer and turning it off subtracts it, and each switch reads its state back from the integer
 * when bound. Non-gold users in builds with gold are sent to the upgrade page instead. Otherwise
 * the listener gets the old total so it can roll back if saving fails.
 */
package com.norrovel.dating.basic.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.BeautifulSlipButton;

import java.util.List;
import java.util.Map;

public class HideFromGenderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map.Entry<String, String>> genderList;
    private Context mContext;

    /**
     * Sum of the keys of the options that are switched on; for example, keys 2 and 4 on give 6.
     */
    private int selectedKeysTotal;

    public int getSelectedKeysTotal() {
        return selectedKeysTotal;
    }

    public void setSelectedKeysTotal(int selectedKeysTotal) {
        this.selectedKeysTotal = selectedKeysTotal;
        // Redraws every row so each switch reflects the new total.
        notifyDataSetChanged();
    }

    private OnOptionSelectedListener mListener;

    public void setListener(OnOptionSelectedListener mListener) {
        this.mListener = mListener;
    }

    public HideFromGenderAdapter(Context context) {
        mContext = context;
        // Options come from the cached match-gender data, and each entry's key must parse as an
        // integer.
        genderList = MustacheManager.getInstance().getMatchGender().getCacheDataList();
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return genderList.size();
    }

    @Override
    public Object getItem(int position) {
        return genderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Reuses a recycled row through the holder kept in its tag and inflates a new row only
        // when none is given.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_privacy_hide_from_gender, null);

            holder.bsiOption = (BeautifulSlipButton) ViewUtils.findViewById(convertView, R.id.bsbOption);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Animation is turned off so that setting the switch from the total during binding does
        // not animate as if the user had tapped it.
        holder.bsiOption.setSwichStateEnableAnimation(false);
        holder.bsiOption.setTitleText(
                ViewUtils.getString(R.string.label_hide_from, genderList.get(position).getValue().toLowerCase()));
        // Integer.parseInt throws NumberFormatException if a key is not numeric.
        final int key = Integer.parseInt(genderList.get(position).getKey());
        boolean isSelected =
                MustacheManager.getInstance().getGender().isContains(selectedKeysTotal, key);
        holder.bsiOption.updateSwichState(isSelected);

        final ViewHolder finalHolder = holder;
        holder.bsiOption.setOnSwitchExtentListener(new BeautifulSlipButton.OnSwitchExtendListener() {
            @Override
            public void onSwitchExtend(boolean on) {
                // When the build has gold and the user is not gold, the upgrade page opens and the
                // switch is set back, with selectedKeysTotal left unchanged.
                if (!App.getCurrentUser().isGolden() && ViewUtils.getBoolean(R.bool.app_has_gold)) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER");
                    Bundle bundle = new Bundle();
                    bundle.putString("masonPayItFrom",
                            "EVENT_UPGRADE_SETTING_HIDE_FROM_GENDER");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade", bundle);
                    finalHolder.bsiOption.updateSwichState(!on);
                } else {
                    // Saved before the total changes; for example, with a total of 2, turning on
                    // key 4 gives 6 and passes 2 as oldSelected.
                    int oldSelected = selectedKeysTotal;
                    if (on) {
                        selectedKeysTotal += key;
                    } else {
                        selectedKeysTotal -= key;
                    }

                    if (mListener != null) {
                        mListener.onOptionSelected(on, oldSelected, finalHolder.bsiOption);
                    }
                }
            }
        });

        return convertView;
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(boolean on, int oldSelected, BeautifulSlipButton bsiOption);
    }

    public final class ViewHolder {
        public BeautifulSlipButton bsiOption;
    }

}
