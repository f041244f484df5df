// Stand-in for the app's backend: the payment module's endpoints (upgrade wording, store receipts, purchase history) and the web payment page.
package dating.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrovel.dating.payment.google.IabHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The products the app sells through the store, by product id: membership that makes the account
 * gold for some months (or days), and coin packs. A store receipt is accepted once: its purchase
 * token is kept, the store's purchase check (IabHelper.issuedReceipt) must answer it unchanged,
 * and it must name this app, a known product, a completed purchase and, in its developer
 * payload, the buyer's username. Error codes: 102 bad receipt, 903 receipt
 * already accepted for this user, 904 receipt of another user, 905 purchase not completed, 906
 * unknown product.
 */
class PaymentApi {

    static final String APP_PACKAGE = "com.norrovel.dating";

    static final class Product {
        final String sku;
        final String kind;
        final int cents;
        final int months;
        final int days;
        final int coins;

        Product(String sku, String kind, int cents, int months, int days, int coins) {
            this.sku = sku;
            this.kind = kind;
            this.cents = cents;
            this.months = months;
            this.days = days;
            this.coins = coins;
        }

        String price() {
            return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
        }
    }

    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();

    static {
        add(new Product("gold_1_month", "1 Month Gold Membership", 2999, 1, 0, 0));
        add(new Product("gold_3_months", "3 Months Gold Membership", 5999, 3, 0, 0));
        add(new Product("gold_6_months", "6 Months Gold Membership", 8999, 6, 0, 0));
        add(new Product("gold_5_days", "5 Days Gold Membership", 499, 0, 5, 0));
        add(new Product("coins_100", "100 Coins", 499, 0, 0, 100));
        add(new Product("coins_300", "300 Coins", 1299, 0, 0, 300));
        add(new Product("coins_1000", "1000 Coins", 3499, 0, 0, 1000));
    }

    private static void add(Product product) {
        PRODUCTS.put(product.sku, product);
    }

    /** One accepted purchase. */
    static final class Sale {
        String userId;
        String orderId;
        Product product;
        long time;
        long goldenUntil;
    }

    static void register(final DatingServer server) {
        final Store store = server.store();
        /** Accepted sales, oldest first, and the purchase tokens they used. */
        final List<Sale> sales = new ArrayList<>();
        final Map<String, Sale> byToken = new LinkedHashMap<>();

        server.session("payment_title", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> map = Store.ok();
                map.put("payment_note", Store.golden(r.user)
                        ? "You are a Gold member until " + day(r.user.goldenUntil) + "."
                        : "Upgrade to Gold: read and reply to every message, see who faved you and search without limits.");
                boolean bought = false;
                for (Sale sale : sales) {
                    bought |= sale.userId.equals(r.user.id) && sale.product.coins == 0;
                }
                map.put("free_trial", bought ? 0 : 1);
                return map;
            }
        });
        server.session("google_playstore", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String sent = r.require("receipt");
                JsonObject receipt;
                try {
                    receipt = new JsonParser().parse(sent).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError("102", "The receipt can't be read.");
                }
                String token = text(receipt, "purchaseToken");
                String sku = text(receipt, "productId");
                if (token.isEmpty() || !APP_PACKAGE.equals(text(receipt, "packageName"))) {
                    throw new ApiError("102", "The receipt is not one of this app's.");
                }
                if (!sent.equals(IabHelper.issuedReceipt(token))) {
                    throw new ApiError("102", "The store issued no such purchase.");
                }
                Sale used = byToken.get(token);
                if (used != null) {
                    if (used.userId.equals(r.user.id)) {
                        throw new ApiError("903", "This purchase has already been added to your account.");
                    }
                    throw new ApiError("904", "This purchase belongs to another account.");
                }
                Product product = PRODUCTS.get(sku);
                if (product == null) {
                    throw new ApiError("906", "Unknown product: " + sku);
                }
                if (receipt.has("purchaseState") && receipt.get("purchaseState").getAsInt() != 0) {
                    throw new ApiError("905", "The purchase is not completed.");
                }
                String buyer = null;
                try {
                    buyer = text(new JsonParser().parse(text(receipt, "developerPayload")).getAsJsonObject(), "username");
                } catch (RuntimeException e) {
                    // not a payload the app writes
                }
                if (buyer == null || !buyer.equalsIgnoreCase(r.user.username)) {
                    throw new ApiError("904", "This purchase belongs to another account.");
                }

                Sale sale = new Sale();
                sale.userId = r.user.id;
                sale.orderId = text(receipt, "orderId");
                sale.product = product;
                sale.time = System.currentTimeMillis();
                if (product.coins > 0) {
                    r.user.coins += product.coins;
                } else {
                    Calendar until = Calendar.getInstance();
                    until.setTimeInMillis(Math.max(sale.time, r.user.goldenUntil));
                    until.add(Calendar.MONTH, product.months);
                    until.add(Calendar.DAY_OF_MONTH, product.days);
                    r.user.goldenUntil = until.getTimeInMillis();
                    sale.goldenUntil = r.user.goldenUntil;
                }
                sales.add(sale);
                byToken.put(token, sale);
                Map<String, Object> map = Store.ok();
                map.put("coins", r.user.coins);
                map.put("golden", Store.golden(r.user));
                return map;
            }
        });
        server.session("purchase_history", new Endpoint() {
            public Object handle(Request r) {
                List<Object> res = new ArrayList<>();
                for (int i = sales.size() - 1; i >= 0; i--) {
                    Sale sale = sales.get(i);
                    if (!sale.userId.equals(r.user.id)) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("trans_id", sale.orderId);
                    item.put("kind", sale.product.kind);
                    item.put("price", sale.product.price());
                    item.put("currency", "USD");
                    item.put("payment_date", day(sale.time));
                    item.put("expire_date", sale.goldenUntil > 0 ? day(sale.goldenUntil) : "");
                    res.add(item);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.page("/appPay/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new LinkedHashMap<>();
                DatingServer.parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
                String html;
                synchronized (store) {
                    html = webPage(store.userBySession(query.get("session_id")));
                }
                DatingServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * The web payment page: the user's membership and the plans with their prices. Card payments
     * can't be taken here, so nothing is charged; a gold member's page tells the app (its
     * WebPayment.payItFromWeb) so it shows the status.
     */
    static String webPage(User user) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Upgrade</title></head><body>");
        if (user == null) {
            return html.append("<h2>Please log in again.</h2><p>Your session has expired.</p></body></html>").toString();
        }
        html.append("<h2>Upgrade, ").append(escape(user.username)).append("</h2>");
        if (Store.golden(user)) {
            html.append("<p id=\"status\">Gold member until ").append(day(user.goldenUntil)).append(".</p>")
                    .append("<script>if (window.WebPayment) { WebPayment.payItFromWeb(1); }</script>");
        } else {
            html.append("<p id=\"status\">Free member.</p>");
        }
        html.append("<ul id=\"plans\">");
        for (Product product : PRODUCTS.values()) {
            if (product.coins == 0 && product.months > 0) {
                html.append("<li>").append(escape(product.kind)).append(": $").append(product.price()).append("</li>");
            }
        }
        html.append("</ul><p id=\"note\">Card payments can't be taken on this page; nothing has been charged.</p>");
        return html.append("</body></html>").toString();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A date as the app's purchase screens read it: "15-Mar-24". */
    static String day(long time) {
        return new SimpleDateFormat("dd-MMM-yy", Locale.US).format(new Date(time));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
