/*
 * Builds a list dialog anchored to the bottom of the screen for picking one MustacheBean from an
 * array, with a title, a back control that cancels, and rows supplied by SelectPickerItemAdapter.
 * Every overload resolves a title string, reading it from a resource id where one is given, and
 * forwards to the eight-argument createDialog. The ordinary variants pass style -1 and the
 * NoConfirmButton variants pass -2; isAutoCancel is true unless the caller supplies it. The full
 * method picks the theme and layout setup from style, dims the screen behind the dialog, wires the
 * cancel listeners, pre-selects the row matching key, and sizes the window.
 */
package com.norrovel.dating.lib.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.adapter.SelectPickerItemAdapter;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;

public class SelectPickerManager {
    public static Dialog createDialog(Context context, int titleID, MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem chooseItem, boolean isAutoCancel) {
        final Dialog dialog = createDialog(context, context.getResources().getString(titleID), mustacheList, key, value, chooseItem, -1, isAutoCancel);
        return dialog;
    }

    public static Dialog createDialog(Context context, int titleID, MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem chooseItem) {
        final Dialog dialog = createDialog(context, context.getResources().getString(titleID), mustacheList, key, value, chooseItem, -1, true);
        return dialog;
    }

    public static Dialog createDialog(Context context, String title, MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem chooseItem) {
        final Dialog dialog = createDialog(context, title, mustacheList, key, value, chooseItem, -1, true);
        return dialog;
    }


    public static Dialog createDialogNoConfirmButton(Context context, String title, MustacheBean[] mustacheList, String key,
                                                     String value, SelectPickerItemAdapter.ChooseItem chooseItem) {
        Dialog mDialog = createDialog(context, title, mustacheList, key, value, chooseItem, -2, true);
        return mDialog;
    }


    public static Dialog createDialogNoConfirmButton(Context context, int titleID, MustacheBean[] mustacheList, String key,
                                                     String value, SelectPickerItemAdapter.ChooseItem chooseItem) {
        Dialog mDialog = createDialog(context, context.getResources().getString(titleID), mustacheList, key, value, chooseItem, -2, true);
        return mDialog;
    }


    public static Dialog createDialog(Context context, String title, MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem chooseItem, boolean isAutoCancel) {
        Dialog mDialog = createDialog(context, title, mustacheList, key, value, chooseItem, -1, isAutoCancel);
        return mDialog;
    }


    /**
     * Styles -1 and -2 use the shared mustache dialog theme; R.style.state_city_dialog also
     * stretches the inner selection layout; any other value is itself used as the theme resource
     * id. mustacheList must be non-null, because it is read directly when searching for the
     * initial row.
     */
    public static Dialog createDialog(Context context, String title, MustacheBean[] mustacheList, String key, String value,
                                      SelectPickerItemAdapter.ChooseItem chooseItem, int style, boolean isAutoCancel) {
        Dialog mDialog = null;
        if (style == -1) {
            mDialog = new Dialog(context, R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        } else if (style == -2) {
            mDialog = new Dialog(context, R.style.AppTheme_MustacheDialog);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            mDialog.findViewById(R.id.ibBack).setVisibility(View.INVISIBLE);
        } else if (style == R.style.state_city_dialog) {
            mDialog = new Dialog(context, style);
            mDialog.setContentView(R.layout.select_list_dialog_view);
            LinearLayout mLinearLayout = (LinearLayout) mDialog.findViewById(R.id.linearlayout_selection_list);
            // MATCH_PARENT in both directions makes the selection list fill the dialog for the
            // state/city theme.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mLinearLayout.setLayoutParams(layoutParams);
        } else {
            mDialog = new Dialog(context, style);
            mDialog.setContentView(R.layout.select_list_dialog_view);
        }

        // An alpha of 1.0 keeps the dialog opaque, while a dimAmount of 0.5 darkens the content
        // behind it at half strength; the FLAG_DIM_BEHIND flag is what makes dimAmount take
        // effect.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1.0f; // 0.0-1.0
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Whatever visibility the style branch gave ibBack, it is made visible here and set to
        // cancel the dialog, so every style ends up with a back control.
        TextView back = (TextView) mDialog.findViewById(R.id.ibBack);
        back.setVisibility(View.VISIBLE);
        final Dialog finalMDialog = mDialog;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMDialog.cancel();
            }
        });
        // The done button is hidden for every style, so choosing a row is handled by the adapter
        // and not by a confirm action.
        mDialog.findViewById(R.id.ibDone).setVisibility(View.GONE);

        // Clicks that reach the root container without being consumed by a child view cancel the
        // dialog.
        ViewGroup viewGroup = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);
        final Dialog finalMDialog1 = mDialog;
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalMDialog1.cancel();
            }
        });
        TextView mTitle = (TextView) mDialog.findViewById(R.id.tvTitle);
        mTitle.setText(title);
        ListView mListView = (ListView) mDialog.findViewById(R.id.select_list);
        // The adapter receives the list, the current key and value, the dialog itself and
        // isAutoCancel.
        SelectPickerItemAdapter mAdapter = new SelectPickerItemAdapter(context, mustacheList, chooseItem, key, value, mDialog, isAutoCancel);
        mListView.setAdapter(mAdapter);

        // Takes the first entry whose key equals key; a null or empty key, or no match, leaves
        // position at 0 so the list starts at the top. Example: with keys {"5","8","9"} and key
        // "8", position becomes 1.
        int position = 0;
        for (int i = 0; i < mustacheList.length; i++) {
            if (key != null && !TextUtils.isEmpty(key) && key.equals(mustacheList[i].getKey())) {
                position = i;
                break;
            }
        }
        mListView.setSelection(position);
        mAdapter.notifyDataSetChanged();
        //设置弹出框的大小

        int dialogWidth = ScreenUtils.getScreenWidth(context);
        // Example: on a 1080x1920 screen the window is set to 1080x1280, which is full width and
        // two thirds of the height, pinned to the bottom edge.
        int dialogHeight = ScreenUtils.getScreenHeight(context) * 2 / 3;
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        // Touching outside the window also cancels, whatever value isAutoCancel has.
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }
}
