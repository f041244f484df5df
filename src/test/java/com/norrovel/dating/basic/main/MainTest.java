package com.norrovel.dating.basic.main;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        CacheUtils.getInstance().clearFilterBean();
    }

    @Test
    public void notificationsListWhatTheServerHoldsAndRemovingOneRemovesItOnTheServer() throws Exception {
        Store.User me = Stand.user("maja", "secret12");
        Stand.user("otto", "secret12");
        Store.Event follow = Stand.server().store().addEvent("blog_follow",
                Stand.server().store().userByName("otto").id, me.id, "");
        Stand.logIn("maja", "secret12");

        final Activity page = Stand.open("Notification", null);
        final RecyclerView list = page.findViewById(R.id.rvNotificationList);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && list.getLayoutManager().getChildCount() > 0;
            }
        });
        View row = Stand.find(list, page.getString(R.string.notification_blog_following, "otto"));
        assertTrue(row != null);

        while (row.getParent() != list) {
            row = (View) row.getParent(); // up to the list's row
        }
        row.performLongClick();
        final View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Stand.find(root, page.getString(R.string.activity_notification_delete)) != null);
        Stand.click(Stand.find(root, page.getString(R.string.Yes)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return follow.removed;
            }
        });
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
