// Stand-in for the app's backend: the Let's Meet card game (the cards picked for the user's match filter).
package dating.server;

import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Event;
import dating.server.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The cards are the users the player may see who fit the player's match filter (match_gender as a
 * sum of gender flags, match_age_min / match_age_max) and whom the player has not liked or passed
 * yet; users who like the player come first. Likes and passes go to BrowseApi's meet_action, the
 * lists of likes and matches to ConnectionApi.
 */
class SparkApi {

    /** Cards in one deal. */
    static final int DEAL_SIZE = 20;

    static void register(final DatingServer server) {
        final Store store = server.store();

        server.session("meet_game", new Endpoint() {
            public Object handle(Request r) {
                List<Object> likeMe = new ArrayList<>();
                List<Object> others = new ArrayList<>();
                for (User user : store.users.values()) {
                    if (likeMe.size() + others.size() >= DEAL_SIZE) {
                        break;
                    }
                    if (user == r.user || user.hidden || !store.visible(r.user, user) || played(store, r.user, user)
                            || !fits(r.user, user)) {
                        continue;
                    }
                    Map<String, Object> card = store.profileItem(r.user, user);
                    boolean likesMe = store.lastEvent("like", user.id, r.user.id) != null;
                    card.put("like_me", likesMe);
                    card.put("messaged_me", store.lastEvent("message", user.id, r.user.id) != null ? 1 : 0);
                    card.put("online_recently", "0");
                    (likesMe ? likeMe : others).add(card);
                }
                likeMe.addAll(others);
                Map<String, Object> map = Store.ok();
                map.put("res", likeMe);
                return map;
            }
        });
    }

    /** Whether player already liked or passed user. */
    private static boolean played(Store store, User player, User user) {
        for (Event event : store.events) {
            if (event.from.equals(player.id) && event.to.equals(user.id) && !event.removed
                    && ("like".equals(event.type) || "pass".equals(event.type))) {
                return true;
            }
        }
        return false;
    }

    private static boolean fits(User player, User user) {
        int matchGender = Store.number(player.field("match_gender"));
        if (matchGender > 0 && (matchGender & Store.number(user.field("gender"))) == 0) {
            return false;
        }
        int minAge = Store.number(player.field("match_age_min"));
        int maxAge = Store.number(player.field("match_age_max"));
        int age = Store.number(Store.ageOf(user));
        return (minAge <= 0 || age >= minAge) && (maxAge <= 0 || age <= maxAge);
    }
}
