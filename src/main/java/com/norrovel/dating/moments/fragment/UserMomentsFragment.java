/*
 * Shows a user's moments list using AllFragment's list, with its own menu: menu_moment_list with
 * the filter item removed. Publishing is reached through the add action view's click or through
 * the action_activity_add item.
 */
package com.norrovel.dating.moments.fragment;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.moments.R;

public class UserMomentsFragment extends AllFragment {

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_moment_list, menu);
        menu.removeItem(R.id.action_filter); // the menu's filter item is the other skins'; this list has no filter
        // The local is named filterMenuItem but holds the action_moment_add item; its action view
        // must be a ViewGroup whose first child takes the click.
        final MenuItem filterMenuItem = menu.findItem(R.id.action_moment_add);
        View view = MenuItemCompat.getActionView(filterMenuItem);
        View viewChild = ((ViewGroup) view).getChildAt(0);
        viewChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ViewUtils.isFastClick()) {
                    publishMoments();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // Only action_activity_add is handled here; every other item goes to AllFragment.
        if (id == R.id.action_activity_add) {
            publishMoments();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return result;
    }
}
