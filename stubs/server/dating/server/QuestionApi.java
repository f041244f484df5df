// Stand-in for the app's backend: the question endpoints (answered list, answering, answering again, clearing, comparing with another user).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The question bank is Store.questions, each question a map of question_id, question, order and
 * its answers as "answer:ID" keys (in order) to their text; a user's answer is
 * Store.answers["usr_id:question_id"]. Answered lists are newest answer first. Error 103: no such
 * question or user; 104: no such answer.
 */
class QuestionApi {

    static final String ANSWER_KEY = "answer:";

    /** The questions the bank starts with: the question, then its answers. */
    private static final String[][] BANK = {
            {"What do you enjoy most on a first date?", "A long dinner", "A walk outside", "Something adventurous", "Coffee and talk"},
            {"How often do you like to go out?", "Every weekend", "Now and then", "Rarely, I like staying in"},
            {"Which matters most in a partner?", "Humour", "Kindness", "Ambition", "Honesty"},
            {"Do you want children some day?", "Yes", "No", "Not sure yet"},
            {"How do you spend a free Sunday?", "Sports", "Reading or films", "With family and friends", "Travelling"},
            {"Are you a morning person?", "Yes", "No", "Depends on the day"},
    };

    static void register(final DatingServer server) {
        final Store store = server.store();
        if (store.questions.isEmpty()) {
            seed(store);
        }

        server.session("question_list", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User user = target(store, r.user, r.get("asked_userid"));
                List<Object> res = new ArrayList<>();
                for (Map<String, String> question : answered(store, user)) {
                    res.add(questionBean(store, user, question));
                }
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                return map;
            }
        });
        server.session("profile_question_list", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User other = target(store, r.user, r.get("other_userid"));
                List<Object> res = new ArrayList<>();
                for (Map<String, String> question : answered(store, other)) {
                    String mine = store.answers.get(r.user.id + ":" + question.get("question_id"));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("question", question.get("question"));
                    item.put("answers", answers(question));
                    item.put("selectedAnswerId", store.answers.get(other.id + ":" + question.get("question_id")));
                    item.put("mySelectedAnswerId", mine == null ? "" : mine);
                    item.put("gender", r.user.field("gender"));
                    item.put("pictureIcon", icon(store, r.user));
                    item.put("targetGender", other.field("gender"));
                    item.put("targetPictureIcon", icon(store, other));
                    res.add(item);
                }
                Map<String, Object> profileInfo = new LinkedHashMap<>();
                profileInfo.put("me", store.profileItem(r.user, r.user));
                profileInfo.put("target", store.profileItem(r.user, other));
                Map<String, Object> map = Store.ok();
                map.put("res", res);
                map.put("profile_info", profileInfo);
                return map;
            }
        });
        server.session("answer_question", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Map<String, String> question = answer(store, r);
                Map<String, Object> map = Store.ok();
                map.put("success", 1);
                Map<String, Object> next = nextQuestion(store, r.user, Store.number(question.get("order")));
                map.put("next_question", next.containsKey("question_id") ? next : null);
                return map;
            }
        });
        server.session("answer_question_again", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                answer(store, r);
                return Store.ok();
            }
        });
        server.session("skip_answered_question", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Map<String, String> question = question(store, r.require("question_id"));
                store.answers.remove(r.user.id + ":" + question.get("question_id"));
                return Store.ok();
            }
        });
    }

    private static void seed(Store store) {
        for (int i = 0; i < BANK.length; i++) {
            Map<String, String> question = new LinkedHashMap<>();
            question.put("question_id", store.nextId());
            question.put("question", BANK[i][0]);
            question.put("order", String.valueOf(i + 1));
            for (int j = 1; j < BANK[i].length; j++) {
                question.put(ANSWER_KEY + store.nextId(), BANK[i][j]);
            }
            store.questions.add(question);
        }
    }

    /**
     * The first question after order that user has not answered, from the start again when none
     * is after it (QuestionResBean); without question_id when every question is answered.
     */
    static Map<String, Object> nextQuestion(Store store, User user, int order) {
        List<Map<String, String>> open = new ArrayList<>();
        for (Map<String, String> question : store.questions) {
            if (!store.answers.containsKey(user.id + ":" + question.get("question_id"))) {
                open.add(question);
            }
        }
        Map<String, String> found = null;
        for (Map<String, String> question : open) {
            if (Store.number(question.get("order")) > order) {
                found = question;
                break;
            }
        }
        if (found == null && !open.isEmpty()) {
            found = open.get(0);
        }
        Map<String, Object> map = Store.ok();
        if (found == null) {
            map.put("is_last_question", 1);
            return map;
        }
        map.putAll(questionBean(store, user, found));
        map.put("is_last_question", found == open.get(open.size() - 1) ? 1 : 0);
        return map;
    }

    /** Stores r.user's answer_id to question_id; the answer must be one of the question's. */
    private static Map<String, String> answer(Store store, Request r) throws ApiError {
        Map<String, String> question = question(store, r.require("question_id"));
        String answerId = r.require("answer_id");
        if (!question.containsKey(ANSWER_KEY + answerId)) {
            throw new ApiError("104", "This answer does not belong to the question.");
        }
        String key = r.user.id + ":" + question.get("question_id");
        // Re-inserted so the answered list shows the newest answer first.
        store.answers.remove(key);
        store.answers.put(key, answerId);
        return question;
    }

    private static Map<String, String> question(Store store, String questionId) throws ApiError {
        for (Map<String, String> question : store.questions) {
            if (question.get("question_id").equals(questionId)) {
                return question;
            }
        }
        throw new ApiError("103", "This question does not exist.");
    }

    /** The user asked for, me when empty. */
    private static User target(Store store, User me, String userId) throws ApiError {
        if (userId == null || userId.trim().isEmpty()) {
            return me;
        }
        User user = store.users.get(userId.trim());
        if (user == null || !store.visible(me, user)) {
            throw new ApiError("103", "This user is not available.");
        }
        return user;
    }

    /** The questions user answered, newest answer first. */
    private static List<Map<String, String>> answered(Store store, User user) {
        List<Map<String, String>> list = new ArrayList<>();
        List<String> keys = new ArrayList<>(store.answers.keySet());
        for (int i = keys.size() - 1; i >= 0; i--) {
            String key = keys.get(i);
            if (key.startsWith(user.id + ":")) {
                for (Map<String, String> question : store.questions) {
                    if (key.equals(user.id + ":" + question.get("question_id"))) {
                        list.add(question);
                    }
                }
            }
        }
        return list;
    }

    /** One question as QuestionResBean, with user's answer. */
    private static Map<String, Object> questionBean(Store store, User user, Map<String, String> question) {
        String answer = store.answers.get(user.id + ":" + question.get("question_id"));
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("question_id", question.get("question_id"));
        map.put("question", question.get("question"));
        map.put("qorder", question.get("order"));
        map.put("answers", answers(question));
        map.put("selectedAnswerId", answer == null ? "" : answer);
        return map;
    }

    private static List<Object> answers(Map<String, String> question) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : question.entrySet()) {
            if (entry.getKey().startsWith(ANSWER_KEY)) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("answer_id", entry.getKey().substring(ANSWER_KEY.length()));
                answer.put("text", entry.getValue());
                list.add(answer);
            }
        }
        return list;
    }

    private static String icon(Store store, User user) {
        List<Store.Photo> photos = store.album(user, Store.ALBUM_PUBLIC);
        return photos.isEmpty() ? "" : store.photoUrl(photos.get(0));
    }
}
