/*
 * Restyles the chat toolbar each time the options menu is prepared: it sets the back navigation
 * icon and turns four action items (favorite, favorited, profile and delete) white. All four
 * helpers take the same path. Each finds its menu item and takes the item's action view. If that
 * view is a ViewGroup whose first child is a DrawableCenterTextView, the helper sets both its
 * fixed color and its text color to white. A missing menu, item, action view or child makes a
 * helper return quietly, so a menu that lacks some of these items still prepares without error.
 */
package com.norrovel.dating.message.singlechat.activity.taurus;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.widget.DrawableCenterTextView;
import com.norrovel.dating.message.R;
import com.norrovel.dating.message.singlechat.activity.ChatActivity;

public class ChatActivityTaurus extends ChatActivity {

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The superclass runs first so the items exist before they are restyled; its return value
        // is passed through unchanged.
        boolean result = super.onPrepareOptionsMenu(menu);

        // The navigation icon is applied again on every menu preparation, not only once at
        // creation.
        setBackButton();
        setFavorite(menu);
        setFavorited(menu);
        setMoreButton(menu);
        setDeleteButton(menu);

        return result;
    }

    private void setBackButton() {
        initTopBar();
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    private void setFavorite(Menu menu) {
        // Returns when this menu has no favorite item, for example while the favorited variant is
        // shown instead.
        if (menu == null || menu.findItem(R.id.action_message_favorite) == null)
            return;
        View view = menu.findItem(R.id.action_message_favorite).getActionView();
        // The action view must be a non-empty container, because the styled label is expected as
        // its first child.
        if (view == null || !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() <= 0)
            return;
        // Only the first child is inspected; any other children keep their colors.
        view = ((ViewGroup) view).getChildAt(0);
        // Both the fixed color and the text color are set, so the icon tint and the label text
        // both turn white.
        if (view != null && view instanceof DrawableCenterTextView) {
            ((DrawableCenterTextView) view).setFixedColor(ViewUtils.getColor(R.color.white));
            ((DrawableCenterTextView) view).setTextColor(ViewUtils.getColor(R.color.white));
        }
    }

    private void setFavorited(Menu menu) {
        // Same steps as setFavorite, applied to the favorited item.
        if (menu == null || menu.findItem(R.id.action_message_favorited) == null)
            return;
        View view = menu.findItem(R.id.action_message_favorited).getActionView();
        if (view == null || !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() <= 0)
            return;
        view = ((ViewGroup) view).getChildAt(0);
        if (view != null && view instanceof DrawableCenterTextView) {
            ((DrawableCenterTextView) view).setFixedColor(ViewUtils.getColor(R.color.white));
            ((DrawableCenterTextView) view).setTextColor(ViewUtils.getColor(R.color.white));
        }
    }

    private void setMoreButton(Menu menu) {
        // Same steps, applied to the profile item that serves as the more button.
        if (menu == null || menu.findItem(R.id.action_message_profile) == null)
            return;
        View view = menu.findItem(R.id.action_message_profile).getActionView();
        if (view == null || !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() <= 0)
            return;
        view = ((ViewGroup) view).getChildAt(0);
        if (view != null && view instanceof DrawableCenterTextView) {
            ((DrawableCenterTextView) view).setFixedColor(ViewUtils.getColor(R.color.white));
            ((DrawableCenterTextView) view).setTextColor(ViewUtils.getColor(R.color.white));
        }
    }

    private void setDeleteButton(Menu menu) {
        // Same steps, applied to the delete item.
        if (menu == null || menu.findItem(R.id.action_message_delete) == null)
            return;
        View view = menu.findItem(R.id.action_message_delete).getActionView();
        if (view == null || !(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() <= 0)
            return;
        view = ((ViewGroup) view).getChildAt(0);
        if (view != null && view instanceof DrawableCenterTextView) {
            ((DrawableCenterTextView) view).setFixedColor(ViewUtils.getColor(R.color.white));
            ((DrawableCenterTextView) view).setTextColor(ViewUtils.getColor(R.color.white));
        }
    }


}
