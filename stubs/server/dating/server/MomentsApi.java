// Stand-in for the dating backend's moments endpoints (list, detail, likes, comments, delete).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Moment;
import dating.server.Store.Photo;
import dating.server.Store.User;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Moments as the app's moments module reads them. Activity type codes: "11" a text moment, "12" a
 * photo moment, "21" a luxury-show photo (album 9). Lists are paged as the app asks: "page_num" is
 * the page index, "offset" the page size, and "page_record_count" the number of items sent, so a
 * short page tells the app it was the last.
 */
class MomentsApi {
    static final String TYPE_TEXT = "11";
    static final String TYPE_PHOTO = "12";
    static final String TYPE_LUXURY = "21";
    private static final int ALBUM_LUXURY = 9;

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("activity", new Endpoint() {
            public Object handle(Request r) {
                String profId = r.get("prof_id");
                Set<String> types = new HashSet<>(Arrays.asList(r.get("activity_type", "").split(",")));
                types.remove("");
                List<Object> res = new ArrayList<>();
                for (int i = store.moments.size() - 1; i >= 0; i--) {
                    Moment moment = store.moments.get(i);
                    User owner = store.users.get(moment.owner);
                    if (owner == null || (profId != null && !profId.isEmpty() && !profId.equals(moment.owner))
                            || (owner != r.user && !store.visible(r.user, owner))
                            || (!types.isEmpty() && !types.contains(typeOf(store, moment)))
                            || (owner != r.user && !matchesFilter(store, r, moment, owner))) {
                        continue;
                    }
                    res.add(item(store, r.user, moment, r.getInt("comment_cnt", 0)));
                }
                int size = Math.max(1, r.getInt("offset", 8));
                int from = Math.min(res.size(), Math.max(0, r.getInt("page_num", 0)) * size);
                int to = Math.min(res.size(), from + size);
                Map<String, Object> map = Store.ok();
                map.put("res", new ArrayList<>(res.subList(from, to)));
                map.put("page_record_count", to - from);
                return map;
            }
        });

