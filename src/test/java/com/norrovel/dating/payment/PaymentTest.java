/*
 * Tests the paid features against the server Stand sets up: plan prices and payment on the upgrade
 * screen, coin packs from the profile, the purchase history, the web upgrade page, promo codes,
 * and the server's checks on store receipts. Each test creates a Store user, logs in through
 * Stand, drives the screens and then reads the outcome from the Store user's fields, the app's
 * current user or the toast. IabHelper keeps static test state that decides whether the next store
 * purchase is paid and which purchases it remembers. That state is cleared around every test so no
 * payment reaches another test. The private helpers at the end wrap the recurring navigation and
 * the waits on asynchronous screens.
 */
package com.norrovel.dating.payment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.payment.google.IabHelper;
import com.norrovel.dating.payment.google.Purchase;
import com.norrovel.dating.payment.http.HttpApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and web views run on the JVM and are
 * inspected through their shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Every test starts from a reset server, no logged-in user and a store with no remembered
     * purchases, so an earlier payment cannot show up in this test's inventory.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
        IabHelper.forgetPurchasesForTest();
    }

    /**
     * Clears the store's static purchases again after the test, so a payment made here is not left
     * for whatever runs next.
     */
    @After
    public void storeForgets() {
        IabHelper.forgetPurchasesForTest();
    }

    @Test
    public void upgradeShowsTheStorePricesAndAnUnpaidPurchaseLeavesTheUserFree() throws Exception {
        Store.User me = Stand.user("pavla", "secret12");
        Stand.logIn("pavla", "secret12");
        Activity upgrade = Stand.menu(R.id.lnlUpgrade);
        // Waits until the plans have loaded and takes the pay button of the $29.99 card.
        View pay = payButton(upgrade, "Total $29.99");
        assertNotNull(Stand.find(upgrade.getWindow().getDecorView(), "Total $59.99"));
        // The three-month plan is compared with three months at the monthly price: 59.99 / 89.97 =
        // 0.667, which the screen shows as 67%.
        assertNotNull(Stand.find(upgrade.getWindow().getDecorView(), "67% of the monthly price")); // 59.99 / (3 * 29.99)

        // No paid purchase was armed, so the store's screen reports this flow as unpaid.
        Stand.click(pay);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomProgressDialog);
        assertFalse(loading.isShowing()); // the store's screen has answered: not paid
        // An unpaid flow keeps the upgrade screen open and changes neither the server's user nor
        // the app's user.
        assertFalse(upgrade.isFinishing());
        assertEquals(0, me.goldenUntil);
        assertEquals(1, App.getCurrentUser().getIsGuest());
    }

    @Test
    public void aPaidUpgradeSendsTheReceiptAndTheUserTurnsGold() throws Exception {
        Store.User me = Stand.user("quirin", "secret12");
        Stand.logIn("quirin", "secret12");
        final Activity upgrade = Stand.menu(R.id.lnlUpgrade);
        View pay = payButton(upgrade, "Total $29.99");

        // Armed before the click, so the purchase flow that the click starts comes back as paid.
        IabHelper.payNextPurchaseForTest();
        Stand.click(pay);
        // The assertions below run only once the upgrade screen is finishing, which marks the end
        // of the payment flow.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return upgrade.isFinishing();
            }
        });
        assertTrue(Store.golden(me));
        assertEquals(0, App.getCurrentUser().getIsGuest());
    }

    @Test
    public void paidCoinsAreAddedByTheServer() throws Exception {
        Store.User me = Stand.user("roswitha", "secret12");
        Stand.logIn("roswitha", "secret12");
        // buyCoins returns only after the coin screen finishes, so the server has already
        // answered.
        buyCoins("100 Coins");
        assertEquals(100, me.coins);
        assertEquals("Coins added to your account.", toast());
    }

    @Test
    public void purchaseListsTheServersHistory() throws Exception {
        Stand.user("sveva", "secret12");
        Stand.logIn("sveva", "secret12");
        // The history shown below must list this very purchase.
        buyCoins("300 Coins");

        // The purchases screen fills its rows later, so the test waits for the first detail field
        // to appear.
        final Activity purchases = options(R.id.btvPurchases);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return purchases.findViewById(R.id.payment_detail_info_pt) != null;
            }
        });
        assertEquals("300 Coins", text(purchases, R.id.payment_detail_info_pt));
        assertEquals("sveva", text(purchases, R.id.payment_detail_info_un));
        // Only the "GPA." prefix of the order id is checked, because the rest differs from one
        // purchase to the next.
        assertTrue(text(purchases, R.id.payment_detail_info_sid).startsWith("GPA."));
    }

    @Test
    public void upgradeWebOpensTheServersPageForTheUser() throws Exception {
        Stand.user("tamsin", "secret12");
        Stand.logIn("tamsin", "secret12");
        Activity web = Stand.open("UpgradeWeb", null);
        // The WebView's last loaded URL has to carry the current session id; the page is then
        // fetched directly to check its content.
        String url = shadowOf((WebView) web.findViewById(R.id.payment_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("session_id=" + App.getCurrentUser().getSession_id()));
        try (InputStream in = new URL(url).openStream()) {
            // With "\\A" as the delimiter, Scanner returns the whole stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("Upgrade, tamsin"));
            assertTrue(page.contains("Free member."));
        }
    }

    @Test
    public void aPromoCodeTheServerKnowsIsRedeemed() throws Exception {
        Store.User me = Stand.user("ulrike", "secret12");
        Stand.logIn("ulrike", "secret12");
        // The dialog closing is the sign that the server accepted the code.
        final Dialog dialog = promoCode("WELCOME50");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertEquals(50, me.coins);
        assertEquals("Promo code redeemed.", toast());
    }

    // The rules and error paths the jobs rest on.

    @Test
    public void aReusedOrUnknownPromoCodeIsRefused() throws Exception {
        Store.User me = Stand.user("verena", "secret12");
        Stand.logIn("verena", "secret12");
        // Redeems WELCOME50 once through the REST client directly, which gives the 50 coins
        // checked at the end. The dialog is then tried with that used code and with an unknown
        // one.
        assertEquals(1, RestClient.redeemedPromoCode("WELCOME50").execute().body().getResults());

        for (String code : new String[]{"WELCOME50", "NOSUCHCODE"}) {
            // Reset on each round, so the wait below sees this round's toast and not the one from
            // the round before.
            ShadowToast.reset();
            final Dialog dialog = promoCode(code);
            Stand.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            assertEquals("This promo code is invalid.", toast());
            // A refused code leaves the dialog open for another try.
            assertTrue(dialog.isShowing());
        }
        // Still 50: neither refused code added any coins.
        assertEquals(50, me.coins);
    }

    @Test
    public void aReceiptIsAcceptedOnlyAsTheStoreIssuedItAndOnceForItsBuyer() throws Exception {
        Store.User me = Stand.user("wilma", "secret12");
        Stand.user("xenia", "secret12");
        // The store sells the pack with wilma named as buyer in the payload, but xenia logs in and
        // sends the receipt first.
        Purchase paid = storeSells("coins_100", "wilma");
        Stand.logIn("xenia", "secret12");
        assertEquals("904", refusal(paid));

        Stand.logIn("wilma", "secret12");
        // Keeps the token, order id and other fields of the real receipt and changes only the
        // product to a six-month subscription.
        JSONObject forged = new JSONObject(paid.getOriginalJson()).put("productId", "gold_6_months");
        assertEquals("102", refusal(new Purchase(IabHelper.ITEM_TYPE_SUBS, forged.toString(), "")));
        forged.put("purchaseToken", "made-up").put("orderId", "GPA.made-up"); // no store issued it
        assertEquals("102", refusal(new Purchase(IabHelper.ITEM_TYPE_SUBS, forged.toString(), "")));
        // None of the refused receipts reached wilma's purchase history.
        assertEquals(0, HttpApiClient.getPurchaseHistory().execute().body().res.size());

        // The untouched receipt from its own buyer is accepted with "0". Sending the same receipt
        // a second time gets "903".
        assertEquals("0", refusal(paid));
        assertEquals("903", refusal(paid));
        // Only the coin pack took effect: 100 coins and no gold.
        assertEquals(100, me.coins);
        assertFalse(Store.golden(me));
    }

    /** My profile's Buy coins, has the store's screen report a payment, buys the pack so titled. */
    private static void buyCoins(String title) throws Exception {
        // Opens my profile from Main's menu and waits until the Buy coins button exists.
        final Activity profile = Stand.menu(R.id.lnlProfile);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.findViewById(R.id.bt_buy_coins) != null; // the gifts tab, once the profile is loaded
            }
        });
        Stand.click(profile.findViewById(R.id.bt_buy_coins));
        // Stand.follow gives the screen that the click started, here the coin shop.
        final Activity coins = Stand.follow(profile);
        final View root = coins.getWindow().getDecorView();
        // Waits until the packs are listed before the store is armed.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, "100 Coins") != null;
            }
        });
        IabHelper.payNextPurchaseForTest();
        // The title's text view sits inside the pack's row; up() climbs to the row with
        // lnItemCoin, which is the view that takes the click.
        Stand.click(up(Stand.find(root, title), R.id.lnItemCoin));
        // The coin screen finishes once the paid purchase has been handled, and only then does the
        // caller check the server.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return coins.isFinishing();
            }
        });
    }

    /** Waits for the plan card showing this total and returns its pay button. */
    private static View payButton(Activity upgrade, final String total) throws Exception {
        final View root = upgrade.getWindow().getDecorView();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(root, total) != null;
            }
        });
        View card = Stand.find(root, total);
        // Climbs the parents of the total's text until a container holds a pay button. That first
        // container is this plan's card, so the button of this plan is returned and not the button
        // of another plan. If no ancestor holds one, the loop reaches a null parent and throws.
        while (card.findViewById(R.id.item_pay_btn_pay) == null) {
            card = (View) card.getParent();
        }
        return card.findViewById(R.id.item_pay_btn_pay);
    }

    /** The nearest view around view (itself included) with this id. */
    private static View up(View view, int id) {
        // The view itself is checked first. If no ancestor has the id, the loop ends on a null
        // parent and throws.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Settings from Main's left menu, then a tap on its options row with this id; the screen that shows. */
    private static Activity options(int row) throws Exception {
        Activity settings = Stand.menu(R.id.lnlSettings);
        Stand.click(settings.findViewById(row));
        return Stand.follow(settings);
    }

    /** The options page's promo code dialog, with code submitted. */
    private static Dialog promoCode(String code) throws Exception {
        // The options screen itself is not needed; the promo dialog it opens is read through
        // ShadowDialog.
        options(R.id.btvPromoCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etPromoCode)).setText(code);
        // Submits through the dialog's btnAlertDialogNegative button. The caller waits for the
        // outcome.
        Stand.click(dialog.findViewById(R.id.btnAlertDialogNegative));
        return dialog;
    }

    /** Has the store's screen sell sku, paid, with the payload naming the buyer as the app writes it. */
    private static Purchase storeSells(String sku, String buyer) throws Exception {
        // A bare host activity with its own IabHelper, so the purchase is made without going
        // through any of the app's screens.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IabHelper store = new IabHelper(host, "");
        store.startSetup(null);
        IabHelper.payNextPurchaseForTest();
        // The developer payload names the buyer's username as JSON. That is why xenia's send of
        // wilma's receipt is refused.
        store.launchPurchaseFlow(host, sku, 1, null, new JSONObject().put("username", buyer).toString());
        // The inventory holds only this purchase, because freshStart cleared the store's
        // remembered purchases.
        return store.queryInventory(false, null).getAllPurchases().get(0);
    }

    /** The server's error code for the receipt, sent as the app sends it. */
    private static String refusal(Purchase purchase) throws Exception {
        // Only the error code of the answer's body is read. The other arguments are passed as the
        // empty string and null.
        BaseBean answer = HttpApiClient.googlePlaystore(purchase, "", null).execute().body();
        return answer.getErrcode();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the app's latest toast (its own top-toast view). */
    private static String toast() {
        // Reads tvPrompt from the toast's custom view, so this works only for the app's own top
        // toasts.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.tvPrompt)).getText().toString();
    }
}
