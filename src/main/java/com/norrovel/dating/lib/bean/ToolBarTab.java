/*
 * Describes one toolbar tab by a label, given either as a string or as a string resource id, plus
 * an optional menu tag, click listener and selected flag. The constructors that take a resource id
 * and isSelected store only nameRes and leave name null. Those that take a resource id with a tag
 * or listener resolve it through ViewUtils.getString at once and leave nameRes 0, so code reading
 * the label must check both fields.
 */
package com.norrovel.dating.lib.bean;

import android.view.View;

import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.utils.ViewUtils;

public class ToolBarTab {
    public String name;

    public MainMenuItemEnum tag;

    public int nameRes;

    /**
     * Only the two isSelected constructors set this; the others leave it false.
     */
    public boolean isSelected = false;

    public View.OnClickListener mClickListener;

    public ToolBarTab(int resId, boolean isSelected, MainMenuItemEnum tag) {
        nameRes = resId;
        this.isSelected = isSelected;
        this.tag= tag;
    }

    public ToolBarTab(int resId, boolean isSelected) {
        nameRes = resId;
        this.isSelected = isSelected;
    }

    public ToolBarTab(String name, MainMenuItemEnum tag) {
        this.name = name;
        this.tag = tag;
    }

    public ToolBarTab(int resId, MainMenuItemEnum tag) {
        this(ViewUtils.getString(resId), tag);
    }

    public ToolBarTab(String name, View.OnClickListener clickListener) {
        this.name = name;
        this.mClickListener = clickListener;
    }

    public ToolBarTab(int resId, View.OnClickListener clickListener) {
        this(ViewUtils.getString(resId), clickListener);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MainMenuItemEnum getTag() {
        return tag;
    }

    public void setTag(MainMenuItemEnum tag) {
        this.tag = tag;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }
}
