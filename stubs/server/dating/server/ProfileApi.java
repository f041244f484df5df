// Stand-in for the app's backend: the profile module's endpoints (photos and albums, private album access, photo requests, verification, gifts, rating, comments).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Event;
import dating.server.Store.Photo;
import dating.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Error codes beyond LibApi's: 101 invalid value, 104 photo not found, 132 album full.
 * Verification states kept in the user's fields: "0" none, "2" pending (sent, waiting for
 * review), "1" verified.
 */
class ProfileApi {

    /** The luxury album, listed under this key of extra_pictures. */
    static final int ALBUM_LUXURY = 9;
    static final int MAX_COMMENT = 500;

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("change_username", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                if (r.user.password == null || !r.user.password.equals(r.get("password"))) {
                    throw new ApiError("101", "The password is incorrect.");
                }
                String username = r.require("username").trim();
                if (!username.equalsIgnoreCase(r.user.username)) {
                    AccountApi.checkUsername(store, username);
                }
                r.user.username = username;
                r.user.chatPassword = null;
                store.ensureChatAccount(r.user);
                return Store.ok();
            }
        });
        server.session("photo_delete", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Photo photo = myPhoto(store, r);
                r.user.photos.remove(photo);
                store.photoById.remove(photo.id);
                return Store.ok();
            }
        });
        server.session("photo_delete_denied", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Photo photo = myPhoto(store, r);
                if (!photo.deleted) {
                    throw new ApiError("104", "This photo was not turned down.");
                }
                r.user.photos.remove(photo);
                store.photoById.remove(photo.id);
                return Store.ok();
            }
        });
        server.session("photo_main", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Photo photo = myPhoto(store, r);
                if (photo.albumType != Store.ALBUM_PUBLIC || photo.deleted) {
                    throw new ApiError("101", "Only a public photo can be the main photo.");
                }
                r.user.photos.remove(photo);
                r.user.photos.add(0, photo);
                return Store.ok();
            }
        });
        server.session("photo_order", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                int albumType = album(r.get("album_type", ""));
                final List<String> order = Arrays.asList(r.require("order").split(","));
                List<Photo> album = store.album(r.user, albumType);
                for (Photo photo : album) {
                    if (!order.contains(photo.id)) {
                        throw new ApiError("101", "The order must name every photo of the album.");
                    }
                }
                int at = album.isEmpty() ? 0 : r.user.photos.indexOf(album.get(0));
                r.user.photos.removeAll(album);
                Collections.sort(album, new Comparator<Photo>() {
                    public int compare(Photo a, Photo b) {
                        return order.indexOf(a.id) - order.indexOf(b.id);
                    }
                });
                r.user.photos.addAll(Math.min(at, r.user.photos.size()), album);
                return Store.ok();
            }
        });
        server.session("photo_album_change", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Photo photo = myPhoto(store, r);
                String action = r.require("action");
                int target;
                if ("to_extra".equals(action)) {
                    target = Store.ALBUM_PRIVATE;
                } else if ("to_pub".equals(action)) {
                    target = Store.ALBUM_PUBLIC;
                } else {
                    throw new ApiError("101", "Unknown action.");
                }
                if (photo.albumType != target) {
                    if (store.album(r.user, target).size() >= LibApi.ALBUM_LIMIT) {
                        throw new ApiError("132", "This album is full.");
                    }
                    photo.albumType = target;
                    r.user.photos.remove(photo);
                    r.user.photos.add(photo);
                }
                return Store.ok();
            }
        });
        server.session("photo_desc", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Photo photo = myPhoto(store, r);
                photo.about = r.get("about", "").trim();
                return Store.ok();
            }
        });

        server.session("private_album_requests", new Endpoint() {
            public Object handle(Request r) {
                // Who asked for my private album: those waiting and those I let in, newest first.
                List<User> users = new ArrayList<>();
                for (Event event : newestFirst(store.eventsTo("private_album_request", r.user.id))) {
                    User other = store.users.get(event.from);
                    if (other != null && !users.contains(other) && usable(store, r.user, other)
                            && (r.user.privateRequests.contains(other.id) || r.user.privateAccess.contains(other.id))) {
                        users.add(other);
                    }
                }
                return accessPage(store, r, users);
            }
        });
        server.session("private_album_access", new Endpoint() {
            public Object handle(Request r) {
                List<User> users = new ArrayList<>();
                for (String id : r.user.privateAccess) {
                    User other = store.users.get(id);
                    if (other != null && usable(store, r.user, other)) {
                        users.add(other);
                    }
                }
                Collections.reverse(users);
                return accessPage(store, r, users);
            }
        });
        server.session("photo_requests", new Endpoint() {
            public Object handle(Request r) {
                List<User> users = new ArrayList<>();
                for (Event event : newestFirst(store.eventsTo("photo_request", r.user.id))) {
                    User other = store.users.get(event.from);
                    if (!event.removed && other != null && !users.contains(other) && usable(store, r.user, other)) {
                        users.add(other);
                        event.seen = true;
                    }
                }
                int offset = Math.max(1, r.getInt("offset", 15));
                int from = Math.max(0, r.getInt("page_num", 0)); // the screen sends the start, not a page
                List<Object> res = new ArrayList<>();
                for (int i = from; i < Math.min(users.size(), from + offset); i++) {
                    res.add(store.profileItem(r.user, users.get(i)));
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                map.put("unsee_list", new ArrayList<>());
                return map;
            }
        });
        server.session("photo_request_remove", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String other = r.require("prof_id");
                for (Event event : store.eventsTo("photo_request", r.user.id)) {
                    if (event.from.equals(other)) {
                        event.removed = true;
                    }
                }
                return Store.ok();
            }
        });

        server.session("verify_upload", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String types = r.require("verify_type");
                boolean photo = types.contains("\"photo\"");
                boolean income = types.contains("\"income\"");
                if (!photo && !income) {
                    throw new ApiError("101", "Nothing to verify.");
                }
                if (r.files.isEmpty()) {
                    throw new ApiError("122", "Please add the photo to verify.");
                }
                for (byte[] data : r.files.values()) {
                    if (data == null || data.length < 100) {
                        throw new ApiError("122", "The photo is too small.");
                    }
                }
                store.verifyUploads.put(r.user.id, new LinkedHashMap<>(r.files));
                if (photo && !"1".equals(r.user.field("verify_photo"))) {
                    r.user.fields.put("verify_photo", "2");
                }
                if (income && !"1".equals(r.user.field("verify_income"))) {
                    r.user.fields.put("verify_income", "2");
                }
                return Store.ok();
            }
        });
        server.session("verify_email", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String email = r.require("email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new ApiError("101", "Please enter a valid email address.");
                }
                User owner = store.userByName(email);
                if (owner != null && owner != r.user) {
                    throw new ApiError("101", "This email is used by another account.");
                }
                r.user.fields.put("verify_email_to", email);
                r.user.fields.put("verify_email", "2");
                Map<String, Object> map = Store.ok();
                map.put("mail_sent", "1");
                return map;
            }
        });
        // Phone numbers: "check" whether a number is free, "send" it a new six-digit code (by SMS:
        // the answer does not hold it), "verify" the code typed; a checked number gets an id that
        // phone_verify then sets as the user's own.
        server.open("check_phone_number", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String phone = r.require("phone").replace(" ", "");
                if (!phone.matches("\\+?\\d{6,16}")) {
                    throw new ApiError("101", "Please enter a valid phone number.");
                }
                Map<String, Object> map = Store.ok();
                map.put("results", 1);
                String type = r.require("type");
                if ("check".equals(type)) {
                    for (User user : store.users.values()) {
                        if (!user.deleted && phone.equals(user.field("phone")) && "1".equals(user.field("verify_phone"))) {
                            map.put("results", 0);
                            map.put("errmsg", "This phone number is already in use.");
                        }
                    }
                } else if ("send".equals(type)) {
                    store.phoneCodes.put(phone, String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000)));
                } else if (r.require("verify_code").equals(store.phoneCodes.get(phone))) {
                    String id = store.nextId();
                    store.checkedPhones.put(id, phone);
                    map.put("id", id);
                } else {
                    map.put("results", 0);
                }
                return map;
            }
        });
        server.session("phone_verify", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String phone = store.checkedPhones.get(r.require("p_id"));
                Map<String, Object> map = Store.ok();
                map.put("results", 0);
                if (phone != null && r.require("verify_code").equals(store.phoneCodes.get(phone))) {
                    store.phoneCodes.remove(phone);
                    r.user.fields.put("phone", phone);
                    r.user.fields.put("verify_phone", "1");
                    map.put("results", 1);
                }
                return map;
            }
        });

        server.session("gifts_received", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User owner = store.users.get(r.get("prof_id", r.user.id));
                if (owner == null || owner.deleted) {
                    throw new ApiError("125", "This profile has been deleted.");
                }
                List<Event> gifts = newestFirst(store.eventsTo("gift", owner.id));
                int offset = Math.max(1, r.getInt("offset", 10));
                int from = r.getInt("page_num", 0) * offset;
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US); // as the gift list reads it
                List<Object> res = new ArrayList<>();
                for (int i = from; i < Math.min(gifts.size(), from + offset); i++) {
                    Event event = gifts.get(i);
                    if (owner == r.user) {
                        event.seen = true;
                    }
                    Map<String, Object> gift = new LinkedHashMap<>();
                    gift.put("type_id", Store.number(event.text));
                    gift.put("gift_amount", "1"); // each sending is one gift
                    gift.put("sent_date", format.format(new Date(event.time)));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("gift", gift);
                    item.put("user", giftSender(store, r.user, store.users.get(event.from)));
                    res.add(item);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("rate_user", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                int score = r.getInt("score", 0);
                if (score < 1 || score > 5) {
                    throw new ApiError("101", "A rating is 1 to 5 stars.");
                }
                for (Event event : store.eventsTo("rate", other.id)) {
                    if (event.from.equals(r.user.id)) {
                        event.removed = true;
                    }
                }
                store.addEvent("rate", r.user.id, other.id, String.valueOf(score));
                return Store.ok();
            }
        });
        server.session("profile_comment_add", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = other(store, r);
                String content = r.get("content", "").trim();
                if (content.isEmpty()) {
                    throw new ApiError("101", "Please write a comment.");
                }
                if (content.length() > MAX_COMMENT) {
                    throw new ApiError("101", "A comment is at most " + MAX_COMMENT + " characters.");
                }
                Event comment = store.addEvent("profile_comment", r.user.id, other.id, content);
                Map<String, Object> map = Store.ok();
                map.put("comment_id", comment.id);
                return map;
            }
        });
        server.session("profile_comment_vote", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String commentId = r.require("comment_id");
                if (comment(store, commentId) == null) {
                    throw new ApiError("101", "This comment was removed.");
                }
                Event vote = myVote(store, r.user.id, commentId);
                if (vote != null) {
                    vote.removed = true;
                } else {
                    store.addEvent("profile_comment_vote", r.user.id, commentId, "");
                }
                Map<String, Object> map = Store.ok();
                map.put("vote_count", votes(store, commentId));
                return map;
            }
        });
    }

    /**
     * What a profile adds to Store.profile for this module: the gifts received (type and count),
     * the verification states, the rating received (rounded mean, 0 when none) and the comments
     * on the profile.
     */
    static void addProfileFields(Store store, User viewer, User user, Map<String, Object> map) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Event event : newestFirst(store.eventsTo("gift", user.id))) {
            Integer count = counts.get(event.text);
            counts.put(event.text, count == null ? 1 : count + 1);
        }
        List<Object> gifts = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("type_id", entry.getKey());
            gift.put("cnt", entry.getValue());
            gifts.add(gift);
        }
        map.put("received_gift", gifts);

        Map<String, Object> verify = new LinkedHashMap<>();
        verify.put("photo_verify", state(user.field("verify_photo")));
        verify.put("income_verify", state(user.field("verify_income")));
        verify.put("verifyPhoto", "1".equals(user.field("verify_photo")));
        map.put("verify_status", verify);

        int sum = 0;
        int votes = 0;
        for (Event event : store.eventsTo("rate", user.id)) {
            if (!event.removed) {
                sum += Store.number(event.text);
                votes++;
            }
        }
        map.put("rate", votes == 0 ? 0 : Math.round((float) sum / votes));

        List<Object> comments = new ArrayList<>();
        int unseen = 0;
        for (Event event : newestFirst(store.eventsTo("profile_comment", user.id))) {
            User author = store.users.get(event.from);
            if (event.removed || author == null || author.deleted) {
                continue;
            }
            if (!event.seen) {
                unseen++;
            }
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("comment_id", event.id);
            comment.put("usr_id", author.id);
            comment.put("text", event.text);
            comment.put("active", String.valueOf(event.time / 1000));
            comment.put("vote_count", votes(store, event.id));
            comment.put("voted", myVote(store, viewer.id, event.id) != null ? 1 : 0);
            comment.put("user_item", store.profileItem(viewer, author));
            comments.add(comment);
        }
        map.put("profile_comments", comments);
        map.put("profile_comments_cnt", comments.size());
        map.put("profile_comments_cnt_new", viewer == user ? unseen : 0);
    }

    private static String state(String value) {
        return value.isEmpty() ? "0" : value;
    }

    /**
     * The album an album_type names, as the app sends it (its upload sources): "", 0, 1 or 2 the
     * public album, 11 the private one, otherwise the number itself (9: luxury).
     */
    static int album(String albumType) {
        String type = albumType == null ? "" : albumType.trim();
        if (type.isEmpty() || "0".equals(type) || "1".equals(type) || "2".equals(type)) {
            return Store.ALBUM_PUBLIC;
        }
        if ("11".equals(type)) {
            return Store.ALBUM_PRIVATE;
        }
        return Store.number(type);
    }

    private static Photo myPhoto(Store store, Request r) throws ApiError {
        Photo photo = store.photoById.get(r.require("item_id"));
        if (photo == null || !r.user.id.equals(photo.owner) || !r.user.photos.contains(photo)) {
            throw new ApiError("104", "This photo was not found.");
        }
        return photo;
    }

    private static User other(Store store, Request r) throws ApiError {
        User other = store.users.get(r.require("prof_id"));
        if (other == null || other == r.user || other.deleted || other.disabled || other.blocked.contains(r.user.id)) {
            throw new ApiError("103", "This user is not available.");
        }
        return other;
    }

    /** Users a list may show: not deleted, and neither blocked by me nor blocking me. */
    private static boolean usable(Store store, User viewer, User other) {
        return !other.deleted && !other.disabled && !viewer.blocked.contains(other.id) && !other.blocked.contains(viewer.id);
    }

    private static List<Event> newestFirst(List<Event> events) {
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            if (!event.removed) {
                list.add(event);
            }
        }
        Collections.sort(list, new Comparator<Event>() {
            public int compare(Event a, Event b) {
                int byTime = Long.compare(b.time, a.time);
                return byTime != 0 ? byTime : Store.number(b.id) - Store.number(a.id);
            }
        });
        return list;
    }

    /** One page (from, offset) of private album users, each with whether I let them in. */
    private static Map<String, Object> accessPage(Store store, Request r, List<User> users) {
        int from = Math.max(0, r.getInt("from", 0));
        int offset = Math.max(1, r.getInt("offset", 15));
        Set<String> unseen = new LinkedHashSet<>();
        for (Event event : store.eventsTo("private_album_request", r.user.id)) {
            if (!event.seen) {
                unseen.add(event.from);
            }
        }
        List<Object> res = new ArrayList<>();
        List<Object> unseeList = new ArrayList<>();
        for (int i = from; i < Math.min(users.size(), from + offset); i++) {
            User other = users.get(i);
            Map<String, Object> item = store.profileItem(r.user, other);
            item.put("approved", r.user.privateAccess.contains(other.id) ? 1 : 0);
            item.put("hidden_by_owner", 0);
            item.put("hadSeen", !unseen.contains(other.id));
            res.add(item);
            if (unseen.contains(other.id)) {
                Map<String, Object> id = new LinkedHashMap<>();
                id.put("usr_id", other.id);
                unseeList.add(id);
            }
        }
        // Listed once, a request is no longer new.
        for (Event event : store.eventsTo("private_album_request", r.user.id)) {
            for (int i = from; i < Math.min(users.size(), from + offset); i++) {
                if (event.from.equals(users.get(i).id)) {
                    event.seen = true;
                }
            }
        }
        Map<String, Object> map = Store.ok();
        map.put("res", res);
        map.put("unsee_list", unseeList);
        return map;
    }

    private static Map<String, Object> giftSender(Store store, User viewer, User sender) {
        Map<String, Object> user = new LinkedHashMap<>();
        if (sender == null) {
            return user;
        }
        Map<String, Object> item = store.profileItem(viewer, sender);
        user.put("usr_id", sender.id);
        user.put("username", sender.username);
        user.put("gender", sender.field("gender"));
        user.put("isGuest", Store.golden(sender) ? "0" : "1");
        user.put("hide_profile", sender.hidden ? 1 : 0);
        user.put("picture", item.get("picture"));
        user.put("blocked", viewer.blocked.contains(sender.id) ? 1 : 0);
        return user;
    }

    private static Event comment(Store store, String commentId) {
        for (Event event : store.events) {
            if ("profile_comment".equals(event.type) && event.id.equals(commentId) && !event.removed) {
                return event;
            }
        }
        return null;
    }

    private static Event myVote(Store store, String userId, String commentId) {
        for (Event event : store.eventsTo("profile_comment_vote", commentId)) {
            if (!event.removed && event.from.equals(userId)) {
                return event;
            }
        }
        return null;
    }

    private static int votes(Store store, String commentId) {
        int count = 0;
        for (Event event : store.eventsTo("profile_comment_vote", commentId)) {
            if (!event.removed) {
                count++;
            }
        }
        return count;
    }
}
