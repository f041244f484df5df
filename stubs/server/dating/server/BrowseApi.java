// Stand-in for the app's backend: the browse endpoints (search with filters, nearby, newest, last login, online, certified, stars).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Event;
import dating.server.Store.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists are paged with page_num (the page, from 0) and offset (the page size). Sort orders
 * (sort_by): 0 last login, 1 distance, 2 newest, 4 nearby; the nearby list is ordered by
 * nearby_sort: 1 distance, 2 newest, 4 online first. Distances are in miles; a distance that is
 * not a positive number (the app's "any distance" codes) sets no limit.
 */
class BrowseApi {

    /** Seen within this time counts as online, as in the profile views. */
    static final long ONLINE_MILLIS = 10 * 60 * 1000;

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("browse", new Endpoint() {
            /** The users each search found, in order; a search's id (hst_id) is its place here plus one. */
            final List<List<User>> searches = new ArrayList<>();

            public Object handle(Request r) {
                final double[] here = position(r, r.user);
                int hstId = r.getInt("hst_id", 0);
                if (hstId < 1 || hstId > searches.size()) {
                    List<User> found = new ArrayList<>();
                    for (User user : candidates(store, r.user)) {
                        if (matches(store, r, user, here)) {
                            found.add(user);
                        }
                    }
                    int sortBy = r.getInt("sort_by", 0);
                    sort(found, sortBy == 4 ? nearbyOrder(r.getInt("nearby_sort", 1)) : sortBy, here);
                    searches.add(found);
                    hstId = searches.size();
                }
                Map<String, Object> map = page(store, r, searches.get(hstId - 1), here);
                map.put("hst_id", hstId);
                return map;
            }
        });
        server.session("certified_millionaires", new Endpoint() {
            public Object handle(Request r) {
                return page(store, r, flagged(store, r.user, "verify_income"), position(r, r.user));
            }
        });
        server.session("verified_photo_members", new Endpoint() {
            public Object handle(Request r) {
                return page(store, r, flagged(store, r.user, "verify_photo"), position(r, r.user));
            }
        });
        server.session("online_list", new Endpoint() {
            public Object handle(Request r) {
                List<User> online = new ArrayList<>();
                for (User user : candidates(store, r.user)) {
                    if (isOnline(user)) {
                        online.add(user);
                    }
                }
                sort(online, 0, null);
                List<Object> res = new ArrayList<>();
                for (User user : slice(online, r)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("user_item", item(store, r.user, user, position(r, r.user)));
                    res.add(row);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("monthly_stars", new Endpoint() {
            public Object handle(Request r) {
                Calendar month = Calendar.getInstance();
                month.set(Calendar.DAY_OF_MONTH, 1);
                month.set(Calendar.HOUR_OF_DAY, 0);
                month.set(Calendar.MINUTE, 0);
                month.set(Calendar.SECOND, 0);
                month.set(Calendar.MILLISECOND, 0);
                final Map<String, Integer> counts = new LinkedHashMap<>();
                for (Event event : store.events) {
                    if (event.time >= month.getTimeInMillis() && !event.removed
                            && ("favorite".equals(event.type) || "like".equals(event.type) || "wink".equals(event.type))) {
                        Integer count = counts.get(event.to);
                        counts.put(event.to, count == null ? 1 : count + 1);
                    }
                }
                List<User> stars = new ArrayList<>();
                for (User user : candidates(store, r.user)) {
                    if (counts.containsKey(user.id)) {
                        stars.add(user);
                    }
                }
                Collections.sort(stars, new Comparator<User>() {
                    public int compare(User a, User b) {
                        return counts.get(b.id) - counts.get(a.id);
                    }
                });
                List<Object> res = new ArrayList<>();
                for (User user : slice(stars, r)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("cnt", String.valueOf(counts.get(user.id)));
                    row.put("user_item", item(store, r.user, user, null));
                    res.add(row);
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("free_chat_status", new Endpoint() {
            public Object handle(Request r) {
                Map<String, Object> map = Store.ok();
                map.put("res", "1".equals(r.user.field("free_chat_used")) ? "0" : "1");
                return map;
            }
        });
        server.session("meet_action", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = store.users.get(r.require("prof_id"));
                if (other == null || other == r.user || !store.visible(r.user, other)) {
                    throw new ApiError("103", "This user is not available.");
                }
                String action = r.get("action", "like");
                List<Object> matched = new ArrayList<>();
                if ("like".equals(action)) {
                    if (store.lastEvent("like", r.user.id, other.id) == null) {
                        store.addEvent("like", r.user.id, other.id, "");
                    }
                    if (store.lastEvent("like", other.id, r.user.id) != null) {
                        Map<String, Object> match = item(store, r.user, other, null);
                        match.put("like_me", true);
                        matched.add(match);
                    }
                } else {
                    store.addEvent(action, r.user.id, other.id, "");
                }
                Map<String, Object> map = Store.ok();
                map.put("matched_list", matched);
                return map;
            }
        });
    }

    /** Everyone the viewer may see in a list: not self, not blocked either way, not hidden. */
    private static List<User> candidates(Store store, User viewer) {
        List<User> list = new ArrayList<>();
        for (User user : store.users.values()) {
            if (user != viewer && store.visible(viewer, user) && !user.hidden
                    && (!user.onlyFavoriteCanSee || user.favorites.contains(viewer.id))) {
                list.add(user);
            }
        }
        return list;
    }

    private static List<User> flagged(Store store, User viewer, String field) {
        List<User> list = new ArrayList<>();
        for (User user : candidates(store, viewer)) {
            if ("1".equals(user.field(field))) {
                list.add(user);
            }
        }
        sort(list, 0, null);
        return list;
    }

    private static boolean matches(Store store, Request r, User user, double[] here) {
        int minAge = r.getInt("min_age", -1);
        int maxAge = r.getInt("max_age", -1);
        if (minAge >= 0 || maxAge >= 0) {
            int age = toInt(Store.ageOf(user), -1);
            if (age < 0 || (minAge >= 0 && age < minAge) || (maxAge >= 0 && age > maxAge)) {
                return false;
            }
        }
        int lookingFor = r.getInt("looking_for", 0);
        if (lookingFor > 0 && (lookingFor & toInt(user.field("gender"), 0)) == 0) {
            return false;
        }
        int locationType = r.getInt("location_type", 0);
        if (locationType == 1) {
            if (!same(r.get("country"), user.field("country")) || !same(r.get("state"), user.field("state"))
                    || !same(r.get("city"), user.field("city"))) {
                return false;
            }
        } else if (locationType == 2 && !within(here, user, toDouble(r.get("distance")))) {
            return false;
        }
        if (r.getInt("photo_only", 0) == 1 && store.album(user, Store.ALBUM_PUBLIC).isEmpty()) {
            return false;
        }
        int hobby = r.getInt("hobby", 0);
        if (hobby > 0 && (hobby & toInt(user.field("kink_type"), 0)) == 0) {
            return false;
        }
        if (r.getInt("sort_by", 0) == 4) {
            // Nearby: only users whose place is known, within the chosen distance.
            return position(user) != null && within(here, user, toDouble(r.get("custom_distance")));
        }
        return true;
    }

    /** A filter value that is not given matches any value. */
    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.trim().isEmpty() || wanted.trim().equalsIgnoreCase(value.trim());
    }

    private static boolean within(double[] here, User user, double miles) {
        if (!(miles > 0)) {
            return true;
        }
        double[] there = position(user);
        return here != null && there != null && distance(here, there) <= miles;
    }

    private static int nearbyOrder(int nearbySort) {
        return nearbySort == 2 ? 2 : nearbySort == 4 ? 4 : 1;
    }

    /** 0 last login, 1 distance (unknown places last), 2 newest, 4 online first, then distance. */
    private static void sort(List<User> users, final int order, final double[] here) {
        Collections.sort(users, new Comparator<User>() {
            public int compare(User a, User b) {
                if (order == 2) {
                    return Long.compare(b.created, a.created);
                }
                if (order == 4 && isOnline(a) != isOnline(b)) {
                    return isOnline(a) ? -1 : 1;
                }
                if (order == 1 || order == 4) {
                    return Double.compare(distanceTo(here, a), distanceTo(here, b));
                }
                return Long.compare(b.lastSeen, a.lastSeen);
            }
        });
    }

    private static boolean isOnline(User user) {
        return System.currentTimeMillis() - user.lastSeen < ONLINE_MILLIS;
    }

    private static List<User> slice(List<User> all, Request r) {
        int size = Math.max(1, r.getInt("offset", 20));
        int from = Math.min(all.size(), Math.max(0, r.getInt("page_num", 0)) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> page(Store store, Request r, List<User> all, double[] here) {
        List<Object> list = new ArrayList<>();
        for (User user : slice(all, r)) {
            list.add(item(store, r.user, user, here));
        }
        Map<String, Object> map = Store.ok();
        map.put("list", list);
        return map;
    }

    /** The list form of a user (Store.profileItem) plus what the browse rows show. */
    private static Map<String, Object> item(Store store, User viewer, User user, double[] here) {
        Map<String, Object> map = store.profileItem(viewer, user);
        map.put("photo_verify", user.field("verify_photo"));
        map.put("income_verify", user.field("verify_income"));
        map.put("log_time", String.valueOf(user.lastSeen / 1000));
        double miles = distanceTo(here, user);
        if (miles != Double.MAX_VALUE) {
            map.put("distance_miles", (int) Math.round(miles));
        }
        return map;
    }

    /** Where the request says the viewer is, else where the viewer last logged in from. */
    private static double[] position(Request r, User viewer) {
        double lat = toDouble(r.get("gps_lat"));
        double lon = toDouble(r.get("gps_lon"));
        if (r.get("gps_lat") != null && r.get("gps_lon") != null && !Double.isNaN(lat) && !Double.isNaN(lon)) {
            return new double[]{lat, lon};
        }
        return position(viewer);
    }

    private static double[] position(User user) {
        double lat = toDouble(user.fields.get("gps_lat"));
        double lon = toDouble(user.fields.get("gps_lon"));
        return Double.isNaN(lat) || Double.isNaN(lon) ? null : new double[]{lat, lon};
    }

    private static double distanceTo(double[] here, User user) {
        double[] there = position(user);
        return here == null || there == null ? Double.MAX_VALUE : distance(here, there);
    }

    /** Great-circle distance in miles. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static int toInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** NaN when value is not a number. */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }
}
