/*
 * Keeps one option list in insertion order and turns keys into display text in three forms: a
 * single key, keys joined with ",", or a total that is decoded by testing each numeric key as a
 * bit. The getData and getMustacheData methods all end in splitKeys and join, where unknown keys
 * are dropped and an empty result becomes the caller's default. showDataPickDialog hands this list
 * to a PickDialog. When the dialog is built it reads selected, mutexKeysMap and dialogHeight, and
 * it reports through OnMustacheDataPickedListener, calling back() whenever it closes without an
 * accepted pick.
 */
package com.norrovel.dating.lib.mustache;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One profile option list ("mustache"): keys (what the server stores) with the text shown, the
 * current selection and a picker dialog. Lists that allow several choices use powers of two as
 * keys, so a choice travels as the sum of its keys (the "total").
 */
public abstract class MustacheBase {

    /**
     * The selected key, several keys joined with ",", or the total of a multi-choice list.
     */
    public String selected;
    /**
     * Keys mapped to "one_to_all": picking one of them clears the other choices, and the reverse.
     */
    public Map<String, String> mutexKeysMap;
    /**
     * Picker look set by some screens: item layout, height, and whether the height is fixed.
     */
    public int layoutRes;
    public int dialogHeight;
    public boolean isFixedHeight;

    /**
     * Insertion order is the order of the picker's rows and of the joined text; getCacheDataMap
     * returns this map itself, not a copy.
     */
    protected final LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();

    /**
     * Adds an option; MustacheManager fills the lists with it.
     */
    public void put(String key, String value) {
        // A duplicate key replaces the text but keeps the key's first position, because
        // LinkedHashMap keeps the order in which a key was first inserted.
        dataMap.put(key, value);
    }

    public List<Map.Entry<String, String>> getCacheDataList() {
        // A new list on every call; PickDialog relies on row i of the picker being entry i of this
        // list.
        return new ArrayList<>(dataMap.entrySet());
    }

    public Map<String, String> getCacheDataMap() {
        return dataMap;
    }

    /**
     * Text of the current selection, or the default text when nothing known is selected.
     */
    public String getData() {
        return getData(selected, ViewUtils.getString(R.string.mustache_data_default_value));
    }

    public String getData(int style) {
        return getData(selected, style);
    }

    /**
     * Text of one key or of keys joined with ","; "" when none is known.
     */
    public String getData(String keys) {
        return getData(keys, "");
    }

    public String getData(String keys, String defaultValue) {
        // Example: with "1"→"A" and "4"→"B", keys "1, 4,9" give "A, B"; "9" is not in the list and
        // is skipped. A null or empty keys string gives defaultValue.
        return join(splitKeys(keys), ", ", defaultValue);
    }

    /**
     * Style 1 reads keys as the total of a multi-choice list; other styles as getData(keys).
     */
    public String getData(String keys, int style) {
        // A string that contains "," is always read as a list of keys, even with style 1. With
        // keys 1, 2, 4, 8, style 1 reads "6" as "2,4".
        if (style == 1 && !TextUtils.isEmpty(keys) && !keys.contains(",")) {
            return join(splitKeys(getKeysByTotal(keys, style)), ", ", "");
        }
        return getData(keys);
    }