        server.session("get_activity_detail", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Moment moment = find(store, r.require("activity_id"));
                Map<String, Object> map = Store.ok();
                List<Object> res = new ArrayList<>();
                res.add(item(store, r.user, moment, Integer.MAX_VALUE));
                map.put("res", res);
                map.put("page_record_count", 1);
                return map;
            }
        });

        server.session("get_activity_like", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Moment moment = find(store, r.get("activity_id", r.get("prof_id")));
                List<Object> likes = new ArrayList<>();
                List<String> ids = new ArrayList<>(moment.likes);
                for (int i = ids.size() - 1; i >= 0; i--) {
                    User liker = store.users.get(ids.get(i));
                    if (liker != null) {
                        likes.add(like(store, r.user, moment, liker));
                    }
                }
                int from = Math.min(likes.size(), Math.max(0, r.getInt("from", 0)));
                int to = Math.min(likes.size(), from + Math.max(1, r.getInt("offset", 15)));
                Map<String, Object> map = Store.ok();
                map.put("res", new ArrayList<>(likes.subList(from, to)));
                return map;
            }
        });

        server.session("post_activity_like", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Moment moment = find(store, r.require("activity_id"));
                if ("0".equals(r.get("like"))) {
                    moment.likes.remove(r.user.id);
                } else if (moment.likes.add(r.user.id) && !moment.owner.equals(r.user.id)) {
                    store.addEvent("moment_like", r.user.id, moment.owner, moment.id);
                }
                Map<String, Object> map = Store.ok();
                map.put("like", like(store, r.user, moment, r.user));
                map.put("like_cnt", String.valueOf(moment.likes.size()));
                return map;
            }
        });

        // The app reads this answer as a string holding the JSON of the result.
        server.session("post_activity_comment", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> answer = Store.ok();
                String text = r.get("comment", "").trim();
                Moment moment = byId(store, r.get("activity_id"));
                if (moment == null) {
                    answer.put("errcode", "404");
                    answer.put("errmsg", "This moment has been deleted.");
                } else if (text.isEmpty()) {
                    answer.put("errcode", "102");
                    answer.put("errmsg", "Please write a comment.");
                } else {
                    Map<String, Object> comment = new LinkedHashMap<>();
                    comment.put("id", store.nextId());
                    comment.put("usr_id", r.user.id);
                    comment.put("text", text);
                    comment.put("time", System.currentTimeMillis());
                    comment.put("likes", new LinkedHashSet<String>());
                    moment.comments.add(comment);
                    if (!moment.owner.equals(r.user.id)) {
                        store.addEvent("moment_comment", r.user.id, moment.owner, moment.id);
                    }
                    answer.put("comment", comment(store, r.user, moment, comment));
                    answer.put("comment_cnt", String.valueOf(moment.comments.size()));
                }
                return new Gson().toJson(answer);
            }
        });

        server.session("post_activity_comment_like", new Endpoint() {
            @SuppressWarnings("unchecked")
            public Object handle(Request r) throws ApiError {
                String commentId = r.require("comment_id");
                for (Moment moment : store.moments) {
                    for (Map<String, Object> comment : moment.comments) {
                        if (commentId.equals(comment.get("id"))) {
                            ((Set<String>) comment.get("likes")).add(r.user.id);
                            return Store.ok();
                        }
                    }
                }
                throw new ApiError("404", "This comment has been deleted.");
            }
        });

        server.session("delete_moment", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Moment moment = find(store, r.require("activity_id"));
                if (!moment.owner.equals(r.user.id)) {
                    throw new ApiError("103", "You can only delete your own moments.");
                }
                store.moments.remove(moment);
                return Store.ok();
            }
        });
    }

    static Moment byId(Store store, String id) {
        if (id == null) {
            return null;
        }
        for (Moment moment : store.moments) {
            if (moment.id.equals(id)) {
                return moment;
            }
        }
        return null;
    }

    private static Moment find(Store store, String id) throws ApiError {
        Moment moment = byId(store, id);
        if (moment == null) {
            throw new ApiError("404", "This moment has been deleted.");
        }
        return moment;
    }

    static String typeOf(Store store, Moment moment) {
        if (moment.photoId == null) {
            return TYPE_TEXT;
        }
        Photo photo = store.photoById.get(moment.photoId);
        return photo != null && photo.albumType == ALBUM_LUXURY ? TYPE_LUXURY : TYPE_PHOTO;
    }

    /**
     * The filter of the moments list (others' moments only): gender, age range, photo only.
     */
    private static boolean matchesFilter(Store store, Request r, Moment moment, User owner) {
        String gender = r.get("match_gender", "0");
        if (!"0".equals(gender) && !gender.equals(owner.field("gender"))) {
            return false;
        }
        int age;
        try {
            age = Integer.parseInt(Store.ageOf(owner));
        } catch (Exception e) {
            age = -1;
        }
        int min = r.getInt("match_min_age", -1);
        int max = r.getInt("match_max_age", -1);
        if (age >= 0 && ((min >= 0 && age < min) || (max >= 0 && age > max))) {
            return false;
        }
        return !"1".equals(r.get("photo_only")) || moment.photoId != null;
    }

    /** One moment (ActivityItemBean) with its counts, the viewer's like, likes and first comments. */
    static Map<String, Object> item(Store store, User viewer, Moment moment, int commentCount) {
        Map<String, Object> map = store.momentItem(viewer, moment);
        String type = typeOf(store, moment);
        map.put("activity_type", type);
        map.put("activity_title", TYPE_LUXURY.equals(type) ? (moment.luxuryCategory == null ? "" : moment.luxuryCategory)
                : (TYPE_TEXT.equals(type) ? "posted a moment" : "posted a photo"));
        map.put("like_cnt", String.valueOf(moment.likes.size()));
        map.put("liked", moment.likes.contains(viewer.id) ? "1" : "0");
        map.put("comment_cnt", String.valueOf(moment.comments.size()));
        List<Object> likes = new ArrayList<>();
        for (String id : moment.likes) {
            User liker = store.users.get(id);
            if (liker != null) {
                likes.add(0, like(store, viewer, moment, liker));
            }
        }
        map.put("like_list", likes);
        List<Object> comments = new ArrayList<>();
        boolean commented = false;
        for (int i = moment.comments.size() - 1; i >= 0; i--) {
            Map<String, Object> comment = moment.comments.get(i);
            commented |= viewer.id.equals(comment.get("usr_id"));
            if (comments.size() < commentCount) {
                comments.add(comment(store, viewer, moment, comment));
            }
        }
        map.put("comment_list", comments);
        map.put("commented", commented);
        return map;
    }

    private static Map<String, Object> like(Store store, User viewer, Moment moment, User liker) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("usr_id", liker.id);
        map.put("activity_id", moment.id);
        map.put("user_item", store.profileItem(viewer, liker));
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> comment(Store store, User viewer, Moment moment, Map<String, Object> comment) {
        Set<String> likes = (Set<String>) comment.get("likes");
        User author = store.users.get((String) comment.get("usr_id"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", comment.get("id"));
        map.put("activity_id", moment.id);
        map.put("text", comment.get("text"));
        map.put("like_cnt", String.valueOf(likes.size()));
        map.put("liked", likes.contains(viewer.id) ? "1" : "0");
        map.put("profileHidden", author != null && author.hidden);
        if (author != null) {
            map.put("user_item", store.profileItem(viewer, author));
        }
        return map;
    }
}
