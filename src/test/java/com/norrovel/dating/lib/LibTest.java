/*
 * Robolectric tests for the library layer: the application's start-up and stored-user handling, a
 * dialog that binds its views and click handlers, and the REST client's routing of replies to its
 * callback methods. Each test drives the real classes and uses Stand.waitFor to poll a condition
 * until background work has finished, and only then asserts.
 */
package com.norrovel.dating.lib;

import android.app.Activity;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.dialog.FollowsEachOtherDialog;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibTest {

    @Test
    public void appStartsCopiesGeonamesAndKeepsTheUser() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        // The country database is prepared off the main thread, so the test polls until
        // app.countryDbUtils is assigned before it looks at the copied file.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.countryDbUtils != null;
            }
        });
        // A non-empty file named App.DB_NAME in the files directory shows that data was copied,
        // not just that an empty file was created.
        assertTrue(new File(app.getFilesDir(), App.DB_NAME).length() > 0);

        UserBean user = App.getCurrentUser();
        user.setUsername("kept");
        App.saveUser(user);
        // The assertion needs getCurrentUser to return the username given to saveUser even after
        // clearUser, so the saved user is read back rather than lost.
        App.clearUser();
        assertEquals("kept", App.getCurrentUser().getUsername());
    }

    @Test
    public void viewInjectionBindsViewsAndClicksByName() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AppCompat theme is set before the dialog is built so that AppCompat-styled views in
        // its layout can inflate.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        UserProfileItemBean other = new UserProfileItemBean();
        other.setUsername("maria");
        FollowsEachOtherDialog dialog = new FollowsEachOtherDialog(activity).builder(other);
        dialog.show();
        // ShadowDialog.getLatestDialog returns the platform Dialog actually shown, whose views are
        // then found by id.
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        TextView message = shown.findViewById(R.id.tvAlertDialogMsg);
        assertTrue(message.getText().toString().contains("maria"));
        // The negative button must dismiss the dialog, so isShowing turning false proves a click
        // handler was bound to that view.
        Stand.click(shown.findViewById(R.id.btnAlertDialogNegative));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void restClientHandsSuccessAndServerErrorsToTheirMethods() throws Exception {
        Stand.user("lena", "secret12");
        // Slot 0 takes the success body, slot 1 the error bean, and slot 2 marks that onFinish
        // ran; login resets all three on every call.
        final Object[] result = new Object[3];
        login("lena", "wrong-one", result);
        assertNull(result[0]);
        // A wrong password must reach onError and not onSuccess, with the server's code carried in
        // the BaseBean.
        assertEquals("101", ((BaseBean) result[1]).getErrcode());

        // The same array is reused, and login clears it first, so values left from the failed call
        // cannot satisfy these assertions.
        login("lena", "secret12", result);
        assertNotNull(((UserBean) result[0]).getSession_id());
        assertNull(result[1]);
    }

    private static void login(String username, String password, final Object[] result) throws Exception {
        result[0] = result[1] = result[2] = null;
        RestClient.login(username, password, "0", "0").enqueue(new CustomCallBack<UserBean>() {
            @Override
            public void onSuccess(Call<UserBean> call, UserBean response) {
                result[0] = response;
            }

            @Override
            public void onError(BaseBean errorBean) {
                result[1] = errorBean;
            }

            @Override
            public void onFinish(Call<UserBean> call) {
                result[2] = Boolean.TRUE;
            }
        });
        // onFinish is the only signal to stop waiting, so it must run after both success and
        // error; otherwise this wait would not be met.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[2] != null;
            }
        });
    }
}