    /**
     * The text of one key exactly as the list holds it.
     */
    public String getSourceData(String key, String defaultValue) {
        // Unlike getData the key is not split, so "1,4" is looked up as one key and usually gives
        // defaultValue.
        String value = key == null ? null : dataMap.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The keys whose bits are set in total, joined with ","; "" for a total that is not a number.
     */
    public String getKeysByTotal(String total, int style) {
        int sum;
        try {
            // A null total throws inside trim, and that is caught here too, so null also gives "".
            sum = Integer.parseInt(total.trim());
        } catch (RuntimeException e) {
            return "";
        }
        StringBuilder keys = new StringBuilder();
        for (String key : dataMap.keySet()) {
            // Keys that are not numbers, and the key "0", become 0 or less and are never matched.
            // Example: total 13 with keys 1, 2, 4, 8 gives "1,4,8".
            int bit = toInt(key);
            if (bit > 0 && (sum & bit) == bit) {
                keys.append(keys.length() == 0 ? "" : ",").append(key);
            }
        }
        return keys.toString();
    }

    /**
     * The total of keys joined with ",", as text.
     */
    public String getKeySum(String keys) {
        int sum = 0;
        for (String key : splitKeys(keys)) {
            // Keys that are not numbers add 0. Example: "1, 4" gives "5", and an empty string
            // gives "0".
            sum += toInt(key);
        }
        return String.valueOf(sum);
    }

    public boolean isContains(int total, int key) {
        // Example: total 5 contains key 4 but not key 2; a key of 0 or less is never contained.
        return key > 0 && (total & key) == key;
    }

    /**
     * True when nothing is chosen: no key, or the list's leave-blank key "0".
     */
    public boolean isBlank(String key) {
        return TextUtils.isEmpty(key) || "0".equals(key);
    }

    public String getAllMustacheDataSingleLine(int total, String separator, String defaultValue) {
        // A total of 0 matches no key, so the result is defaultValue.
        return join(splitKeys(getKeysByTotal(String.valueOf(total), 1)), separator, defaultValue);
    }

    public String getMustacheDataAll(Integer total, String separator, String defaultValue) {
        return getAllMustacheDataSingleLine(total == null ? 0 : total, separator, defaultValue);
    }

    public String getMustacheDataStrAll(Integer total, String separator, String defaultValue) {
        return getMustacheDataAll(total, separator, defaultValue);
    }

    /**
     * Like getAllMustacheDataSingleLine for a total given as text; the default for one that is
     * not a number.
     */
    public String getMustacheDataAllAbbr(String total, String separator, String defaultValue) {
        // "0", negative numbers and text that is not a number all go to defaultValue before any
        // decoding is done.
        if (TextUtils.isEmpty(total) || toInt(total) <= 0) {
            return defaultValue;
        }
        return getAllMustacheDataSingleLine(toInt(total), separator, defaultValue);
    }

    /**
     * Returns this list, so a picker can be opened on it right away.
     */
    public MustacheBase setSelected(String selected) {
        this.selected = selected;
        return this;
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(titleRes), isMultiSelect, false, listener, 0, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener) {
        showDataPickDialog(fragmentManager, title, isMultiSelect, false, listener, 0, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener, String[] goldKeys) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(titleRes), isMultiSelect, false, listener, 0, false, false, goldKeys);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener, boolean afterNeedGold, boolean isLivingWith) {
        showDataPickDialog(fragmentManager, titleRes, isMultiSelect, listener, 0, afterNeedGold, isLivingWith);
    }

    /**
     * The sign-up screens' form; their three trailing flags change nothing in this picker.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean isMultiSelect,
                                   boolean isTotal, OnMustacheDataPickedListener listener,
                                   boolean flag1, boolean flag2, boolean flag3) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(titleRes), isMultiSelect, isTotal, listener,
                0, false, false, null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, int titleRes, boolean isMultiSelect,
                                   OnMustacheDataPickedListener listener, int selectMaximum,
                                   boolean afterNeedGold, boolean isLivingWith) {
        showDataPickDialog(fragmentManager, ViewUtils.getString(titleRes), isMultiSelect, false, listener,
                selectMaximum, afterNeedGold, isLivingWith, null);
    }

    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean isMultiSelect,
                                   boolean isTotal, OnMustacheDataPickedListener listener,
                                   boolean afterNeedGold, boolean isLivingWith) {
        showDataPickDialog(fragmentManager, title, isMultiSelect, isTotal, listener, 0, afterNeedGold, isLivingWith, null);
    }

    /**
     * Shows the picker. A single choice is reported as soon as it is tapped; several choices when
     * OK is pressed. Closing without a choice calls back(). While afterNeedGold is set, or for a
     * key in goldKeys, a user without gold membership can't pick: the dialog closes unchanged.
     */
    public void showDataPickDialog(FragmentManager fragmentManager, String title, boolean isMultiSelect,
                                   boolean isTotal, OnMustacheDataPickedListener listener, int selectMaximum,
                                   boolean afterNeedGold, boolean isLivingWith, String[] goldKeys) {
        PickDialog dialog = new PickDialog();
        dialog.mustache = this;
        dialog.title = title;
        dialog.isMultiSelect = isMultiSelect;
        dialog.listener = listener;
        dialog.selectMaximum = selectMaximum;
        dialog.needGold = afterNeedGold;
        // A null goldKeys becomes an empty list, so deliver can call contains without a null
        // check. The fragment tag is the simple name of the concrete list class.
        dialog.goldKeys = goldKeys == null ? new ArrayList<String>() : Arrays.asList(goldKeys);
        dialog.show(fragmentManager, getClass().getSimpleName());
    }

