/*
 * Bottom-anchored single-choice list dialog over an array of MustacheBean key/value pairs, with
 * the entry whose key equals the stored value marked as selected. The Builder collects title,
 * data, preselected key and listener and copies them onto a new fragment through its setters, so
 * they live only in fields, not in arguments. onCreateDialog builds the dialog, list and adapter
 * and scrolls to the preselected entry; onStart then sizes the window to full width and at most
 * two thirds of screen height. Tapping a row stores its key, notifies ItemSelected and dismisses
 * the fragment 100 ms later; onDismiss forwards to the optional dismiss listener.
 */
package com.norrovel.dating.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.RecyclerViewNoBugLinearLayoutManager;
import com.norrovel.dating.lib.viewholder.RecycleBaseViewHolder;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class SpinnerDialogFragment extends DialogFragment {

    RelativeLayout mActionBar;
    ItemAdapter mAdapter;
    /**
     * The same array is handed to ItemAdapter; null is allowed, and the adapter then shows no rows
     * while onStart sizes the window by content.
     */
    MustacheBean[] mListBean;
    RecyclerView listview;
    String title;
    TextView mTextView;
    TextView mBack, mDone;
    /**
     * Key of the selected entry; compared with MustacheBean.getKey() in onCreateDialog and in the
     * adapter, and overwritten by each row tap.
     */
    private String value;
    private onDismissListener onDismissListener;
    private ItemSelected itemSelected;
    boolean notitle = false;
    private boolean cancelOnTouchOutSide;
    /**
     * Set in onCreateDialog and measured in onStart, which runs later in the fragment lifecycle.
     */
    private ViewGroup lnlContent;

    /**
     * Configuration arrives through setters or Builder, not arguments, so an instance recreated by
     * the system through this constructor starts with null data, title and listeners.
     */
    public SpinnerDialogFragment() {

    }

    public void setOnDismissListener(onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setItemSelected(ItemSelected itemSelected) {
        this.itemSelected = itemSelected;
    }


    public void setCancelOnTouchOutSide(boolean cancelTouchOutSide) {
        this.cancelOnTouchOutSide = cancelTouchOutSide;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        // 宽度占满屏幕，高度按内容计算，最多为屏幕高度的 2/3
        if (d != null) {
            int width = ScreenUtils.getScreenWidth(getContext());
            // The cap is two thirds of screen height, and with more than 10 items the window
            // always uses it. With 10 or fewer items, or null data, the content is measured and
            // used if smaller: on a 1920 px screen the cap is 1280, so content measuring 600 gives
            // a 600 px window while content measuring 1500 stays at 1280.
            int height = ScreenUtils.getScreenHeight(getContext()) * 2 / 3;
            int acHeight = height;
            if (mListBean == null || mListBean.length <= 10) {
                // measure(0, 0) passes UNSPECIFIED specs, so the measured height is what the
                // content asks for with no limit.
                lnlContent.measure(0, 0);
                int contentHeight = lnlContent.getMeasuredHeight();
                if (contentHeight < height) {
                    acHeight = contentHeight;
                }
            }
            d.getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(width, acHeight);
        }

    }

    @NonNull @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The super result is discarded; the themed Dialog built here is returned instead.
        super.onCreateDialog(savedInstanceState);

        Dialog mDialog = new Dialog(getActivity(), R.style.AppTheme_MustacheDialog);
        mDialog.setContentView(R.layout.spinner_dialog);

        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f;//去掉虚化
        lp.dimAmount = 0.5f;//仍然保持黑色背景的透明度
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mTextView = ((TextView) mDialog.findViewById(R.id.tvTitle));
        mTextView.setText(title);

        mBack = ((TextView) mDialog.findViewById(R.id.ibBack));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDone = ((TextView) mDialog.findViewById(R.id.ibDone));
        // The done button is always hidden; a choice is committed by tapping a row.
        mDone.setVisibility(View.GONE);

        listview = (RecyclerView) mDialog.findViewById(R.id.spinner_dialog_listview);
        LinearLayoutManager mLayoutManager = new RecyclerViewNoBugLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        listview.setLayoutManager(mLayoutManager);
        mAdapter = new ItemAdapter(mListBean);
        listview.setAdapter(mAdapter);
        // Touch-outside cancelling is always enabled here.
        mDialog.setCanceledOnTouchOutside(true);

        lnlContent = (ViewGroup) mDialog.findViewById(R.id.select_list_dialog_view_main);


        // default selected item
        if (mListBean != null && mListBean.length > 0) {
            // Scrolls to the first entry whose key equals value, or to position 0 when none
            // matches or value is null. Unlike the adapter, this loop calls getKey().equals with
            // no null check, so every key up to the match must be non-null.
            int to = 0;
            for (int i = 0; i < mListBean.length; i++) {
                if (mListBean[i].getKey().equals(value)) {
                    to = i;
                    break;
                }
            }
            listview.scrollToPosition(to);

        }
        return mDialog;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNoTitle(boolean nt) {
        this.notitle = nt;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void setData(MustacheBean[] mListBean) {
        this.mListBean = mListBean;
    }

    public void setSelectItem(String value) {
        this.value = value;
    }

    /**
     * The listener runs after the base dismissal, whether the dialog closed through back, an
     * outside touch or the delayed dismiss after a row tap.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null)
            onDismissListener.onDismiss();
    }

    public interface onDismissListener {
        void onDismiss();
    }

    public interface ItemSelected {
        void onItemClick(MustacheBean b);
    }

    /**
     * Collects settings; create() copies each onto a new fragment through its setters, and show()
     * also shows that fragment.
     */
    public static class Builder {
        private String title;
        private MustacheBean[] mListBean;
        private boolean noTitle = false;
        private String value;
        private ItemSelected itemSelected;
        private FragmentManager fragmentManager;
        private boolean cancelOnTouchOutSide = false;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNoTitle(boolean notitle) {
            this.noTitle = notitle;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }


        public Builder setData(MustacheBean[] data) {
            this.mListBean = data;
            return this;
        }

        public Builder setCancelOnTouchOutSide(boolean cancelOnTouchOutSide) {
            this.cancelOnTouchOutSide = cancelOnTouchOutSide;
            return this;
        }

        public Builder setItemSelected(ItemSelected itemSelected) {
            this.itemSelected = itemSelected;
            return this;
        }

        public SpinnerDialogFragment create() {
            SpinnerDialogFragment selectListDialog = new SpinnerDialogFragment();
            selectListDialog.setTitle(title);
            selectListDialog.setNoTitle(noTitle);
            selectListDialog.setData(mListBean);
            selectListDialog.setItemSelected(itemSelected);
            selectListDialog.setSelectItem(value);
            selectListDialog.setCancelOnTouchOutSide(cancelOnTouchOutSide);
            return selectListDialog;
        }

        public SpinnerDialogFragment show() {
            SpinnerDialogFragment firstRegister = create();
            // The simple class name is the fragment tag, so every dialog shown through a Builder
            // uses the same tag.
            firstRegister.show(fragmentManager, SpinnerDialogFragment.class.getSimpleName());
            return firstRegister;
        }

    }

    /**
     * Non-static inner class, so binding and clicks read and write the enclosing fragment's value.
     */
    public class ItemAdapter extends RecyclerView.Adapter {

        MustacheBean[] mListBean;

        //构造函数，供外界调用
        public ItemAdapter(MustacheBean[] mListBean) {
            super();
            this.mListBean = mListBean;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_choose_item_view, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (mListBean == null) {
                return;
            }
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final MustacheBean mData = mListBean[position];
            viewHolder.mItemText.setText(mData.getValue());
            // The null check on the key stops a null-keyed entry from throwing; such an entry is
            // never marked selected.
            if (null != mData.getKey() && mData.getKey().equals(value)) {
                viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                viewHolder.mSelectImg.setSelected(true);
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
            } else {
                viewHolder.mSelectImg.setVisibility(View.INVISIBLE);
                viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.color_theme_label_text_color));
            }

            // viewHolder.itemView here is ItemViewHolder's own field, which hides
            // RecyclerView.ViewHolder.itemView, so the listener goes on the view bound to
            // linearlayout_choose_item.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Storing the key first makes notifyDataSetChanged rebind every row against
                    // the new value, which clears the old selection mark, while the direct view
                    // updates that follow show the new mark at once. itemSelected must be set, or
                    // the callback line throws NullPointerException.
                    setSelectItem(mListBean[position].getKey());
                    viewHolder.mSelectImg.setVisibility(View.VISIBLE);
                    viewHolder.mSelectImg.setSelected(true);
                    viewHolder.mItemText.setTextColor(ViewUtils.getColor(R.color.text_theme));
                    notifyDataSetChanged();
                    itemSelected.onItemClick(mListBean[position]);
                    // The Handler uses this thread's Looper and waits 100 ms, during which the
                    // updated list stays visible; dismissAllowingStateLoss does not throw if the
                    // fragment's state has already been saved.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    }, 100);
                }
            });
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Null data yields zero rows, so onBindViewHolder is not called in that case.
            return (mListBean != null) ? mListBean.length : 0;
        }


        class ItemViewHolder extends RecycleBaseViewHolder {
            @BindViewById(id = "linearlayout_choose_item")
            ViewGroup itemView;
            @BindViewById(id = "multiple_choose_item_text")
            TextView mItemText;
            @BindViewById(id = "multiple_choose_item_selected_img")
            ImageView mSelectImg;

            public ItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
