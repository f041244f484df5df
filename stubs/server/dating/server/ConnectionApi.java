// Stand-in for the app's backend: the connection endpoints (faves, winks, likes, matches, friends).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Event;
import dating.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Lists and actions over the store's events: "favorite", "wink" and "like" events between two
 * users, and "friend_request" events whose text is "pending" until accepted ("accepted"). Two
 * users like each other: a match; friends: an accepted request either way. Newest first; a
 * listed event counts as seen. Error code 103: user not found or no such request.
 */
class ConnectionApi {

    /** Rows in a page asked for by page number. */
    static final int PAGE_SIZE = 20;
    static final String FRIEND_REQUEST = "friend_request";
    static final String PENDING = "pending";
    static final String ACCEPTED = "accepted";

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("faved_me", new Endpoint() {
            public Object handle(Request r) {
                List<Event> events = latestFrom(store, r.user, store.eventsTo("favorite", r.user.id));
                List<Event> page = page(events, r.getInt("page_num", 0) * PAGE_SIZE, PAGE_SIZE);
                return favoriteBean(store, r.user, page, true);
            }
        });
        server.session("my_faves", new Endpoint() {
            public Object handle(Request r) {
                List<Event> events = new ArrayList<>();
                List<String> ids = new ArrayList<>(r.user.favorites);
                for (int i = ids.size() - 1; i >= 0; i--) {
                    User other = store.users.get(ids.get(i));
                    Event favorite = store.lastEvent("favorite", r.user.id, ids.get(i));
                    if (favorite != null && store.visible(r.user, other)) {
                        events.add(favorite);
                    }
                }
                List<Event> page = page(events, r.getInt("page_num", 0) * PAGE_SIZE, PAGE_SIZE);
                return favoriteBean(store, r.user, page, false);
            }
        });
        server.session("winked_me", new Endpoint() {
            public Object handle(Request r) {
                List<Event> events = latestFrom(store, r.user, store.eventsTo("wink", r.user.id));
                List<Event> page = page(events, r.getInt("page_num", 0) * PAGE_SIZE, PAGE_SIZE);
                return favoriteBean(store, r.user, page, true);
            }
        });
        server.session("who_likes_me", new Endpoint() {
            public Object handle(Request r) {
                List<Event> events = latestFrom(store, r.user, store.eventsTo("like", r.user.id));
                List<Event> page = page(events, r.getInt("from", 0), r.getInt("offset", PAGE_SIZE));
                Map<String, Object> map = favoriteBean(store, r.user, page, true);
                map.put("meet_likes_me_count", events.size());
                return map;
            }
        });
        server.session("meet_mutually_like", new Endpoint() {
            public Object handle(Request r) {
                // The users I like, matches first.
                List<Event> matches = new ArrayList<>();
                List<Event> others = new ArrayList<>();
                for (Event like : myLikes(store, r.user)) {
                    if (store.lastEvent("like", like.to, r.user.id) != null) {
                        matches.add(like);
                    } else {
                        others.add(like);
                    }
                }
                matches.addAll(others);
                List<Event> page = page(matches, r.getInt("page_num", 0) * PAGE_SIZE, PAGE_SIZE);
                return favoriteBean(store, r.user, page, false);
            }
        });
        server.session("meet_you_like", new Endpoint() {
            public Object handle(Request r) {
                List<Event> page = page(myLikes(store, r.user), r.getInt("from", 0), r.getInt("offset", PAGE_SIZE));
                Map<String, Object> map = Store.ok();
                map.put("res", items(store, r.user, page, false));
                return map;
            }
        });
        server.session("meet_my_matched", new Endpoint() {
            public Object handle(Request r) {
                // A match is new until the other's like has been listed.
                List<Event> matches = new ArrayList<>();
                for (Event like : myLikes(store, r.user)) {
                    Event likeMe = store.lastEvent("like", like.to, r.user.id);
                    if (likeMe != null) {
                        matches.add(likeMe);
                    }
                }
                List<Event> page = page(matches, r.getInt("page_num", 0) * PAGE_SIZE, PAGE_SIZE);
                List<Object> unSee = new ArrayList<>();
                List<Object> hadSee = new ArrayList<>();
                List<Object> unseeList = new ArrayList<>();
                for (Event likeMe : page) {
                    Map<String, Object> item = item(store, r.user, store.users.get(likeMe.from), likeMe);
                    if (likeMe.seen) {
                        hadSee.add(item);
                    } else {
                        unSee.add(item);
                        unseeList.add(unsee(likeMe.from));
                        likeMe.seen = true;
                    }
                }
                Map<String, Object> map = Store.ok();
                map.put("un_see", unSee);
                map.put("had_see", hadSee);
                map.put("unsee_list", unseeList);
                map.put("count", String.valueOf(matches.size()));
                return map;
            }
        });
        server.session("unmatch", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String other = r.require("match_id");
                boolean found = false;
                for (Event like : store.events) {
                    if ("like".equals(like.type) && like.from.equals(r.user.id) && like.to.equals(other) && !like.removed) {
                        like.removed = true;
                        found = true;
                    }
                }
                if (!found) {
                    throw new ApiError("103", "You don't like this user.");
                }
                if ("0".equals(r.get("remove"))) {
                    // Never shown again: their like of me goes too.
                    for (Event like : store.events) {
                        if ("like".equals(like.type) && like.from.equals(other) && like.to.equals(r.user.id)) {
                            like.removed = true;
                        }
                    }
                }
                return Store.ok();
            }
        });
        server.session("fav_each_other", new Endpoint() {
            public Object handle(Request r) {
                List<Event> events = new ArrayList<>();
                List<String> ids = new ArrayList<>(r.user.favorites);
                for (int i = ids.size() - 1; i >= 0; i--) {
                    User other = store.users.get(ids.get(i));
                    Event favorite = store.lastEvent("favorite", r.user.id, ids.get(i));
                    if (favorite != null && store.visible(r.user, other) && other.favorites.contains(r.user.id)) {
                        events.add(favorite);
                    }
                }
                int size = Math.max(1, r.getInt("offset", PAGE_SIZE));
                List<Object> results = new ArrayList<>();
                for (Event favorite : page(events, r.getInt("page_num", 0) * size, size)) {
                    Map<String, Object> mutual = new LinkedHashMap<>();
                    mutual.put("user_item", item(store, r.user, store.users.get(favorite.to), favorite));
                    results.add(mutual);
                }
                Map<String, Object> map = Store.ok();
                map.put("results", results);
                return map;
            }
        });

        server.session("friend_list", new Endpoint() {
            public Object handle(Request r) {
                List<Event> friends = new ArrayList<>();
                for (Event request : friendRequests(store, r.user)) {
                    if (ACCEPTED.equals(request.text)) {
                        friends.add(request);
                    }
                }
                return friendPage(store, r, friends);
            }
        });
        server.session("friend_requests", new Endpoint() {
            public Object handle(Request r) {
                List<Event> requests = new ArrayList<>();
                for (Event request : friendRequests(store, r.user)) {
                    if (PENDING.equals(request.text) && request.to.equals(r.user.id)) {
                        requests.add(request);
                    }
                }
                return friendPage(store, r, requests);
            }
        });
        server.session("friend_my_requests", new Endpoint() {
            public Object handle(Request r) {
                List<Event> requests = new ArrayList<>();
                for (Event request : friendRequests(store, r.user)) {
                    if (PENDING.equals(request.text) && request.from.equals(r.user.id)) {
                        requests.add(request);
                    }
                }
                return friendPage(store, r, requests);
            }
        });
        server.session("friend_all_requests", new Endpoint() {
            public Object handle(Request r) {
                return friendPage(store, r, friendRequests(store, r.user));
            }
        });
        server.session("friend_action", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String action = r.require("action");
                String otherId = r.require("prof_id");
                User other = store.users.get(otherId);
                if (other == null || other == r.user) {
                    throw new ApiError("103", "This user is not available.");
                }
                Event request = friendRequest(store, r.user.id, otherId);
                // The app sends no friend requests itself (it only answers them): none is made here.
                if ("accept_friend_request".equals(action)) {
                    if (request == null || !PENDING.equals(request.text) || !request.to.equals(r.user.id)) {
                        throw new ApiError("103", "No friend request from this user.");
                    }
                    request.text = ACCEPTED;
                    request.seen = true;
                } else if ("decline_friend_request".equals(action)) {
                    if (request == null || !PENDING.equals(request.text) || !request.to.equals(r.user.id)) {
                        throw new ApiError("103", "No friend request from this user.");
                    }
                    request.removed = true;
                } else if ("hide_friend_my_request".equals(action)) {
                    if (request == null || !PENDING.equals(request.text) || !request.from.equals(r.user.id)) {
                        throw new ApiError("103", "No friend request to this user.");
                    }
                    request.removed = true;
                } else if ("cancel_friend".equals(action)) {
                    // Ends a friendship or a request, whichever way it went.
                    if (request == null) {
                        throw new ApiError("103", "No friend request with this user.");
                    }
                    request.removed = true;
                } else {
                    throw new ApiError("102", "Unknown action: " + action);
                }
                Map<String, Object> map = Store.ok();
                map.put("result", 1); // the app's friend lists drop the row on result 1
                return map;
            }
        });
    }

    /** The open friend request (or friendship) between two users, either way. */
    static Event friendRequest(Store store, String one, String other) {
        Event request = store.lastEvent(FRIEND_REQUEST, one, other);
        return request != null ? request : store.lastEvent(FRIEND_REQUEST, other, one);
    }

    /** My open friend requests and friendships, both ways, newest first. */
    private static List<Event> friendRequests(Store store, User user) {
        List<Event> list = new ArrayList<>();
        for (Event event : store.events) {
            if (FRIEND_REQUEST.equals(event.type) && !event.removed
                    && (event.from.equals(user.id) || event.to.equals(user.id))) {
                String otherId = event.from.equals(user.id) ? event.to : event.from;
                if (store.visible(user, store.users.get(otherId))) {
                    list.add(0, event);
                }
            }
        }
        return list;
    }

    /** A page (size, offset in rows) of friend rows: status 1 sent by me, 2 waiting for me, 3 friends. */
    private static Map<String, Object> friendPage(Store store, Request r, List<Event> requests) {
        List<Object> res = new ArrayList<>();
        List<Object> unseeList = new ArrayList<>();
        for (Event request : page(requests, r.getInt("offset", 0), Math.max(1, r.getInt("size", 10)))) {
            boolean mine = request.from.equals(r.user.id);
            User other = store.users.get(mine ? request.to : request.from);
            Map<String, Object> item = item(store, r.user, other, request);
            int status = ACCEPTED.equals(request.text) ? 3 : mine ? 1 : 2;
            item.put("status", status);
            boolean seen = mine || request.seen;
            item.put("seen", seen);
            if (!seen) {
                unseeList.add(unsee(other.id));
            }
            res.add(item);
        }
        Map<String, Object> map = Store.ok();
        map.put("res", res);
        map.put("unsee_list", unseeList);
        return map;
    }

    /** The "like" events I sent that still stand, to users I may see, newest first. */
    private static List<Event> myLikes(Store store, User user) {
        List<Event> list = new ArrayList<>();
        Set<String> to = new LinkedHashSet<>();
        for (int i = store.events.size() - 1; i >= 0; i--) {
            Event event = store.events.get(i);
            if ("like".equals(event.type) && event.from.equals(user.id) && !event.removed
                    && store.visible(user, store.users.get(event.to)) && to.add(event.to)) {
                list.add(event);
            }
        }
        return list;
    }

    /** The newest event of each sender, to users I may see, newest first. */
    private static List<Event> latestFrom(Store store, User user, List<Event> events) {
        List<Event> list = new ArrayList<>();
        Set<String> from = new LinkedHashSet<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Event event = events.get(i);
            if (store.visible(user, store.users.get(event.from)) && from.add(event.from)) {
                list.add(event);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int from, int size) {
        int start = Math.max(0, Math.min(all.size(), from));
        int end = Math.max(start, Math.min(all.size(), start + Math.max(0, size)));
        return new ArrayList<>(all.subList(start, end));
    }

    /**
     * FavoriteBean: the rows and which of them are new. Received events (toMe) are the sender's
     * rows and count as seen once listed; sent ones are the receiver's rows.
     */
    private static Map<String, Object> favoriteBean(Store store, User viewer, List<Event> events, boolean toMe) {
        List<Object> unseeList = new ArrayList<>();
        for (Event event : events) {
            if (toMe && !event.seen) {
                unseeList.add(unsee(event.from));
            }
        }
        Map<String, Object> map = Store.ok();
        map.put("res", items(store, viewer, events, toMe));
        map.put("unsee_list", unseeList);
        if (toMe) {
            for (Event event : events) {
                event.seen = true;
            }
        }
        return map;
    }

    private static List<Object> items(Store store, User viewer, List<Event> events, boolean toMe) {
        List<Object> list = new ArrayList<>();
        for (Event event : events) {
            list.add(item(store, viewer, store.users.get(toMe ? event.from : event.to), event));
        }
        return list;
    }

    /** One row (UserProfileItemBean) dated by the event it comes from. */
    private static Map<String, Object> item(Store store, User viewer, User user, Event event) {
        Map<String, Object> item = store.profileItem(viewer, user);
        item.put("org_date", format(event.time, "yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC")));
        item.put("sent_date", format(event.time, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault()));
        item.put("sent_date_utc", format(event.time, "yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC")));
        item.put("seen", !(event.to.equals(viewer.id) && !event.seen));
        boolean iLike = store.lastEvent("like", viewer.id, user.id) != null;
        boolean likesMe = store.lastEvent("like", user.id, viewer.id) != null;
        item.put("i_like", iLike ? 1 : 0);
        item.put("like_me", likesMe ? 1 : 0);
        item.put("mutually_like", iLike && likesMe ? 1 : 0);
        return item;
    }

    private static Map<String, Object> unsee(String userId) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("usr_id", userId);
        return map;
    }

    private static String format(long time, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(new Date(time));
    }
}