    protected List<String> splitKeys(String keys) {
        List<String> list = new ArrayList<>();
        // Parts are trimmed and empty parts dropped: " 1, ,4 " gives ["1", "4"], and null gives an
        // empty list.
        if (!TextUtils.isEmpty(keys)) {
            for (String key : keys.split(",")) {
                if (!TextUtils.isEmpty(key.trim())) {
                    list.add(key.trim());
                }
            }
        }
        return list;
    }

    private String join(List<String> keys, String separator, String defaultValue) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            String value = dataMap.get(key);
            if (value != null) {
                // The separator goes only between texts that were found, so an unknown key leaves
                // no doubled separator.
                text.append(text.length() == 0 ? "" : separator).append(value);
            }
        }
        return text.length() == 0 ? defaultValue : text.toString();
    }

    private static int toInt(String key) {
        try {
            // Null or text that is not a number gives 0, which every caller treats as no bit.
            return Integer.parseInt(key.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The picker of one list. Not restored after the process dies: it then just closes.
     */
    public static class PickDialog extends DialogFragment {
        /**
         * These fields are set by showDataPickDialog just before show and are not saved in a
         * Bundle.
         */
        MustacheBase mustache;
        String title;
        boolean isMultiSelect;
        OnMustacheDataPickedListener listener;
        int selectMaximum;
        boolean needGold;
        List<String> goldKeys;
        /**
         * Set only by a pick that deliver accepts; onDismiss reads it to decide whether to call
         * back().
         */
        private boolean picked;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // A fragment the system recreates has a null mustache, so it gets an empty dialog
            // instead of failing.
            if (mustache == null) {
                return builder.create();
            }
            builder.setTitle(title);
            final List<Map.Entry<String, String>> entries = mustache.getCacheDataList();
            String[] items = new String[entries.size()];
            final boolean[] checked = new boolean[entries.size()];
            List<String> current = mustache.splitKeys(mustache.selected);
            // One value in a multi-choice list is read as a total; for example selected "6" ticks
            // the keys "2" and "4". A single power-of-two key such as "4" decodes to itself.
            if (isMultiSelect && current.size() == 1) {
                current = mustache.splitKeys(mustache.getKeysByTotal(current.get(0), 1));
            }
            int checkedItem = -1;
            for (int i = 0; i < items.length; i++) {
                items[i] = entries.get(i).getValue();
                checked[i] = current.contains(entries.get(i).getKey());
                // checkedItem is the first ticked row, or -1 when nothing is selected; only the
                // single-choice list uses it.
                if (checked[i] && checkedItem < 0) {
                    checkedItem = i;
                }
            }
            if (isMultiSelect) {
                builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ListHolder list = new ListHolder(dialog);
                        // A tick that takes the number of ticked rows over selectMaximum is undone
                        // both in checked and in the list view, so the array that OK reads matches
                        // the screen. A selectMaximum of 0 sets no limit.
                        if (isChecked && selectMaximum > 0 && count(checked) > selectMaximum) {
                            checked[which] = false;
                            list.setChecked(which, false);
                            return;
                        }
                        checked[which] = isChecked;
                        // Example: if "0" is a key of mutexKeysMap, ticking "0" unticks every
                        // other row, and ticking "2" while "0" is ticked unticks "0"; two keys
                        // that are not in the map can stay ticked together.
                        if (isChecked && mustache.mutexKeysMap != null) {
                            boolean allKey = mustache.mutexKeysMap.containsKey(entries.get(which).getKey());
                            for (int i = 0; i < checked.length; i++) {
                                boolean otherIsAll = mustache.mutexKeysMap.containsKey(entries.get(i).getKey());
                                if (i != which && checked[i] && (allKey || otherIsAll)) {
                                    checked[i] = false;
                                    list.setChecked(i, false);
                                }
                            }
                        }
                    }
                });
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Map.Entry<String, String>> chosen = new ArrayList<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                chosen.add(entries.get(i));
                            }
                        }
                        // An OK with nothing ticked still delivers an empty pick: an empty set, ""
                        // for keys and values, and a total of 0.
                        deliver(chosen);
                    }
                });
            } else {
                builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Map.Entry<String, String>> chosen = new ArrayList<>();
                        chosen.add(entries.get(which));
                        // The dialog is closed even when deliver refuses the pick; picked then
                        // stays false, so onDismiss calls back().
                        deliver(chosen);
                        dismissAllowingStateLoss();
                    }
                });
            }
            Dialog dialog = builder.create();
            if (mustache.dialogHeight > 0 && dialog.getWindow() != null) {
                // Applied only when dialogHeight is positive; the width is then set to match the
                // parent.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mustache.dialogHeight);
            }
            return dialog;
        }

        private void deliver(List<Map.Entry<String, String>> chosen) {
            boolean golden = App.getCurrentUser().isGolden();
            // A gold user skips both checks. For anyone else needGold refuses every pick, and
            // goldKeys refuses a pick that contains any listed key, without calling the listener.
            if (!golden) {
                if (needGold) {
                    return;
                }
                for (Map.Entry<String, String> entry : chosen) {
                    if (goldKeys.contains(entry.getKey())) {
                        return;
                    }
                }
            }
            picked = true;
            LinkedHashMap<String, String> set = new LinkedHashMap<>();
            StringBuilder keys = new StringBuilder();
            StringBuilder values = new StringBuilder();
            int total = 0;
            for (Map.Entry<String, String> entry : chosen) {
                set.put(entry.getKey(), entry.getValue());
                keys.append(keys.length() == 0 ? "" : ",").append(entry.getKey());
                values.append(values.length() == 0 ? "" : ",").append(entry.getValue());
                // Example: picking "1"→"A" and "4"→"B" reports keys "1,4", values "A,B" with no
                // space after the comma, and total 5; keys that are not numbers add 0.
                total += toInt(entry.getKey());
            }
            if (listener != null) {
                Set<Map.Entry<String, String>> dataSet = set.entrySet();
                listener.onMustacheDataPicked(dataSet, keys.toString(), values.toString(), total);
            }
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs on every close, whether by OK, a tap, cancel, back or a refused pick, so back()
            // covers every close that delivered nothing.
            if (!picked && listener != null) {
                listener.back();
            }
        }

        private static int count(boolean[] checked) {
            int n = 0;
            for (boolean b : checked) {
                if (b) {
                    n++;
                }
            }
            return n;
        }

        private static class ListHolder {
            private final DialogInterface dialog;

            ListHolder(DialogInterface dialog) {
                this.dialog = dialog;
            }

            void setChecked(int position, boolean value) {
                // Only an AlertDialog has a list view to update; for any other dialog this does
                // nothing.
                if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).getListView().setItemChecked(position, value);
                }
            }
        }
    }
}
