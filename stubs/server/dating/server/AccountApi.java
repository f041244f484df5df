// Stand-in for the app's backend: accounts and sessions (sign-up checks, register, login, restore, disable).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.User;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Error codes follow the app: 100 session expired, 101 wrong login, 102 missing or invalid
 * field, 107 account disabled (can be restored), 109 no account for this sign-in service, 118
 * email already used, 119 username or nickname already used, 127 account deleted.
 */
class AccountApi {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"]");
    static final int MIN_AGE = 18;
    static final int MAX_AGE = 99;

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.open("check_email", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                checkEmail(store, r.get("email"));
                return Store.ok();
            }
        });
        server.open("check_nickname", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                checkNickname(r.get("nickname"));
                if (store.userByName(r.get("nickname")) != null) {
                    throw new ApiError("119", "This nickname is already taken.");
                }
                return Store.ok();
            }
        });
        server.open("check_username", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                checkUsername(store, r.get("username"));
                return Store.ok();
            }
        });
        server.open("register", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                return registerUser(server, r);
            }
        });
        server.open("login", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User user;
                String facebookId = r.get("facebook_id");
                if (facebookId != null && !facebookId.isEmpty()) {
                    user = null;
                    for (User u : store.users.values()) {
                        if (facebookId.equals(u.facebookId) && !u.deleted) {
                            user = u;
                        }
                    }
                    if (user == null) {
                        throw new ApiError("109", "No account is connected to this Facebook account.");
                    }
                } else if (r.get("username") == null && r.session != null) {
                    // Logging in again with the session (RESTART) keeps the session.
                    user = store.userBySession(r.session);
                    if (user == null) {
                        throw new ApiError("100", "Session expired, please log in again.");
                    }
                    store.ensureChatAccount(user);
                    return store.userBean(user);
                } else {
                    user = passwordUser(store, r);
                }
                if (user.disabled) {
                    throw new ApiError("107", "This account has been disabled. Restore it to log in.");
                }
                return logIn(store, user, r);
            }
        });
        server.open("enable_account", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User user = passwordUser(store, r);
                user.disabled = false;
                user.hidden = false;
                return logIn(store, user, r);
            }
        });
        server.open("forgot_password", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String email = r.require("email");
                User user = store.userByName(email);
                if (user == null || !email.equalsIgnoreCase(user.email)) {
                    throw new ApiError("102", "No account uses this email address.");
                }
                store.addEvent("password_reset_mail", user.id, user.id, user.email);
                return Store.ok();
            }
        });
        server.open("register_count", new Endpoint() {
            public Object handle(Request r) {
                int count = 0;
                for (User user : store.users.values()) {
                    if (!user.deleted) {
                        count++;
                    }
                }
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("members_count", String.valueOf(count));
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("disable_account", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User user = r.user;
                if (!user.password.equals(r.get("password"))) {
                    throw new ApiError("101", "The password is incorrect.");
                }
                if ("1".equals(r.get("delete"))) {
                    user.deleted = true;
                } else {
                    user.disabled = true;
                }
                store.addEvent(user.deleted ? "account_deleted" : "account_disabled", user.id, user.id,
                        r.get("reason_code", "") + " " + r.get("reason", "") + " " + r.get("comment", ""));
                user.session = null;
                return Store.ok();
            }
        });
        server.session("update_device_id", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                r.user.deviceId = r.require("device_id");
                return Store.ok();
            }
        });
        server.session("service_privacy", new Endpoint() {
            public Object handle(Request r) {
                r.user.agreedServiceAndPrivacy = "1".equals(r.get("agree"));
                Map<String, Object> map = Store.ok();
                map.put("agree", r.user.agreedServiceAndPrivacy ? "1" : "0");
                return map;
            }
        });
        server.session("confirm_task_popup", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                r.user.confirmedTasks.add(r.getInt("type", 0));
                return Store.ok();
            }
        });
    }

    static void checkEmail(Store store, String email) throws ApiError {
        if (email == null || email.trim().isEmpty()) {
            throw new ApiError("102", "Email address is required.");
        }
        if (!EMAIL.matcher(email.trim()).matches()) {
            throw new ApiError("102", "Please enter a valid email address.");
        }
        for (User user : store.users.values()) {
            if (!user.deleted && email.trim().equalsIgnoreCase(user.email)) {
                throw new ApiError("118", "This email address already exists, please log in.");
            }
        }
    }

    static void checkNickname(String nickname) throws ApiError {
        if (nickname == null || nickname.trim().length() < 2) {
            throw new ApiError("102", "Nickname must be at least 2 characters.");
        }
        if (nickname.trim().length() > 20) {
            throw new ApiError("102", "Nickname must be at most 20 characters.");
        }
        if (SPECIAL.matcher(nickname).find()) {
            throw new ApiError("102", "Nickname can't contain special characters.");
        }
    }

    static void checkUsername(Store store, String username) throws ApiError {
        if (username == null || username.trim().length() < 2) {
            throw new ApiError("102", "Username must be at least 2 characters.");
        }
        if (username.trim().length() > 20 || !username.trim().matches("[A-Za-z0-9_.-]+")) {
            throw new ApiError("102", "Username may use only letters, digits, '.', '-' and '_' (at most 20).");
        }
        if (store.userByName(username) != null) {
            throw new ApiError("119", "This username is already taken.");
        }
    }

    static void checkPassword(String password) throws ApiError {
        if (password == null || password.length() < 6) {
            throw new ApiError("102", "Password must be at least 6 characters.");
        }
        if (password.length() > 30) {
            throw new ApiError("102", "Password must be at most 30 characters.");
        }
    }

    static int checkAge(Request r) throws ApiError {
        User probe = new User();
        for (String key : new String[]{"age", "age_year", "age_month", "age_day"}) {
            if (r.get(key) != null) {
                probe.fields.put(key, r.get(key).trim());
            }
        }
        String age = Store.ageOf(probe);
        if (age.isEmpty()) {
            throw new ApiError("102", "Age is required.");
        }
        int years;
        try {
            years = Integer.parseInt(age);
        } catch (NumberFormatException e) {
            throw new ApiError("102", "Age is invalid.");
        }
        if (years < MIN_AGE) {
            throw new ApiError("102", "You must be at least " + MIN_AGE + " years old.");
        }
        if (years > MAX_AGE) {
            throw new ApiError("102", "Age is invalid.");
        }
        return years;
    }

    private static Object registerUser(DatingServer server, Request r) throws ApiError {
        Store store = server.store();
        String email = r.get("email");
        checkEmail(store, email);
        String nickname = r.get("nickname");
        String username = r.get("username");
        if (nickname == null || nickname.trim().isEmpty()) {
            nickname = username;
        }
        checkNickname(nickname);
        if (username == null || username.trim().isEmpty()) {
            username = freeUsername(store, nickname.trim().replaceAll("[^A-Za-z0-9_.-]", ""), email);
        }
        checkUsername(store, username);
        String password = r.get("password");
        if ((password == null || password.isEmpty()) && r.get("facebook_id") != null && !r.get("facebook_id").isEmpty()) {
            // Signing up with Facebook needs no password of our own; the chat account still gets one.
            password = java.util.UUID.randomUUID().toString().substring(0, 12);
        }
        checkPassword(password);
        int age = checkAge(r);

        User user = new User();
        user.id = store.nextId();
        user.username = username.trim();
        user.nickname = nickname.trim();
        user.email = email.trim();
        user.password = password;
        user.facebookId = r.get("facebook_id");
        user.deviceId = r.get("device_id");
        user.created = System.currentTimeMillis();
        for (Map.Entry<String, String> param : r.params.entrySet()) {
            String key = param.getKey();
            if (!key.equals("password") && !key.equals("md5") && !key.startsWith("app_") && !key.startsWith("device_")
                    && !key.equals("facebook_token") && !key.equals("tid")) {
                user.fields.put(key.startsWith("r_") ? key.substring(2) : key, param.getValue());
            }
        }
        if (user.fields.containsKey("state_id")) {
            user.fields.put("state", user.fields.get("state_id"));
        }
        if (user.fields.containsKey("country_name") && !user.fields.containsKey("country")) {
            user.fields.put("country", user.fields.get("country_name"));
        }
        user.fields.put("age", String.valueOf(age));
        store.users.put(user.id, user);
        byte[] photo = r.files.get("file");
        if (photo != null && photo.length > 0) {
            store.addPhoto(user, Store.ALBUM_PUBLIC, photo, null, null);
        } else if (r.get("picture_url") != null && !r.get("picture_url").isEmpty()) {
            store.addPhoto(user, Store.ALBUM_PUBLIC, null, r.get("picture_url"), null);
        }
        store.ensureChatAccount(user);
        store.newSession(user);
        return store.userBean(user);
    }

    private static String freeUsername(Store store, String base, String email) {
        if (base.length() < 2) {
            base = email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9_.-]", "");
        }
        if (base.length() > 16) {
            base = base.substring(0, 16);
        }
        String name = base;
        for (int i = 1; store.userByName(name) != null; i++) {
            name = base + i;
        }
        return name;
    }

    /** The account named by username (or email) and password; a wrong password is refused. */
    private static User passwordUser(Store store, Request r) throws ApiError {
        String name = r.require("username");
        String password = r.require("password");
        User user = null;
        for (User u : store.users.values()) {
            if (name.equalsIgnoreCase(u.username) || name.equalsIgnoreCase(u.email)) {
                user = u;
            }
        }
        if (user == null || !password.equals(user.password)) {
            throw new ApiError("101", "Incorrect username or password.");
        }
        if (user.deleted) {
            throw new ApiError("127", "This account has been deleted.");
        }
        return user;
    }

    private static Object logIn(Store store, User user, Request r) {
        if (r.get("device_id") != null) {
            user.deviceId = r.get("device_id");
        }
        if (r.get("gps_lat") != null && r.get("gps_lon") != null) {
            user.fields.put("gps_lat", r.get("gps_lat"));
            user.fields.put("gps_lon", r.get("gps_lon"));
        }
        store.ensureChatAccount(user);
        store.newSession(user);
        return store.userBean(user);
    }
}
