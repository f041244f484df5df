// Stand-in for the app's backend: the settings endpoints (account changes, privacy, notifications, block list, feedback) and the about, FAQ and dating advice web pages.
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Error codes as AccountApi's: 101 wrong password, 102 missing or invalid field, 118 email
 * already used; 120 Facebook account connected to another member.
 */
class SettingsApi {

    /** Notification settings and their values until changed: "1" on; no_mail_to_real_email "0" mails. */
    static final String[][] NOTIFICATIONS = {{"message_notice_on", "1"}, {"connection_notice_on", "1"},
            {"private_album_req_notice_on", "1"}, {"no_mail_to_real_email", "0"}};

    static final String[] FAQ = {
            "How do I get more replies?|Complete your profile and add a clear photo of yourself.",
            "How do I hide my profile?|Settings, Privacy: hide your profile, or show it to your favorites only.",
            "Which photos may I upload?|Photos of yourself only; nudity and photos of others are removed.",
            "How do I block a member?|Open the member's profile and choose Block. Settings, Blocked members lists them.",
            "How do I change my email or password?|Settings: Change email, Change password. Both ask for your current password.",
            "How do I leave?|Settings, Disable or delete account. Disabled, your profile comes back when you log in again."};

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("change_email", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                checkPassword(r.user, r.get("password"));
                String email = r.require("email");
                if (!email.equalsIgnoreCase(r.user.email)) {
                    AccountApi.checkEmail(store, email);
                }
                r.user.email = email;
                return Store.ok();
            }
        });
        server.session("change_password", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                checkPassword(r.user, r.get("password"));
                String password = r.get("new_password");
                AccountApi.checkPassword(password);
                r.user.password = password;
                store.ensureChatAccount(r.user);
                return Store.ok();
            }
        });
        server.session("privacy", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> map = Store.ok();
                map.put("hidden_from_all", r.user.hidden ? 1 : 0);
                map.put("only_favorite_cansee", r.user.onlyFavoriteCanSee ? 1 : 0);
                return map;
            }
        });
        server.session("notification_setting", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Map<String, Object> map = Store.ok();
                for (String[] setting : NOTIFICATIONS) {
                    String value = r.get(setting[0]);
                    if (value != null) {
                        if (!"1".equals(value) && !"0".equals(value)) {
                            throw new ApiError("102", "Invalid value for " + setting[0]);
                        }
                        r.user.fields.put(setting[0], value);
                    }
                    map.put(setting[0], r.user.fields.containsKey(setting[0]) ? r.user.field(setting[0]) : setting[1]);
                }
                return map;
            }
        });
        server.session("block_list", new Endpoint() {
            public Object handle(Request r) {
                List<String> ids = new ArrayList<>(r.user.blocked);
                Collections.reverse(ids);
                int from = Math.max(0, r.getInt("from", 0));
                int size = Math.max(1, r.getInt("offset", 20));
                List<Object> res = new ArrayList<>();
                for (String id : ids) {
                    User user = store.users.get(id);
                    if (user == null || user.deleted) {
                        continue;
                    }
                    if (from > 0) {
                        from--;
                    } else if (res.size() < size) {
                        res.add(store.profileItem(r.user, user));
                    }
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("facebook_connect", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String facebookId = r.require("facebook_id");
                for (User user : store.users.values()) {
                    if (user != r.user && !user.deleted && facebookId.equals(user.facebookId)) {
                        throw new ApiError("120", "This Facebook account is connected to another member.");
                    }
                }
                r.user.facebookId = facebookId;
                r.user.verificationPending |= r.user.suspended;
                return Store.ok();
            }
        });
        server.session("facebook_disconnect", new Endpoint() {
            public Object handle(Request r) {
                r.user.facebookId = null;
                return Store.ok();
            }
        });
        server.session("google_recurring_status", new Endpoint() {
            public Object handle(Request r) {
                // Store memberships are renewing subscriptions until they run out.
                boolean golden = Store.golden(r.user);
                long left = r.user.goldenUntil - System.currentTimeMillis();
                Map<String, Object> map = Store.ok();
                map.put("autorenewing", golden ? 1 : 0);
                map.put("months", golden ? Math.max(1, Math.round(left / (30 * 24 * 3600 * 1000.0))) : 0);
                return map;
            }
        });
        server.open("feedback", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String content = r.require("content");
                User user = r.get("username") == null ? null : store.userByName(r.get("username"));
                store.addEvent("feedback", user == null ? "" : user.id, "",
                        r.getInt("topic", -1) + "|" + r.get("email", "") + "|" + content);
                return Store.ok();
            }
        });

        server.webPage("service_agreement", html("Terms of Service",
                "<p>By using this service you agree to treat other members with respect, to post only true"
                        + " information and photos of yourself, and to be at least 18 years old.</p>"));
        server.webPage("privacy_policy", html("Privacy Policy",
                "<p>We keep the information you give us to run the service. Hidden profiles are not shown to"
                        + " other members. You may delete your account and its data in Settings.</p>"));
        server.webPage("dating_advice_and_safety_tips", html("Dating advice and safety tips",
                "<p>Meet in a public place and tell a friend where you go. Never send money to someone you have"
                        + " not met. Report members who ask for it.</p>"));
        StringBuilder faq = new StringBuilder();
        for (int i = 0; i < FAQ.length; i++) {
            String[] item = FAQ[i].split("\\|");
            faq.append("<h3 id=\"item").append(i).append("\">").append(item[0]).append("</h3><p>").append(item[1]).append("</p>");
        }
        server.webPage("faq", html("FAQ", faq.toString()));
    }

    private static void checkPassword(User user, String password) throws ApiError {
        if (password == null || !password.equals(user.password)) {
            throw new ApiError("101", "The password is incorrect.");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
