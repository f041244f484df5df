// Stand-in for the app's backend: the in-memory data (users, sessions, photos, interactions) and its JSON views.
package dating.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Everything the server knows, kept in memory for the life of the process. Callers hold the
 * store's lock (DatingServer does) while they read or change it.
 */
public class Store {

    public static final int ALBUM_PUBLIC = 0;
    public static final int ALBUM_PRIVATE = 1;

    public static class User {
        public String id;
        public String username;
        public String nickname;
        public String email;
        public String password;
        public String facebookId;
        public String deviceId;
        public String session;
        /** The password the chat account was last created with. */
        public String chatPassword;
        public boolean disabled;
        public boolean deleted;
        public boolean hidden;
        public boolean onlyFavoriteCanSee;
        public boolean agreedServiceAndPrivacy;
        /** Set by an admin: the app keeps the member to its suspended page until an admin lifts it. */
        public boolean suspended;
        /** A suspended member verified the account (facebook_connect); an admin's review is pending. */
        public boolean verificationPending;
        public int coins;
        /** End of the paid (gold) membership; 0 for a user who never paid. */
        public long goldenUntil;
        public long created;
        public long lastSeen;
        /** Profile fields as the app names them (gender, age, about, title, match_gender...). */
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final List<Photo> photos = new ArrayList<>();
        public final Set<String> favorites = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
        /** Users who may see my private album. */
        public final Set<String> privateAccess = new LinkedHashSet<>();
        /** Users who asked to see my private album and are not answered yet. */
        public final Set<String> privateRequests = new LinkedHashSet<>();
        public final Set<String> blogFollowing = new LinkedHashSet<>();
        public final Set<Integer> confirmedTasks = new LinkedHashSet<>();
        public final Set<String> redeemedCodes = new LinkedHashSet<>();

        public String field(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }

        public String chatLocalPart() {
            return (username + "__" + Store.chatWebName()).toLowerCase();
        }

        public String jid() {
            return chatLocalPart() + "@" + ChatAccounts.host();
        }
    }

    public static class Photo {
        public String id;
        public String owner;
        public int albumType;
        public String about;
        public String sourceUrl;
        public byte[] data;
        public long time;
        public boolean deleted;
    }

    /** Winks, favourites, visits, photo requests, gifts... one line of what happened. */
    public static class Event {
        public String id;
        public String type;
        public String from;
        public String to;
        public String text;
        public long time;
        public boolean seen;
        public boolean removed;
    }

    public static class Moment {
        public String id;
        public String owner;
        public String appId;
        public String type;
        public String text;
        public String photoId;
        public long time;
        public String luxuryCategory;
        /** Ids of the users who like it, in order. */
        public final Set<String> likes = new LinkedHashSet<>();
        /** Comments, oldest first: id, usr_id, text, time, and the likers of each. */
        public final List<Map<String, Object>> comments = new ArrayList<>();
    }

    private final DatingServer server;
    private final AtomicInteger ids = new AtomicInteger(10000);
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Photo> photoById = new ConcurrentHashMap<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Moment> moments = new ArrayList<>();
    /** The blogs, oldest first (BlogApi's; notifications name them too). */
    public final List<BlogApi.Blog> blogs = new ArrayList<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** The question bank (question_id, question, order), in order; answers by "usr_id:question_id". */
    public final List<Map<String, String>> questions = new ArrayList<>();
    public final Map<String, String> answers = new LinkedHashMap<>();
    /** The code last sent by SMS to each phone number ("+4712345678"), until it is used. */
    public final Map<String, String> phoneCodes = new LinkedHashMap<>();
    /** Phone numbers whose code was checked, by the id handed back for them. */
    public final Map<String, String> checkedPhones = new LinkedHashMap<>();
    /** The pictures each user last sent for review (verify_upload: file1, file2), by user id. */
    public final Map<String, Map<String, byte[]>> verifyUploads = new ConcurrentHashMap<>();
    /** The wink messages members choose from (wink_types); a wink sends one as its wink_type. */
    public final List<String> winkTypes = new ArrayList<>(java.util.Arrays.asList("Hi there!",
            "You caught my eye.", "Fancy a chat?"));
    /** Promo codes and the coins each gives (README); each user may redeem a code once. */
    public final Map<String, Integer> promoCodes = new LinkedHashMap<>(java.util.Collections.singletonMap("WELCOME50", 50));
    /** Event types shown in the notification list. */
    public static final Set<String> NOTIFIED = new LinkedHashSet<>(java.util.Arrays.asList("favorite",
            "private_album_request", "private_album_approved", "photo_request", "gift", "blog_follow",
            "blog_comment", "moment_like", "moment_comment"));

