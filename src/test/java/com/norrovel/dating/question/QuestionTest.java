/*
 * Tests the question screen: answering an open question, answering again from the answered list,
 * and skipping and unskipping. Each test reaches the screen through Main's menu and finds each
 * tab's view by its fragment class. The shown question is matched against the server Store's
 * question bank to learn its ids. The result is checked in the Store's answers map, keyed by the
 * user id and the question id joined with a colon, with the chosen answer's id as value. pick()
 * drains the main looper around a tap so the screen's reaction runs before the test checks it.
 */
package com.norrovel.dating.question;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.question.fragment.AnsweredFragment;
import com.norrovel.dating.question.fragment.UnansweredFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * A reset server and no logged-in user, so no earlier answers or skips show up in these lists.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    public void answeringAQuestionStoresItAndMovesItToTheAnsweredList() throws Exception {
        final Store.User user = Stand.user("vera", "secret12");
        Stand.logIn("vera", "secret12");
        Activity questions = Stand.menu(R.id.lnlQuiz);
        final View open = view(questions, UnansweredFragment.class);
        // Waits until a question is shown and learns its ids from the bank.
        final Map<String, String> first = shown(open);

        pick(open, 1);
        // The Store's answer key for this user and this question, for example "7:12" for user 7
        // and question 12.
        final String key = user.id + ":" + first.get("question_id");
        final Store store = Stand.server().store();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait needs both the answer stored and the open view showing a different
                // question.
                return store.answers.containsKey(key)
                        && !first.get("question").equals(text(open));
            }
        });
        // pick(open, 1) must have stored the id of the question's second answer key.
        assertEquals(answerId(first, 1), Stand.server().store().answers.get(key));
        // The answered question now appears in the answered tab.
        assertTrue(Stand.find(view(questions, AnsweredFragment.class), first.get("question")) != null);
    }

    @Test
    public void anAnsweredQuestionIsAnsweredAgainFromTheAnsweredList() throws Exception {
        Store.User user = Stand.user("wanda", "secret12");
        // Stores an answer (the first answer key) for the bank's third question directly, before
        // logging in, so that question starts in the answered list.
        Map<String, String> question = Stand.server().store().questions.get(2);
        final String key = user.id + ":" + question.get("question_id");
        Stand.server().store().answers.put(key, answerId(question, 0));
        Stand.logIn("wanda", "secret12");
        Activity questions = Stand.menu(R.id.lnlQuiz);
        final View answered = view(questions, AnsweredFragment.class);
        final String text = question.get("question");
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(answered, text) != null;
            }
        });
        // A tap on the question row opens a dialog of its answers. Picking index 2 there must
        // replace the stored first answer.
        Stand.click(answered.findViewById(R.id.flQuestion));
        pick(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2);
        final String again = answerId(question, 2);
        final Store store = Stand.server().store();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return again.equals(store.answers.get(key))
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    @Test
    public void skippingShowsTheNextQuestionAndUnskipBringsItBackUnanswered() throws Exception {
        Store.User user = Stand.user("xenia", "secret12");
        Stand.logIn("xenia", "secret12");
        Activity questions = Stand.menu(R.id.lnlQuiz);
        final View open = view(questions, UnansweredFragment.class);
        final Map<String, String> first = shown(open);

        // Skipping moves the open view on to another question.
        Stand.click(open.findViewById(R.id.btnSkip));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !first.get("question").equals(text(open));
            }
        });
        // After the skip, the unskip button shows.
        assertTrue(open.findViewById(R.id.btnUnSkip).isShown());
        Stand.click(open.findViewById(R.id.btnUnSkip));
        // Unskip restores the skipped question at once, with no wait, and stores no answer for it.
        assertEquals(first.get("question"), text(open));
        assertTrue(!Stand.server().store().answers.containsKey(user.id + ":" + first.get("question_id")));
    }

    /** Waits for the open question and returns it from the server's bank. */
    private static Map<String, String> shown(final View open) throws Exception {
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(open).isEmpty();
            }
        });
        // Matches by text, so if two bank questions shared a text the first one would be returned.
        for (Map<String, String> question : Stand.server().store().questions) {
            if (question.get("question").equals(text(open))) {
                return question;
            }
        }
        // A shown text not found in the bank fails the test.
        throw new AssertionError("not a question of the bank: " + text(open));
    }

    private static String text(View root) {
        return ((TextView) root.findViewById(R.id.tvQuestion)).getText().toString();
    }

    /** Taps an answer in the question view under root. */
    private static void pick(View root, int index) throws Exception {
        ListView answers = root.findViewById(R.id.lvAnswer);
        // Drains the main looper so the answer list is laid out, waits in real time, then taps the
        // row at that position.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(510);
        // getChildAt counts only the rows on screen, so index must be one of them or the click
        // gets a null view.
        answers.performItemClick(answers.getChildAt(index), index, answers.getItemIdAtPosition(index));
        // Drains again so the tap's handlers run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String answerId(Map<String, String> question, int index) {
        // Counts only keys that start with "answer:". Index 1 means the second such key in the
        // map's iteration order, which the tests take to be the order of the answer list.
        int i = 0;
        for (String key : question.keySet()) {
            if (key.startsWith("answer:") && i++ == index) {
                return key.substring("answer:".length());
            }
        }
        throw new AssertionError("no answer " + index);
    }

    private static View view(Activity activity, Class<? extends Fragment> type) {
        // Returns the view of the first support fragment of that class. The activity must be a
        // FragmentActivity, or the cast fails.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
