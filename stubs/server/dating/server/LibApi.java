// Stand-in for the app's backend: the endpoints of the app's own REST interface (profiles, photos, winks, favourites, blocks, notices...).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Event;
import dating.server.Store.Moment;
import dating.server.Store.Photo;
import dating.server.Store.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Error codes beyond AccountApi's: 97 my profile is hidden (open it to wink), 99 already winked,
 * 103 user not found or blocked, 122 photo too small / unreadable, 125 profile deleted, 130 not
 * enough coins, 131 invalid promo code, 132 album full.
 */
class LibApi {

    /** Photos one album may hold. */
    static final int ALBUM_LIMIT = 9;
    /** Public photos the photo task asks for. */
    static final int TASK_PHOTOS = 3;
    /** Profile fields the app may ask the user to fill in, in the order it asks. */
    static final List<String> PROFILE_QUESTIONS = Arrays.asList("title", "about", "match_about", "perfect_date",
            "learned_from_experience", "my_hobby");
    /** Parameters that are not profile fields. */
    static final Set<String> NOT_FIELDS = new LinkedHashSet<>(Arrays.asList("password", "email", "username",
            "usr_id", "session_id"));

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("profile", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User user = r.get("username") != null ? store.userByName(r.get("username")) : store.users.get(r.get("prof_id", r.user.id));
                if (user == null || user.deleted || user.disabled) {
                    throw new ApiError("125", "This profile has been deleted.");
                }
                if (!user.id.equals(r.user.id)) {
                    Event visit = store.addEvent("visit", r.user.id, user.id, "1".equals(r.get("from_nearby")) ? "nearby" : "");
                    visit.seen = false;
                }
                Map<String, Object> map = store.profile(r.user, user);
                map.putAll(Store.ok());
                return map;
            }
        });
        server.session("profiles", new Endpoint() {
            public Object handle(Request r) {
                List<Object> data = new ArrayList<>();
                List<String> deleted = new ArrayList<>();
                String ids = r.get("usr_ids");
                String names = r.get("usernames");
                for (String key : (ids != null ? ids : names == null ? "" : names).split(",")) {
                    key = key.trim();
                    if (key.isEmpty()) {
                        continue;
                    }
                    User user = ids != null ? store.users.get(key) : store.userByName(key);
                    if (user == null || user.deleted) {
                        deleted.add(key);
                    } else {
                        data.add(store.profileItem(r.user, user));
                    }
                }
                Map<String, Object> map = Store.ok();
                map.put("data", data);
                map.put("deleted_usr_id", deleted);
                return map;
            }
        });
        server.session("profile_update", new Endpoint() {
            public Object handle(Request r) {
                if (r.params.containsKey("r_country")) { // a new place replaces all of the old one
                    for (String key : new String[]{"country_name", "state", "state_name", "state_short_name", "city", "zip"}) {
                        r.user.fields.remove(key);
                    }
                }
                for (Map.Entry<String, String> param : r.params.entrySet()) {
                    if (!NOT_FIELDS.contains(param.getKey())) {
                        // the place comes as r_country, r_state_id, r_city, r_zip (as at sign-up)
                        String key = param.getKey().startsWith("r_") ? param.getKey().substring(2) : param.getKey();
                        r.user.fields.put("state_id".equals(key) ? "state" : key, param.getValue());
                    }
                }
                if (r.params.containsKey("age")) {
                    r.user.fields.remove("age_year");
                } else if (r.params.containsKey("age_year")) {
                    r.user.fields.remove("age"); // the age follows the new birthday
                }
                Map<String, Object> map = store.profile(r.user, r.user);
                map.putAll(Store.ok());
                return map;
            }
        });
        server.session("profile_privacy", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String type = r.require("type");
                boolean on = "1".equals(r.get("value"));
                if ("HideFromAll".equalsIgnoreCase(type) || "hidden_from_all".equals(type)) {
                    r.user.hidden = on;
                } else if ("OnlyFavoriteCanSee".equalsIgnoreCase(type) || "only_favorite_cansee".equals(type)) {
                    r.user.onlyFavoriteCanSee = on;
                } else {
                    r.user.fields.put("privacy_" + type, on ? "1" : "0");
                }
                return Store.ok();
            }
        });
        server.session("cities", new Endpoint() {
            public Object handle(Request r) {
                Set<String> cities = new LinkedHashSet<>();
                for (User user : store.users.values()) {
                    if (!user.field("city").isEmpty()
                            && (r.get("country") == null || r.get("country").equals(user.field("country")))
                            && (r.get("state") == null || r.get("state").equals(user.field("state")))) {
                        cities.add(user.field("city"));
                    }
                }
                List<String> list = new ArrayList<>(cities);
                Collections.sort(list);
                Map<String, Object> map = Store.ok();
                map.put("res", list);
                return map;
            }
        });
        server.session("profile_question", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> map = Store.ok();
                for (String key : PROFILE_QUESTIONS) {
                    if (r.user.field(key).trim().isEmpty()) {
                        map.put("action", key);
                        break;
                    }
                }
                return map;
            }
        });
        server.session("get_question", new Endpoint() {
            public Object handle(Request r) {
                return QuestionApi.nextQuestion(store, r.user, r.getInt("order", 0));
            }
        });

        server.session("upload_photo", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                byte[] data = r.files.get("file");
                if (data == null || data.length < 100) {
                    throw new ApiError("122", "The photo is too small.");
                }
                int albumType = ProfileApi.album(r.get("album_type"));
                String appId = r.get("app_generated_id");
                Map<String, Object> map = Store.ok();
                Moment moment = appId == null ? null : store.momentByAppId(r.user.id, appId);
                if (moment != null) {
                    map.put("posted_enable", "1");
                    return map;
                }
                checkAlbumRoom(store, r.user, albumType);
                Photo photo = store.addPhoto(r.user, albumType, data, null, r.get("about"));
                if (appId != null) {
                    moment = store.addMoment(r.user, appId, "photo", r.get("about"));
                    moment.photoId = photo.id;
                    moment.luxuryCategory = r.get("luxury_category");
                    map.put("activity_id", moment.id);
                }
                map.put("posted_enable", "0");
                map.put("pictures", store.pictures(Collections.singletonList(photo)));
                map.put("picture", store.picture(photo));
                return map;
            }
        });
        server.session("upload_photo_url", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String url = r.require("url");
                int albumType = ProfileApi.album(r.get("album_type"));
                checkAlbumRoom(store, r.user, albumType);
                byte[] data = fetch(url);
                if (data != null && data.length < 100) {
                    throw new ApiError("122", "The photo is too small.");
                }
                Photo photo = store.addPhoto(r.user, albumType, data, url, null);
                Map<String, Object> map = Store.ok();
                List<Map<String, Object>> list = store.pictures(Collections.singletonList(photo));
                list.get(0).put("active", store.album(r.user, albumType).size() == 1 ? 1 : 0);
                map.put("picture", list);
                return map;
            }
        });
        server.session("album_order", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                int albumType = ProfileApi.album(r.get("album_type"));
                final List<String> order = Arrays.asList(r.require("order").split(","));
                List<Photo> album = store.album(r.user, albumType);
                for (Photo photo : album) {
                    if (!order.contains(photo.id)) {
                        throw new ApiError("102", "The order must name every photo of the album.");
                    }
                }
                r.user.photos.removeAll(album);
                Collections.sort(album, new Comparator<Photo>() {
                    public int compare(Photo a, Photo b) {
                        return order.indexOf(a.id) - order.indexOf(b.id);
                    }
                });
                r.user.photos.addAll(album);
                return Store.ok();
            }
        });
        server.session("can_upload_photo", new Endpoint() {
            public Object handle(Request r) {
                int albumType = ProfileApi.album(r.get("album_type"));
                Map<String, Object> map = Store.ok();
                map.put("result", store.album(r.user, albumType).size() < ALBUM_LIMIT ? 1 : 0);
                return map;
            }
        });
        server.session("private_album_request", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User owner = other(store, r);
                if (!owner.privateAccess.contains(r.user.id)) {
                    owner.privateRequests.add(r.user.id);
                    store.addEvent("private_album_request", r.user.id, owner.id, "");
                }
                return Store.ok();
            }
        });
        server.session("private_album_approve", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                Map<String, Object> map = Store.ok();
                if (r.getInt("approve", 1) == 1) {
                    r.user.privateAccess.add(other.id);
                    r.user.privateRequests.remove(other.id);
                    store.addEvent("private_album_approved", r.user.id, other.id, "");
                    map.put("result", 1);
                } else {
                    r.user.privateAccess.remove(other.id);
                    r.user.privateRequests.remove(other.id);
                    map.put("result", 0);
                }
                return map;
            }
        });
        server.session("private_album_open", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                r.user.privateAccess.add(other.id);
                r.user.privateRequests.remove(other.id);
                store.addEvent("private_album_approved", r.user.id, other.id, "");
                return Store.ok();
            }
        });
        server.session("photo_request", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                if (store.lastEvent("photo_request", r.user.id, other.id) == null) {
                    store.addEvent("photo_request", r.user.id, other.id, "");
                }
                return Store.ok();
            }
        });
        server.session("report", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = store.users.get(r.require("prof_id"));
                if (other == null) {
                    throw new ApiError("103", "User not found.");
                }
                Map<String, String> report = new LinkedHashMap<>(r.params);
                report.put("reporter", r.user.id);
                report.put("screenshots", String.valueOf(r.files.size()));
                store.reports.add(report);
                return Store.ok();
            }
        });

        server.session("wink_types", new Endpoint() {
            public Object handle(Request r) {
                List<Object> res = new ArrayList<>();
                for (String type : store.winkTypes) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("wink_type", type);
                    res.add(row);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("wink", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                if (r.user.hidden) {
                    throw new ApiError("97", "Your profile is hidden. Open your profile to wink.");
                }
                if (store.lastEvent("wink", r.user.id, other.id) != null) {
                    throw new ApiError("99", "You have already winked at " + other.nickname + ".");
                }
                String type = r.get("wink_type", "1");
                Event wink = store.addEvent("wink", r.user.id, other.id, type);
                Map<String, Object> map = Store.ok();
                // The chosen wink's text: the wink_type is the text itself, or the number of an offered one.
                int number = type.matches("\\d+") ? Integer.parseInt(type) : 0;
                map.put("content", number >= 1 && number <= store.winkTypes.size() ? store.winkTypes.get(number - 1) : type);
                map.put("mail_sent", "1");
                // The receiver's chat gets the wink from the sender's chat account.
                ChatAccounts.send(r.user, other, (String) map.get("content"), "wink-" + wink.id, "wink");
                return map;
            }
        });
        server.session("favorite_add", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                Map<String, Object> map = Store.ok();
                if (r.user.favorites.add(other.id)) {
                    store.addEvent("favorite", r.user.id, other.id, "");
                }
                map.put("is_favorite_each_other", other.favorites.contains(r.user.id) ? 1 : 0);
                return map;
            }
        });
        server.session("favorite_remove", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                r.user.favorites.remove(r.require("prof_id"));
                Event favorite = store.lastEvent("favorite", r.user.id, r.get("prof_id"));
                if (favorite != null) {
                    favorite.removed = true;
                }
                return Store.ok();
            }
        });
        server.session("block", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String userId = r.require("prof_id");
                User other = store.users.get(userId);
                if (other == null || userId.equals(r.user.id)) {
                    throw new ApiError("103", "User not found.");
                }
                if ("un_block".equals(r.get("action"))) {
                    r.user.blocked.remove(userId);
                } else {
                    r.user.blocked.add(userId);
                    r.user.favorites.remove(userId);
                }
                return Store.ok();
            }
        });
        server.session("winked_me_remove", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String from = r.require("prof_id");
                for (Event event : store.eventsTo("wink", r.user.id)) {
                    if (event.from.equals(from)) {
                        event.removed = true;
                    }
                }
                return Store.ok();
            }
        });
        server.session("buy_gift", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                int price = giftPrice(r.getInt("gift_type", 0));
                if (r.user.coins < price) {
                    throw new ApiError("130", "You don't have enough coins to send this gift.");
                }
                r.user.coins -= price;
                store.addEvent("gift", r.user.id, other.id, r.get("gift_type", "0"));
                return Store.ok();
            }
        });
        server.session("visitors", new Endpoint() {
            public Object handle(Request r) {
                // Visitors newest visit first, a page of 20 from "from"; a visitor is new while any
                // of its visits is unseen, and the listed visits become seen.
                Map<String, List<Event>> byVisitor = new LinkedHashMap<>();
                List<Object> unseeList = new ArrayList<>();
                List<Event> visits = store.eventsTo("visit", r.user.id);
                for (int i = visits.size() - 1; i >= 0; i--) {
                    Event visit = visits.get(i);
                    if (!store.visible(r.user, store.users.get(visit.from))) {
                        continue;
                    }
                    if (!byVisitor.containsKey(visit.from)) {
                        byVisitor.put(visit.from, new ArrayList<Event>());
                    }
                    byVisitor.get(visit.from).add(visit);
                }
                List<Object> unsee = new ArrayList<>();
                List<Object> hadSee = new ArrayList<>();
                int from = r.getInt("from", 0);
                int index = 0;
                for (Map.Entry<String, List<Event>> entry : byVisitor.entrySet()) {
                    boolean isNew = false;
                    for (Event visit : entry.getValue()) {
                        isNew |= !visit.seen;
                    }
                    if (isNew) {
                        Map<String, Object> id = new LinkedHashMap<>();
                        id.put("usr_id", entry.getKey());
                        unseeList.add(id);
                    }
                    if (index >= from && index < from + 20) {
                        (isNew ? unsee : hadSee).add(store.profileItem(r.user, store.users.get(entry.getKey())));
                        for (Event visit : entry.getValue()) {
                            visit.seen = true;
                        }
                    }
                    index++;
                }
                Map<String, Object> map = Store.ok();
                map.put("unsee_list", unseeList);
                map.put("un_see", unsee);
                map.put("had_see", hadSee);
                map.put("count", String.valueOf(byVisitor.size()));
                return map;
            }
        });
        server.session("search_username", new Endpoint() {
            public Object handle(Request r) {
                String wanted = r.get("username", "").toLowerCase();
                boolean exact = "1".equals(r.get("exact"));
                List<Object> list = new ArrayList<>();
                for (User user : store.users.values()) {
                    if (user == r.user || !store.visible(r.user, user) || user.hidden || wanted.isEmpty()) {
                        continue;
                    }
                    String name = user.username.toLowerCase();
                    String nick = user.nickname == null ? "" : user.nickname.toLowerCase();
                    if (exact ? name.equals(wanted) || nick.equals(wanted) : name.contains(wanted) || nick.contains(wanted)) {
                        list.add(store.profileItem(r.user, user));
                    }
                }
                return page(list, r, "list");
            }
        });

        server.session("post_moment_text", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String text = r.require("text");
                String appId = r.get("app_generated_id");
                Map<String, Object> map = Store.ok();
                Moment moment = appId == null ? null : store.momentByAppId(r.user.id, appId);
                if (moment != null) {
                    map.put("posted_enable", "1");
                    map.put("activity_id", moment.id);
                    return map;
                }
                moment = store.addMoment(r.user, appId, "text", text);
                map.put("posted_enable", "0");
                map.put("activity_id", moment.id);
                return map;
            }
        });
        server.session("most_blog_owners", new Endpoint() {
            public Object handle(Request r) {
                List<User> owners = new ArrayList<>();
                for (User user : store.users.values()) {
                    if (!user.field("blog_name").isEmpty() && store.visible(r.user, user) && user != r.user) {
                        owners.add(user);
                    }
                }
                final Map<String, Integer> followers = new LinkedHashMap<>();
                for (User owner : owners) {
                    int count = 0;
                    for (User user : store.users.values()) {
                        if (user.blogFollowing.contains(owner.id)) {
                            count++;
                        }
                    }
                    followers.put(owner.id, count);
                }
                Collections.sort(owners, new Comparator<User>() {
                    public int compare(User a, User b) {
                        return followers.get(b.id) - followers.get(a.id);
                    }
                });
                List<Object> res = new ArrayList<>();
                for (User owner : owners) {
                    Map<String, Object> item = store.profileItem(r.user, owner);
                    item.put("blog_name", owner.field("blog_name"));
                    item.put("blog_description", owner.field("blog_description"));
                    item.put("followers", followers.get(owner.id));
                    item.put("isFollow", r.user.blogFollowing.contains(owner.id) ? 1 : 0);
                    res.add(item);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("blog_follow", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User owner = other(store, r);
                if ("0".equals(r.get("follow"))) {
                    r.user.blogFollowing.remove(owner.id);
                } else if (r.user.blogFollowing.add(owner.id)) {
                    store.addEvent("blog_follow", r.user.id, owner.id, "");
                }
                return Store.ok();
            }
        });
        server.session("blog_setting", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                r.user.fields.put("blog_name", r.require("blog_name"));
                r.user.fields.put("blog_description", r.get("blog_description", ""));
                return Store.ok();
            }
        });

        server.session("notice", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> map = Store.ok();
                map.put("interested_count", count(store, r.user, "favorite"));
                map.put("viewed_count", count(store, r.user, "visit"));
                map.put("my_favorites_count", unseen(store, r.user, "favorite"));
                map.put("requested_private_album_count", r.user.privateRequests.size());
                map.put("new_request_my_photo_num", unseen(store, r.user, "photo_request"));
                map.put("new_gift_count", unseen(store, r.user, "gift"));
                map.put("meet_like_me_count", unseen(store, r.user, "like"));
                map.put("new_meet_count", newMatches(store, r.user));
                map.put("new_blog_comment_count", unseen(store, r.user, "blog_comment"));
                int newNotifications = 0;
                for (Event event : notifications(store, r.user)) {
                    if (!event.seen) {
                        newNotifications++;
                    }
                }
                map.put("new_notification_cnt", newNotifications);
                map.put("profile_comments_cnt_new", unseen(store, r.user, "profile_comment"));
                int friendRequests = 0;
                for (Event event : store.eventsTo(ConnectionApi.FRIEND_REQUEST, r.user.id)) {
                    if (!event.removed && "pending".equals(event.text)) {
                        friendRequests++;
                    }
                }
                map.put("friend_request_count", friendRequests);
                boolean moment = false;
                for (Moment m : store.moments) {
                    moment |= r.user.id.equals(m.owner);
                }
                List<Object> tasks = new ArrayList<>();
                tasks.add(task(r.user, 1, 3, TASK_PHOTOS, store.album(r.user, Store.ALBUM_PUBLIC).size() >= TASK_PHOTOS));
                tasks.add(task(r.user, 2, 7, 1, "1".equals(r.user.field("verify_photo"))));
                tasks.add(task(r.user, 3, 1, 1, moment));
                Map<String, Object> taskStatus = new LinkedHashMap<>();
                taskStatus.put("basic_tasks", tasks);
                map.put("task_status", taskStatus);
                return map;
            }
        });
        server.session("notifications", new Endpoint() {
            public Object handle(Request r) {
                List<Object> res = new ArrayList<>();
                for (Event event : notifications(store, r.user)) {
                    User from = store.users.get(event.from);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("notification_id", event.id);
                    item.put("notification_type", NOTIFICATION_CODES.containsKey(event.type)
                            ? NOTIFICATION_CODES.get(event.type) : event.type);
                    if (from != null) {
                        item.put("user_item", store.profileItem(r.user, from));
                    }
                    putSubject(store, event, item);
                    res.add(item);
                    event.seen = true;
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("notification_remove", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String id = r.require("notification_id");
                for (Event event : store.events) {
                    if (event.id.equals(id) && event.to.equals(r.user.id)) {
                        event.removed = true;
                        return Store.ok();
                    }
                }
                throw new ApiError("103", "Notification not found.");
            }
        });
        server.session("redeem_promo_code", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String code = r.require("promo_code");
                Integer coins = store.promoCodes.get(code);
                if (coins == null || r.user.redeemedCodes.contains(code)) {
                    throw new ApiError("131", "This promo code is invalid.");
                }
                r.user.redeemedCodes.add(code);
                r.user.coins += coins;
                Map<String, Object> map = Store.ok();
                map.put("results", 1);
                return map;
            }
        });
    }

    /**
     * One basic task of NoticeBean.task_status: type 1 upload photos, 2 verify a photo, 3 post a
     * moment; done ones may add their free days, and their pop-up shows until confirm_task_popup.
     */
    private static Map<String, Object> task(User user, int type, int freeDays, int number, boolean done) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type_id", type);
        map.put("free_days", freeDays);
        map.put("number", number);
        map.put("can_add_free", done ? 1 : 0);
        map.put("confirmed_popup_window", user.confirmedTasks.contains(type) ? 1 : 0);
        return map;
    }

    /** The coins of gift types 7 to 15 (roses, ten, 99 and 999 roses, watch, ring, car, yacht, plane), as the app's Gifts.json prices them. */
    private static final int[] GIFT_PRICES = {10, 90, 800, 7000, 300, 500, 2000, 5000, 8000};

    static int giftPrice(int giftType) {
        return giftType < 7 || giftType > 15 ? 0 : GIFT_PRICES[giftType - 7];
    }

    private static User other(Store store, Request r) throws ApiError {
        User other = store.users.get(r.require("prof_id"));
        if (other == null || other == r.user || !store.visible(r.user, other)) {
            throw new ApiError("103", "This user is not available.");
        }
        return other;
    }

    private static void checkAlbumRoom(Store store, User user, int albumType) throws ApiError {
        if (store.album(user, albumType).size() >= ALBUM_LIMIT) {
            throw new ApiError("132", "This album is full.");
        }
    }

    /** New (unseen) and total senders of one event type: NoticeBean.CountBean. */
    private static Map<String, Object> count(Store store, User user, String type) {
        Set<String> all = new LinkedHashSet<>();
        for (Event event : store.eventsTo(type, user.id)) {
            if (store.visible(user, store.users.get(event.from))) {
                all.add(event.from);
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("new_count", unseen(store, user, type));
        map.put("total", all.size());
        return map;
    }

    /** Users who like me back, whose like the match list (meet_my_matched) has not yet shown. */
    private static int newMatches(Store store, User user) {
        Set<String> from = new LinkedHashSet<>();
        for (Event like : store.eventsTo("like", user.id)) {
            if (!like.seen && store.lastEvent("like", user.id, like.from) != null
                    && store.visible(user, store.users.get(like.from))) {
                from.add(like.from);
            }
        }
        return from.size();
    }

    private static int unseen(Store store, User user, String type) {
        Set<String> from = new LinkedHashSet<>();
        for (Event event : store.eventsTo(type, user.id)) {
            if (!event.seen && store.visible(user, store.users.get(event.from))) {
                from.add(event.from);
            }
        }
        return from.size();
    }

    /** The app's codes for the notification types it shows (NotificationBaseAdapter). */
    private static final Map<String, String> NOTIFICATION_CODES = new LinkedHashMap<>();

    static {
        NOTIFICATION_CODES.put("blog_comment", "9");
        NOTIFICATION_CODES.put("blog_follow", "23");
        NOTIFICATION_CODES.put("moment_comment", "21");
        NOTIFICATION_CODES.put("moment_like", "31");
    }

    private static List<Event> notifications(Store store, User user) {
        List<Event> list = new ArrayList<>();
        for (Event event : store.events) {
            if (event.to.equals(user.id) && !event.removed && !event.from.equals(user.id)
                    && Store.NOTIFIED.contains(event.type) && store.visible(user, store.users.get(event.from))) {
                list.add(event);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /**
     * What a blog or moment notification is about: blog_data (the post's topic_id, title, picture)
     * or activity_data (the moment's activity_id, picture, and the comment's id and text, else the
     * moment's text as content). The event's text is the blog's or the moment's id.
     */
    private static void putSubject(Store store, Event event, Map<String, Object> item) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (event.type.startsWith("blog_")) {
            for (BlogApi.Blog blog : store.blogs) {
                if (blog.id.equals(event.text)) {
                    data.put("topic_id", blog.id);
                    data.put("title", blog.topic);
                    data.put("picture", pictureUrl(store, blog.photoId));
                    item.put("blog_data", data);
                }
            }
        } else if (event.type.startsWith("moment_")) {
            Moment moment = MomentsApi.byId(store, event.text);
            if (moment == null) {
                return;
            }
            data.put("activity_id", moment.id);
            data.put("picture", pictureUrl(store, moment.photoId));
            data.put("content", moment.text);
            for (Map<String, Object> comment : moment.comments) {
                if ("moment_comment".equals(event.type) && event.from.equals(comment.get("usr_id"))
                        && ((Number) comment.get("time")).longValue() <= event.time) {
                    data.put("activity_comment_id", comment.get("id"));
                    data.put("content", comment.get("text"));
                }
            }
            item.put("activity_data", data);
        }
    }

    private static String pictureUrl(Store store, String photoId) {
        Photo photo = photoId == null ? null : store.photoById.get(photoId);
        return photo == null || photo.deleted ? "" : store.photoUrl(photo);
    }

    /** One page of a list: "offset" items per page, page number "page_num" counted from 0. */
    private static Map<String, Object> page(List<Object> all, Request r, String key) {
        int size = Math.max(1, r.getInt("offset", 20));
        int index = Math.max(0, r.getInt("page_num", 0));
        int from = Math.min(all.size(), index * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> map = Store.ok();
        map.put(key, new ArrayList<>(all.subList(from, to)));
        map.put("page_record_count", all.size());
        return map;
    }

    /** Reads a photo from an address on this machine; other addresses are kept as links only. */
    private static byte[] fetch(String url) {
        if (!url.startsWith("http://127.0.0.1") && !url.startsWith("http://localhost")) {
            return null;
        }
        try {
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