    /**
     * The countries and states that the app's location data (res/lib/raw/msgeonames.db) lets a user pick,
     * by the geonames id that sign-up and the profile send; lists show their names.
     */
    static final Map<String, String> PLACE_NAMES = new LinkedHashMap<>();

    static {
        String[] places = {"2077456", "Australia", "2635167", "United Kingdom", "6251999", "Canada",
                "6252001", "United States", "2145234", "Victoria", "2155400", "New South Wales",
                "2638360", "Scotland", "6269131", "England", "4736286", "Texas", "5128638", "New York",
                "5332921", "California", "5909050", "British Columbia", "6093943", "Ontario"};
        for (int i = 0; i < places.length; i += 2) {
            PLACE_NAMES.put(places[i], places[i + 1]);
        }
    }

    /** The name of the user's "country" or "state"; a value that is no known id is a name already. */
    public static String placeName(User user, String key) {
        String name = PLACE_NAMES.get(user.field(key));
        return name == null ? user.field(key) : name;
    }

    Store(DatingServer server) {
        this.server = server;
    }

    static String chatWebName() {
        return System.getProperty("dating.im.web", "web");
    }

    /** Whether the user's paid membership runs now. */
    public static boolean golden(User user) {
        return user.goldenUntil > System.currentTimeMillis();
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public User userBySession(String session) {
        if (session == null || session.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (session.equals(user.session) && !user.deleted && !user.disabled) {
                return user;
            }
        }
        return null;
    }

    /** By login name (any case), email or nickname. */
    public User userByName(String name) {
        if (name == null) {
            return null;
        }
        String wanted = name.trim();
        for (User user : users.values()) {
            if (!user.deleted && (wanted.equalsIgnoreCase(user.username) || wanted.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        for (User user : users.values()) {
            if (!user.deleted && wanted.equalsIgnoreCase(user.nickname)) {
                return user;
            }
        }
        return null;
    }

    /** Creates the user's chat account, or sets its password when it changed. */
    public void ensureChatAccount(User user) {
        if (user.password != null && !user.password.equals(user.chatPassword)) {
            if (ChatAccounts.register(user.chatLocalPart(), user.password)) {
                user.chatPassword = user.password;
            }
        }
    }

    public String newSession(User user) {
        user.session = UUID.randomUUID().toString().replace("-", "");
        user.lastSeen = System.currentTimeMillis();
        return user.session;
    }

    public Photo addPhoto(User owner, int albumType, byte[] data, String sourceUrl, String about) {
        Photo photo = new Photo();
        photo.id = nextId();
        photo.owner = owner.id;
        photo.albumType = albumType;
        photo.data = data;
        photo.sourceUrl = sourceUrl;
        photo.about = about;
        photo.time = System.currentTimeMillis();
        owner.photos.add(photo);
        photoById.put(photo.id, photo);
        return photo;
    }

    /** A picture outside the albums (a chat image, a blog's photo), kept only to be served. */
    public Photo addLoosePhoto(User owner, byte[] data) {
        Photo photo = new Photo();
        photo.id = nextId();
        photo.owner = owner.id;
        photo.albumType = -1;
        photo.data = data;
        photo.time = System.currentTimeMillis();
        photoById.put(photo.id, photo);
        return photo;
    }

    public byte[] photoData(String file) {
        Photo photo = photoById.get(file.replace(".jpg", ""));
        return photo == null || photo.deleted ? null : photo.data;
    }

    public String photoUrl(Photo photo) {
        if (photo.data == null && photo.sourceUrl != null) {
            return photo.sourceUrl;
        }
        return server.baseUrl() + "photos/" + photo.id + ".jpg";
    }

    public Event addEvent(String type, String from, String to, String text) {
        Event event = new Event();
        event.id = nextId();
        event.type = type;
        event.from = from;
        event.to = to;
        event.text = text;
        event.time = System.currentTimeMillis();
        events.add(event);
        return event;
    }

    public Event lastEvent(String type, String from, String to) {
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            if (event.type.equals(type) && event.from.equals(from) && event.to.equals(to) && !event.removed) {
                return event;
            }
        }
        return null;
    }

    public List<Event> eventsTo(String type, String to) {
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            if (event.type.equals(type) && event.to.equals(to) && !event.removed) {
                list.add(event);
            }
        }
        return list;
    }

    public Moment addMoment(User owner, String appId, String type, String text) {
        Moment moment = new Moment();
        moment.id = nextId();
        moment.owner = owner.id;
        moment.appId = appId;
        moment.type = type;
        moment.text = text;
        moment.time = System.currentTimeMillis();
        moments.add(moment);
        return moment;
    }

    public Moment momentByAppId(String owner, String appId) {
        for (Moment moment : moments) {
            if (moment.owner.equals(owner) && appId.equals(moment.appId)) {
                return moment;
            }
        }
        return null;
    }

    /** One moment as the app's ActivityItemBean reads it. */
    public Map<String, Object> momentItem(User viewer, Moment moment) {
        User owner = users.get(moment.owner);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("activity_id", moment.id);
        map.put("activity_type", moment.type);
        map.put("activity_desc", moment.text == null ? "" : moment.text);
        map.put("timestamp", BlogApi.ago(moment.time)); // shown as it is
        map.put("usr_id", owner.id);
        map.put("username", owner.username);
        map.put("gender", owner.field("gender"));
        map.put("age", ageOf(owner));
        map.put("country", placeName(owner, "country"));
        map.put("state", placeName(owner, "state"));
        map.put("state_id", owner.field("state"));
        map.put("city", owner.field("city"));
        map.put("headline", owner.field("title"));
        List<Photo> publicPhotos = album(owner, ALBUM_PUBLIC);
        if (!publicPhotos.isEmpty()) {
            map.put("picture", picture(publicPhotos.get(0)));
        }
        List<Map<String, Object>> images = new ArrayList<>();
        Photo photo = moment.photoId == null ? null : photoById.get(moment.photoId);
        if (photo != null && !photo.deleted) {
            images.add(picture(photo));
        }
        map.put("new_images", images);
        map.put("numberofpictures", String.valueOf(images.size()));
        map.put("like_cnt", "0");
        map.put("comment_cnt", "0");
        map.put("isFavorited", viewer.favorites.contains(owner.id) ? "1" : "0");
        return map;
    }

    public List<Photo> album(User user, int albumType) {
        List<Photo> list = new ArrayList<>();
        for (Photo photo : user.photos) {
            if (!photo.deleted && photo.albumType == albumType) {
                list.add(photo);
            }
        }
        return list;
    }

    /** Whether viewer and user may see each other (neither blocked the other). */
    public boolean visible(User viewer, User user) {
        return user != null && !user.deleted && !user.disabled
                && !user.blocked.contains(viewer.id) && !viewer.blocked.contains(user.id);
    }

    /* ---------- JSON views, named as the app's beans name their fields ---------- */

    public static String ageOf(User user) {
        String age = user.field("age");
        if (!age.isEmpty()) {
            return age;
        }
        try {
            int year = Integer.parseInt(user.field("age_year"));
            int month = user.field("age_month").isEmpty() ? 1 : Integer.parseInt(user.field("age_month"));
            int day = user.field("age_day").isEmpty() ? 1 : Integer.parseInt(user.field("age_day"));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - year;
            int nowMonth = now.get(Calendar.MONTH) + 1;
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                years--;
            }
            return String.valueOf(years);
        } catch (Exception e) {
            return "";
        }
    }

    public Map<String, Object> picture(Photo photo) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("item_id", photo.id);
        map.put("picno", photo.id);
        map.put("picture", photoUrl(photo));
        map.put("icon", photoUrl(photo));
        map.put("desc", photo.about == null ? "" : photo.about);
        map.put("active", 1); // no review here: a photo is approved at once
        return map;
    }

    public List<Map<String, Object>> pictures(List<Photo> photos) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Photo photo : photos) {
            list.add(picture(photo));
        }
        return list;
    }

    private void putPlace(Map<String, Object> map, User user) {
        map.put("country", user.field("country"));
        map.put("country_name", placeName(user, "country"));
        map.put("state", user.field("state"));
        map.put("state_id", user.field("state"));
        map.put("state_name", placeName(user, "state"));
        map.put("state_short_name", user.field("state_short_name"));
        map.put("city", user.field("city"));
        map.put("city_name", user.field("city"));
        map.put("zip", user.field("zip"));
    }

    /** The short form used in lists (UserProfileItemBean). */
    public Map<String, Object> profileItem(User viewer, User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("usr_id", user.id);
        map.put("username", user.username);
        map.put("real_username", user.username);
        map.put("nickname", user.nickname);
        map.put("gender", user.field("gender"));
        map.put("age", ageOf(user));
        putPlace(map, user);
        map.put("country", map.get("country_name"));
        map.put("state", map.get("state_name"));
        map.put("headline", user.field("title"));
        List<Photo> publicPhotos = album(user, ALBUM_PUBLIC);
        if (!publicPhotos.isEmpty()) {
            map.put("picture", picture(publicPhotos.get(0)));
        }
        map.put("pictures", pictures(publicPhotos));
        map.put("numberofpictures", String.valueOf(publicPhotos.size()));
        map.put("number_of_private_pictures", String.valueOf(album(user, ALBUM_PRIVATE).size()));
        map.put("photo_verify", user.field("verify_photo"));
        map.put("income_verify", user.field("verify_income"));
        map.put("online", System.currentTimeMillis() - user.lastSeen < 10 * 60 * 1000 ? "1" : "0");
        map.put("golden", golden(user));
        map.put("isGuest", golden(user) ? "0" : "1");
        map.put("isFavorited", viewer.favorites.contains(user.id) ? 1 : 0);
        map.put("is_favorite", viewer.favorites.contains(user.id) ? 1 : 0);
        map.put("isWinked", lastEvent("wink", viewer.id, user.id) != null ? "1" : "0");
        map.put("user_can_access_my_private_ablum", viewer.privateAccess.contains(user.id) ? "1" : "0");
        map.put("profileHidden", user.hidden);
        map.put("is_profile_hidden", user.hidden ? 1 : 0); // read by a moment's like list
        map.put("blocked", viewer.blocked.contains(user.id));
        map.put("blockMe", user.blocked.contains(viewer.id));
        return map;
    }

    /**
     * The user's values of these profile fields (profile_update stores them by the name the app
     * sends); "read=sent" answers under the app's read name a field it sends under another.
     */
    private static Map<String, Object> fields(User user, String... keys) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (String key : keys) {
            String[] names = key.split("=");
            map.put(names[0], user.field(names[names.length - 1]));
        }
        return map;
    }

    /** The full profile as viewer sees it (UserProfileBean). */
    public Map<String, Object> profile(User viewer, User user) {
        boolean self = viewer.id.equals(user.id);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("usr_id", user.id);
        account.put("username", user.username);
        account.put("real_username", user.username);
        account.put("nickname", user.nickname);
        account.put("gender", user.field("gender"));
        account.put("age", ageOf(user));
        putPlace(account, user);
        if (self) {
            account.put("email", user.email);
        }

        Map<String, Object> about = new LinkedHashMap<>();
        about.put("about_me", user.field("about"));
        about.put("headline", user.field("title"));
        about.put("about_my_match", user.field("match_about"));
        about.put("firstidea", user.field("perfect_date"));
        about.put("relationship_status", user.field("marital"));
        about.put("my_hobby", user.field("my_hobby"));
        about.put("match_age_min", user.field("match_age_min"));
        about.put("match_age_max", user.field("match_age_max"));
        about.put("match_gender", user.field("match_gender"));
        about.put("distance", user.field("distance"));
        about.put("relation", user.field("relation"));

        Event wink = lastEvent("wink", viewer.id, user.id);
        Event like = lastEvent("like", viewer.id, user.id);
        Event likeMe = lastEvent("like", user.id, viewer.id);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("isBlocked", viewer.blocked.contains(user.id) ? "1" : "0");
        status.put("isFavorite", viewer.favorites.contains(user.id) ? "1" : "0");
        status.put("isWinked", wink != null ? "1" : "0");
        status.put("isGuest", golden(user) ? "0" : "1");
        status.put("like", like != null ? "1" : "0");
        status.put("like_me", likeMe != null ? "1" : "0");
        status.put("mutually_like", like != null && likeMe != null ? 1 : 0);
        status.put("online", System.currentTimeMillis() - user.lastSeen < 10 * 60 * 1000 ? "1" : "0");
        status.put("block_by_user", user.blocked.contains(viewer.id) ? "1" : "0");
        status.put("user_can_access_my_private_ablum", viewer.privateAccess.contains(user.id) ? "1" : "0");
        status.put("requested_private_album_approved", user.privateAccess.contains(viewer.id) ? "1" : "0");
        status.put("requsted_private_album", user.privateRequests.contains(viewer.id) ? "1" : "0");
        status.put("golden", golden(user));

        Map<String, Object> privacy = new LinkedHashMap<>();
        privacy.put("isPhotoHidden", user.hidden ? "1" : "0");
        privacy.put("isOpenProfile", user.hidden ? "0" : "1");
        privacy.put("profile_any_hidden", user.hidden || user.onlyFavoriteCanSee ? "1" : "0");

        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("basics", fields(user, "ethnicity", "height", "weight", "body_type=body", "hair_color=hair",
                "eyes_color=eyes", "transgender_type", "role_type", "kink_type"));
        detail.put("personalinfo", fields(user, "religion", "personality", "language", "occupation", "education",
                "astrological_sign", "political=political_beliefs", "distance", "enjoy_music"));
        detail.put("lifestyle", fields(user, "drinking=drinker", "smoking=smoker", "have_children", "want_children",
                "have_pets=pets"));
        detail.put("worth", fields(user, "income=type", "net_worth"));
        detail.put("other", fields(user, "car_owner", "learned_from_experience"));
        detail.put("user_adhoc_property", fields(user, "cuple_age", "cuple_gender", "cuple_my_age", "cuple_my_gender"));

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("account", account);
        map.put("about", about);
        map.put("detail", detail);
        map.put("status", status);
        map.put("privacy", privacy);
        List<Photo> publicAlbum = album(user, ALBUM_PUBLIC);
        if (!publicAlbum.isEmpty()) {
            map.put("photo", picture(publicAlbum.get(0)));
        }
        map.put("pictures", pictures(publicAlbum));
        // Sent to all: the app counts them and, without access, shows them only blurred behind its request page.
        map.put("private_pictures", pictures(album(user, ALBUM_PRIVATE)));
        Map<String, List<Map<String, Object>>> extra = new LinkedHashMap<>();
        List<Photo> deleted = new ArrayList<>();
        for (Photo photo : user.photos) {
            if (photo.deleted) {
                deleted.add(photo);
            } else if (photo.albumType != ALBUM_PUBLIC && photo.albumType != ALBUM_PRIVATE) {
                String key = String.valueOf(photo.albumType);
                if (!extra.containsKey(key)) {
                    extra.put(key, new ArrayList<Map<String, Object>>());
                }
                extra.get(key).add(picture(photo));
            }
        }
        map.put("extra_pictures", extra);
        map.put("deleted_pictures", self ? pictures(deleted) : new ArrayList<>());
        map.put("coins", self ? user.coins : 0);
        map.put("user_suspended", self && user.suspended ? 1 : 0);
        if (self && golden(user)) {
            map.put("expireDays", String.valueOf((user.goldenUntil - System.currentTimeMillis() + 86399999L) / 86400000L));
        }
        ProfileApi.addProfileFields(this, viewer, user, map);
        return map;
    }

    /** A stored number field as a number for the app's int fields; 0 when unset. */
    static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The logged-in user (UserBean): the answer of login and register. */
    public Map<String, Object> userBean(User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("usr_id", user.id);
        map.put("session_id", user.session);
        map.put("username", user.username);
        map.put("realUsername", user.username);
        map.put("email", user.email);
        map.put("gender", user.field("gender"));
        map.put("match_gender", user.field("match_gender"));
        map.put("match_age_min", number(user.field("match_age_min")));
        map.put("match_age_max", number(user.field("match_age_max")));
        map.put("age", ageOf(user));
        map.put("age_year", user.field("age_year"));
        map.put("age_month", user.field("age_month"));
        map.put("age_day", user.field("age_day"));
        putPlace(map, user);
        map.put("jid", user.jid());
        map.put("golden", golden(user));
        map.put("isGuest", golden(user) ? 0 : 1);
        map.put("user_suspended", user.suspended ? 1 : 0);
        map.put("agreeServiceAndPrivacy", user.agreedServiceAndPrivacy);
        map.put("facebookId", user.facebookId);
        map.put("complete_profile_info", profile(user, user));
        map.put("has_blog_setting", user.field("blog_name").isEmpty() ? 0 : 1);
        return map;
    }

    public static Map<String, Object> ok() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("errcode", "0");
        map.put("errmsg", "");
        return map;
    }
}
