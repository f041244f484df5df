/*
 * Robolectric tests that drive the app's blog screens end to end against the server reached
 * through Stand. They cover posting, the three blog lists, details, comments and replies, likes,
 * reports, deletion, blog settings, comment notifications and following. Each test first seeds
 * users, blogs, votes and comments through Stand and HttpApiClient calls made under the right
 * login. It then opens a screen, taps views and checks both what is shown and what the server's
 * store holds. The private helpers at the end find rows by their text, wait for text to show, and
 * read positions and pixels. The store keeps blogs from other tests, so every test uses its own
 * user names and counts only what it made.
 */
package com.norrovel.dating.blog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.basic.profile.activity.taurus.MyProfileActivityTaurus;
import com.norrovel.dating.basic.profile.activity.taurus.UserProfileActivityTaurus;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogLikeBean;
import com.norrovel.dating.blog.model.BlogMessageBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.service.UpdateNoticeAndTaskService;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.BlogApi;
import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The runner loads Android framework classes on the JVM, so activities, dialogs and views here are
 * real objects that can be laid out, touched and drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    /**
     * Runs before every test: it calls Stand.server() and clears the app's user, so no test starts
     * logged in as whoever the previous test left. Every test logs in for itself.
     */
    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the row's photo lies on the screen as a user sees it
    public void aBlogWithAPhotoFromThePickerIsPostedAndShownInTheBlogList() throws Exception {
        // The account is made on the server, and its fields map is edited directly, with no
        // request, before the login reads it.
        final Store.User me = Stand.user("hanna", "secret12");
        me.fields.put("blog_name", "Lake life"); // blog settings made, so POST offers its photo sources
        me.fields.put("blog_description", "Sailing and swimming.");
        Stand.logIn("hanna", "secret12");
        final Activity main = blogMain();
        // Both storage permissions are granted before the album source is tapped, so the flow does
        // not stop at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Stand.click(main.findViewById(R.id.ll_view_post));
        Stand.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_album));
        // The album choice first opens a page of its own, which in turn starts the system picker
        // for a result.
        Activity picker = Stand.next(main);
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent; // the system's picker hands back the photo
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is faked: RESULT_OK with a file Uri of the JPEG that photo() writes.
        // Only then does the publish page open.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Activity publish = Stand.next(main);
        // The picked photo must already be previewed on the publish page before the text is typed.
        assertTrue(publish.findViewById(R.id.ivPicture).isShown());
        ((TextView) publish.findViewById(R.id.etTopic)).setText("Sailing weekend");
        ((TextView) publish.findViewById(R.id.etContent)).setText("Two days on the lake, who joins next time?");
        // A valid post closes the publish page at once, while the upload itself runs in the
        // background.
        Stand.click(publish.findViewById(R.id.btnPostBlog));
        assertTrue(publish.isFinishing());

        // Waits because the list refreshes asynchronously after the post.
        waitShown(main, "Sailing weekend");
        // The first page of up to 20 of this user's blogs. Exactly one blog proves a single post
        // was stored, with the body text and a stored picture path.
        List<BlogBean> mine = HttpApiClient.getBlogInfo(0, 20, me.id).execute().body().getRes();
        assertEquals(1, mine.size());
        assertEquals("Two days on the lake, who joins next time?", mine.get(0).getText());
        assertFalse(mine.get(0).getBlog_pic().isEmpty());

        // its photo tapped in the list opens large, its like, comment and close icons shown (report: not on my own)
        Stand.touch(row(main, "Sailing weekend").findViewById(R.id.ivPicture));
        // The large photo is a DialogFragment that the list adds to main's support fragment
        // manager, so it is looked up there rather than among the shown dialogs.
        DialogFragment large = (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("");
        View page = large.getView();
        ImageView close = page.findViewById(R.id.iv_dismiss_gallery);
        TextView comment = page.findViewById(R.id.btnComment);
        // A drawable, a shown state and a non-zero width together mean each icon can really be
        // seen and tapped, not merely that it is present in the layout.
        assertTrue(((ImageView) page.findViewById(R.id.iv_like)).getDrawable() != null && comment.getCompoundDrawables()[0] != null
                && comment.isShown() && close.getDrawable() != null && close.isShown() && close.getWidth() > 0);
        // For one's own blog the report icon only needs its drawable; whether it shows is checked
        // in the My blogs test.
        assertTrue(((ImageView) page.findViewById(R.id.ivReport)).getDrawable() != null);
        // Closing must remove the fragment, not just hide its view.
        Stand.touch(close);
        // isAdded turns false once the dialog fragment is dismissed.
        assertFalse(large.isAdded());
    }

    /**
     * Text only is chosen below, so no picker is involved and no storage permission is needed.
     */
    @Test
    public void aBlogWithoutTextIsRefused() throws Exception {
        Store.User me = Stand.user("ilse", "secret12");
        me.fields.put("blog_name", "Quiet days");
        me.fields.put("blog_description", "Little to tell.");
        Stand.logIn("ilse", "secret12");
        Activity main = blogMain();
        Stand.click(main.findViewById(R.id.ll_view_post));
        // Tapping the text-only source skips the picker and opens the publish page directly.
        Stand.click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_txt)); // text only
        Activity publish = Stand.next(main);
        ((TextView) publish.findViewById(R.id.etTopic)).setText("Nothing to say");
        ((TextView) publish.findViewById(R.id.etContent)).setText("   ");
        Stand.click(publish.findViewById(R.id.btnPostBlog));
        // The page stays open when it refuses, so the user keeps the topic already typed.
        assertFalse(publish.isFinishing());
        // The refusal is shown as a toast, and the toast's view is searched for the
        // requested-content message.
        assertTrue(Stand.find(ShadowToast.getLatestToast().getView(),
                publish.getString(R.string.blog_publish_content_requested)) != null);
        // A short real wait, then the main looper is drained, so any request the click might have
        // queued has run before the server is asked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // An empty list proves nothing reached the server.
        assertTrue(HttpApiClient.getBlogInfo(0, 20, me.id).execute().body().getRes().isEmpty());
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen, so that the comments under the blog are laid out
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatars draw
    public void aCommentOnAnotherUsersBlogIsStoredAndShownInItsDetailsBesideTheAuthorsPictureAndAgeLine() throws Exception {
        // blogOf leaves the reader logged in; this test switches to the owner below.
        String blogId = blogOf("quentin", "rosa", "Book club", "Who reads what this month?");
        Store.User owner = Stand.server().store().userByName("quentin");
        owner.fields.put("city", "Tromso");
        // An orange public photo becomes the author's picture; isOrange later tests for this exact
        // colour at the avatar's middle.
        Stand.server().store().addPhoto(owner, Store.ALBUM_PUBLIC, Stand.jpeg(Color.rgb(240, 120, 30)), null, null);
        Stand.logIn("quentin", "secret12"); // the author answers himself, so his comment and reply stand under the blog
        // The returned comment id ties the reply below to this comment.
        String commentId = HttpApiClient.blogPostCommentNormal(blogId, "Dune first.", null).execute().body().getComment_id();
        HttpApiClient.postBlogCommentReply(blogId, "Then Solaris.", commentId).execute();
        Stand.logIn("rosa", "secret12");
        Activity main = blogMain();
        // The reply text as the list row shows it, prefixed by its writer's name and the name it
        // answers.
        Stand.touch(waitShown(main, "quentin: @quentin Then Solaris.")); // a tap on the reply under the blog opens the blog
        // Stand.follow returns the page that main started.
        final Activity details = Stand.follow(main);
        assertTrue(details instanceof DetailsActivity);
        // The blog text loads after the page opens, so the test polls for it.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView text = Stand.find(details.getWindow().getDecorView(), "Who reads what this month?");
                return text != null && text.isShown();
            }
        });
        // the author's picture and age line as in the list, and his picture beside his comment and reply
        final View thread = around(details, "Dune first.", R.id.rl_comments_reply);
        // The city set on the store user above appears last in the age line.
        assertEquals("30 · Man · Tromso", ((TextView) details.findViewById(R.id.tvAgeAndRegion)).getText().toString());
        // Avatars load asynchronously, so all three pixels are polled until each is orange.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return isOrange(details.findViewById(R.id.ivAvatar)) && isOrange(thread.findViewById(R.id.ivCommentAvatar))
                        && isOrange(thread.findViewById(R.id.rl_comments_reply).findViewById(R.id.ivCommentAvatar));
            }
        });
        Stand.touch(thread.findViewById(R.id.tvCommentUserName)); // the commenter's name opens his profile
        Activity profile = Stand.follow(details);
        // The profile must be a new page, not the details page.
        assertTrue(profile != details);
        waitShown(profile, "quentin");

        View submit = details.findViewById(R.id.btnSubmit);
        // the comment box above Submit (the blog's header in the list has one of its own)
        ViewGroup bar = (ViewGroup) submit.getParent();
        // The box is taken as Submit's left-hand sibling, so the lookup depends on the box
        // standing directly before Submit in the same bar.
        final TextView comment = (TextView) bar.getChildAt(bar.indexOfChild(submit) - 1);
        comment.setText("A detective story.");
        Stand.click(submit);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(details.getWindow().getDecorView(), "A detective story.");
                // The box clearing and the new comment showing together mean the submit went
                // through and the thread was refreshed.
                return comment.getText().length() == 0 && shown != null && shown.isShown();
            }
        });

        // Changed in the store with no request, so the details page opened next reads it fresh
        // from the server.
        owner.hidden = true; // as Settings' "hide from all" stores it: the hidden placeholder and no age line
        // The list row still holds the earlier data; only the newly opened details page must
        // reflect the hidden state.
        Stand.touch(row(main, "Book club").findViewById(R.id.tvComment));
        Activity again = Stand.follow(main);
        waitShown(again, "Dune first.");
        // The expected placeholder is resolved through PhotoLoader with the same arguments the
        // hidden case uses, then decoded to compare its middle pixel.
        Bitmap placeholder = BitmapFactory.decodeResource(again.getResources(),
                PhotoLoader.getCircelPlaceHolderAvatar(null, true, PhotoLoader.PX_100)); // the hidden profile's
        assertEquals(placeholder.getPixel(placeholder.getWidth() / 2, placeholder.getHeight() / 2), Stand.middle(again.findViewById(R.id.ivAvatar)));
        // A hidden profile shows no age line at all, not even a separator.
        assertEquals("", ((TextView) again.findViewById(R.id.tvAgeAndRegion)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so the page lays out as a user sees it
    public void aBlogsDetailsShowItsLikeCountItsViewsAndItsCommentsOnTheFirstScreen() throws Exception {
        // The reader likes and comments under their own login, since blogOf ends logged in as the
        // reader.
        String blogId = blogOf("jonas", "karin", "Jam session", "Friday, bring a drum.");
        HttpApiClient.blogVote(blogId, "1").execute();
        HttpApiClient.blogPostCommentNormal(blogId, "I play the bass.", null).execute();
        Activity main = blogMain();
        Stand.click(row(main, "Jam session").findViewById(R.id.tvComment));
        Activity details = Stand.follow(main);
        View comment = waitShown(details, "I play the bass.");
        // Advances the main looper clock by one second, so delayed posts that settle the layout
        // run before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Its position is read below to check what lies above it.
        View box = details.findViewById(R.id.etComment); // the one comment box, beside Post
        // The details page has just one comment box, and it shares its parent with Submit.
        assertTrue(box.getParent() == details.findViewById(R.id.btnSubmit).getParent());
        int[] top = new int[2];
        box.getLocationInWindow(top);
        Rect shown = new Rect();
        // The comment must be fully visible, its visible rect as high as the view, and end above
        // the box's top, so it is not hidden behind the comment bar.
        assertTrue(comment.getGlobalVisibleRect(shown) && shown.height() == comment.getHeight() && shown.bottom <= top[1]);
        assertTrue(waitShown(details, "1 like") != null);
        // With one like, the no-likes label must be gone.
        assertFalse(details.findViewById(R.id.tvLikeCountNoData).isShown());
        TextView views = details.findViewById(R.id.tvViewCounts);
        // The views count and its label sit side by side in the same parent.
        assertTrue(views.isShown() && Stand.find((View) views.getParent(), details.getString(R.string.blog_label_views)).isShown());
    }

    @Test
    public void theBlogListsShowAllMostActiveAndMostRecentBlogsPageByPage() throws Exception {
        Stand.user("sven", "secret12");
        Stand.user("tove", "secret12");
        Stand.logIn("sven", "secret12");
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            // The fourth argument is the picture; null posts text only.
            ids.add(HttpApiClient.blogPost("", "Blog " + i, "Day " + i, null, false, "", "").execute().body().getBlog_id());
        }
        Stand.logIn("tove", "secret12");
        // Two comments make blog 1 the most active.
        HttpApiClient.blogPostCommentNormal(ids.get(0), "First!", null).execute(); // blog 1: most active
        HttpApiClient.blogPostCommentNormal(ids.get(0), "Still first.", null).execute();
        // The vote comes after the comments, so blog 2 carries the latest activity.
        HttpApiClient.blogVote(ids.get(1), "1").execute(); // blog 2: the latest activity
        final Activity main = blogMain();
        final XRecyclerView all = shownList(main);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The all list is newest first, and blog 21 was posted last.
                return "Blog 21".equals(firstTitle(all));
            }
        });
        // The adapter counts one header row, hence the minus one: exactly a page of 20 blogs.
        assertEquals(20, all.getAdapter().getItemCount() - 1); // and the header of blogs still uploading
        // A page of 100 is taken as enough to hold every blog the store has, including other
        // tests' blogs.
        final int total = HttpApiClient.getBlogs(0, 100, "0").execute().body().getRes().size(); // with other tests' blogs
        // Loading more must end with every blog in the list, header excluded.
        all.loadmore();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return all.getAdapter().getItemCount() - 1 == total;
            }
        });

        // The tab label is found by its string, and shownList then picks the page now visible,
        // since the pages left stay in the frame hidden.
        Stand.click(Stand.find(main.getWindow().getDecorView(), main.getString(R.string.label_active)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Blog 1".equals(firstTitle(shownList(main)));
            }
        });
        Stand.click(Stand.find(main.getWindow().getDecorView(), main.getString(R.string.label_newest)));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Blog 2".equals(firstTitle(shownList(main)));
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVoteIsStoredAndASecondVoteTakesItBack() throws Exception {
        // The reader, logged in by blogOf, likes another user's blog from the list row.
        final String blogId = blogOf("ulla", "viktor", "Picnic", "Sunday at noon.");
        Activity main = blogMain();
        final View row = row(main, "Picnic");
        ImageView icon = row.findViewById(R.id.iv_like);
        // The middle pixel of the icon is transparent when it is drawn as an outline.
        assertEquals(0, Color.alpha(middle(icon.getDrawable()))); // a ring
        Stand.touch(icon);
        // Both the server's count and the row's label must update before the icon is checked.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return votes(blogId) == 1 && "1 like".equals(((TextView) row.findViewById(R.id.tvLikesCount)).getText().toString());
            }
        });
        // The middle becomes fully opaque once the icon is filled.
        assertEquals(255, Color.alpha(middle(icon.getDrawable()))); // filled once liked
        Stand.touch(icon);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // At zero likes the whole likes line hides, not only the count.
                return votes(blogId) == 0 && !row.findViewById(R.id.lnlLikeList).isShown();
            }
        });
        assertEquals(0, Color.alpha(middle(icon.getDrawable())));
        // Neither the count nor the liker avatars stay visible.
        assertFalse(row.findViewById(R.id.tvLikesCount).isShown() || row.findViewById(R.id.gvLike).isShown()); // no count, no avatars
    }

    @Test
    public void aLikeOnAnotherUsersBlogsDetailsShowsInItsLikesLineAndASecondTapTakesItBack() throws Exception {
        final String blogId = blogOf("lars", "mona", "Board games", "Thursday, bring snacks.");
        Activity main = blogMain();
        Stand.click(row(main, "Board games").findViewById(R.id.tvComment));
        final Activity details = Stand.follow(main);
        waitShown(details, "Thursday, bring snacks.");
        // The like icon is looked up inside lv_like, so the page's own like button is tapped and
        // not another view sharing its id.
        Stand.touch(details.findViewById(R.id.lv_like).findViewById(R.id.iv_like));
        waitShown(details, "1 like");
        // The first liker in the grid is the reader, who just liked the blog.
        assertEquals("mona", ((BlogLikeBean) ((GridView) details.findViewById(R.id.gvLike)).getAdapter().getItem(0)).getUsername());
        // The list row in main shows the like too, without being reopened.
        assertEquals("1 like", ((TextView) row(main, "Board games").findViewById(R.id.tvLikesCount)).getText().toString());
        Stand.touch(details.findViewById(R.id.lv_like).findViewById(R.id.iv_like));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return votes(blogId) == 0 && !details.findViewById(R.id.lnlLikeList).isShown();
            }
        });
        // Going back leaves the list to show the undone like.
        details.onBackPressed(); // back on the list, the row shows no count and no avatars
        View row = row(main, "Board games");
        assertFalse(row.findViewById(R.id.tvLikesCount).isShown() || row.findViewById(R.id.gvLike).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so My blogs' row lies on the screen as a user sees it
    public void aTapOnALikerInABlogsLikeListOpensTheirProfileHiddenOrNot() throws Exception {
        final String blogId = blogOf("kjell", "liv", "Ferry times", "The summer timetable is out.");
        // The reader's like comes first, then a hidden gold user's, then the owner's: three in
        // all.
        HttpApiClient.blogVote(blogId, "1").execute();
        Store.User magnus = Stand.user("magnus", "secret12");
        magnus.hidden = true; // as Settings' "hide from all" stores it
        // Gold for one more day, since 86400000 ms are 24 hours.
        magnus.goldenUntil = System.currentTimeMillis() + 86400000L; // a gold member
        Stand.logIn("magnus", "secret12");
        HttpApiClient.blogVote(blogId, "1").execute();
        // With a blog name set, My blogs opens directly instead of asking for settings first, as
        // the settings test shows.
        Stand.server().store().userByName("kjell").fields.put("blog_name", "Harbour news"); // so My blogs opens
        Stand.logIn("kjell", "secret12");
        Activity main = blogMain();
        Stand.click(main.findViewById(R.id.ll_view_blog)); // the owner, not gold, likes his blog on its My blogs row
        Activity mine = Stand.next(main);
        // The My blogs row's favourite control, found around the blog's title.
        Stand.touch(around(mine, "Ferry times", R.id.tvFavorite).findViewById(R.id.tvFavorite));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Three means the owner's like was added to the two made beforehand.
                return votes(blogId) == 3;
            }
        });
        mine.onBackPressed();
        // Tapping the likes count on the list row opens the list of likers.
        Stand.click(row(main, "Ferry times").findViewById(R.id.tvLikesCount));
        Activity likes = Stand.follow(main);
        // Each liker's row is found around their name; only the gold member's mark shows, with a
        // drawable and a size.
        ImageView gold = (ImageView) around(likes, "magnus", R.id.ivGold).findViewById(R.id.ivGold); // his gold mark, and none for the others
        assertTrue(gold.isShown() && gold.getDrawable() != null && gold.getWidth() > 0 && gold.getHeight() > 0);
        assertFalse(around(likes, "liv", R.id.ivGold).findViewById(R.id.ivGold).isShown());
        assertFalse(around(likes, "kjell", R.id.ivGold).findViewById(R.id.ivGold).isShown());
        // The name's parent is the tappable row.
        Stand.touch((View) Stand.find(likes.getWindow().getDecorView(), "liv").getParent());
        Activity profile = Stand.follow(likes);
        assertTrue(profile instanceof UserProfileActivityTaurus);
        waitShown(profile, "liv");
        Stand.touch((View) Stand.find(likes.getWindow().getDecorView(), "magnus").getParent());
        // A hidden liker's profile opens as well and shows the hidden-photo message.
        waitShown(Stand.follow(likes), profile.getString(R.string.photo_is_hidden));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void aReplyToACommentIsStoredUnderItAndShownInTheDetails() throws Exception {
        // The reader comments under blogOf's login; the owner answers below.
        final String blogId = blogOf("wenche", "yngve", "Bike repair", "Who has a pump?");
        HttpApiClient.blogPostCommentNormal(blogId, "I do.", null).execute();
        Stand.logIn("wenche", "secret12");
        Activity main = blogMain();
        Stand.click(row(main, "Bike repair").findViewById(R.id.tvComment));
        Activity details = Stand.follow(main);
        // The reply control next to the comment sets up the box to answer it.
        Stand.click(around(details, "I do.", R.id.tv_reply_comment).findViewById(R.id.tv_reply_comment));
        View submit = details.findViewById(R.id.btnSubmit);
        ViewGroup bar = (ViewGroup) submit.getParent();
        final TextView box = (TextView) bar.getChildAt(bar.indexOfChild(submit) - 1);
        // The hint names the commenter being answered.
        assertEquals("@yngve", box.getHint().toString());
        box.setText("Thanks, coming over.");
        Stand.click(submit);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The box clearing means the reply was sent.
                return box.getText().length() == 0;
            }
        });
        waitShown(details, "@yngve Thanks, coming over."); // under the comment it answers
        // The first message on the server is the comment, with the reply stored as its first
        // sub-reply.
        BlogMessageBean answered = HttpApiClient.getBlogDetail(0, 20, blogId).execute().body().getBlog_messages().get(0);
        assertEquals("I do.", answered.getText());
        assertEquals("Thanks, coming over.", answered.getSub_reply().get(0).getText());

        // Now the commenter answers the owner's reply, so the hint must name the owner.
        Stand.logIn("yngve", "secret12"); // the commenter answers the owner's reply: it names the owner
        main = blogMain();
        Stand.click(row(main, "Bike repair").findViewById(R.id.tvComment));
        details = Stand.follow(main);
        Stand.click(around(details, "@yngve Thanks, coming over.", R.id.tv_reply_comment).findViewById(R.id.tv_reply_comment));
        // Here the box is found by its id, as the page has one comment box.
        assertEquals("@wenche", ((TextView) details.findViewById(R.id.etComment)).getHint().toString());
        ((TextView) details.findViewById(R.id.etComment)).setText("See you at six.");
        Stand.click(details.findViewById(R.id.btnSubmit));
        // The new reply shows with the owner's name before its text.
        waitShown(details, "@wenche See you at six.");
    }

    @Test
    public void deletingOnesOwnBlogRemovesItFromTheServerAndTheList() throws Exception {
        Store.User me = Stand.user("zara", "secret12");
        Stand.logIn("zara", "secret12");
        HttpApiClient.blogPost("", "Old news", "Not worth keeping.", null, false, "", "").execute();
        final Activity main = blogMain();
        View row = row(main, "Old news");
        // One's own row offers delete and no report.
        assertFalse(row.findViewById(R.id.ibReportMoments).isShown());
        // tappable asserts the control shows, has height and carries its word, as a user would
        // find it.
        Stand.click(tappable(row.findViewById(R.id.ibDeleteMoments), main.getString(R.string.btn_delete)));
        // The delete control opens a menu whose own delete entry is chosen first.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.btn_delete)));
        // A second dialog then asks for confirmation.
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete"));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(main.getWindow().getDecorView(), "Old news") == null;
            }
        });
        // Both the list and the server lose the blog.
        assertTrue(HttpApiClient.getBlogInfo(0, 20, me.id).execute().body().getRes().isEmpty());
    }

    @Test
    public void reportingAnotherUsersBlogFromTheListIsStored() throws Exception {
        final Store.User owner = Stand.user("gerd", "secret12");
        Stand.user("helga", "secret12");
        Stand.logIn("gerd", "secret12");
        final String blogId = HttpApiClient.blogPost("", "Cheap watches", "Write to me for a deal.", null, false, "", "").execute().body().getBlog_id();
        Stand.logIn("helga", "secret12");
        Activity main = blogMain();
        View row = row(main, "Cheap watches");
        // Another user's row offers report and no delete.
        assertFalse(row.findViewById(R.id.ibDeleteMoments).isShown());
        Stand.click(tappable(row.findViewById(R.id.ibReportMoments), main.getString(R.string.blog_menu_report)));
        Stand.click(Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.blog_menu_report)));
        // The report dialog's title is used to reach the option views that share its parent.
        View title = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.profile_menu_report));
        // The first report reason from the resource array.
        Stand.click(Stand.find((View) title.getParent(), main.getResources().getStringArray(R.array.reportOption)[0]));
        // The send control is taken as the fourth child of that parent, so the lookup depends on
        // the dialog's layout order.
        Stand.click(((ViewGroup) title.getParent()).getChildAt(3)); // send
        // The store's reports list is shared with other tests, so only its last entry is checked.
        final List<java.util.Map<String, String>> reports = Stand.server().store().reports;
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The report names the blog's owner as prof_id.
                return !reports.isEmpty() && owner.id.equals(reports.get(reports.size() - 1).get("prof_id"));
            }
        });
        // and carries the blog's id among its values.
        assertTrue(reports.get(reports.size() - 1).containsValue(blogId));
    }

    @Test
    @Config(qualifiers = "h2000dp") // the photo above the comment box
    public void aReportFromABlogsPhotoIsConfirmedOnlyOnThePageShowingAfterAnEarlierDetailsPageClosed() throws Exception {
        Stand.user("ingrid", "secret12");
        Stand.user("olav", "secret12");
        Stand.logIn("ingrid", "secret12");
        HttpApiClient.blogPost("", "Ski trip", "Who joins?", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888), false, "", "").execute();
        Stand.logIn("olav", "secret12");
        Activity main = blogMain();
        Stand.click(row(main, "Ski trip").findViewById(R.id.tvComment));
        // The first details page is built by hand from the started intent, so the test can take it
        // through pause, stop and destroy itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> first = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        waitShown(first.get(), "Who joins?");
        first.get().onBackPressed();
        // After this, only the second details page is alive to answer the report.
        first.pause().stop().destroy(); // as Android ends the page the user left
        Stand.click(row(main, "Ski trip").findViewById(R.id.tvComment));
        Activity details = Stand.follow(main);
        waitShown(details, "Who joins?");
        Stand.touch(details.findViewById(R.id.ivPicture));
        // The report icon is taken from the large photo's dialog fragment.
        Stand.click(((DialogFragment) ((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.ivReport));
        Stand.follow(details); // the report page
        View title = Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.profile_menu_report));
        Stand.click(Stand.find((View) title.getParent(), details.getResources().getStringArray(R.array.reportOption)[0]));
        Stand.click(((ViewGroup) title.getParent()).getChildAt(3)); // send
        final String thanks = details.getString(R.string.Reported_common_words);
        // Polls until the latest dialog carries the thanks message.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Stand.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), thanks) != null;
            }
        });
        // Counts every dialog still showing that holds the thanks text; exactly one means the
        // destroyed page did not confirm too.
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() && Stand.find(dialog.getWindow().getDecorView(), thanks) != null ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void blogSettingsAreStoredAndMyBlogsShowThemAboveTheUsersOwnBlogs() throws Exception {
        Store.User me = Stand.user("astrid", "secret12");
        Stand.logIn("astrid", "secret12");
        HttpApiClient.blogPost("", "Fish soup", "Cod, leek and cream.", null, false, "", "").execute();
        Activity main = blogMain();
        // Without blog settings, My blogs first asks for them in a dialog.
        Stand.click(main.findViewById(R.id.ll_view_blog)); // no blog settings yet: they are asked first
        Dialog settings = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.etBlogName)).setText("Northern kitchen");
        ((TextView) settings.findViewById(R.id.etBlogDescription)).setText("Recipes from the coast.");
        TextView done = settings.findViewById(R.id.btnDone); // it reads plainly on the bar
        // The Done label's colour against the bar's plain colour must reach a contrast ratio of at
        // least 3.
        assertTrue(Stand.contrast(done.getCurrentTextColor(), ((ColorDrawable) settings.findViewById(R.id.action_bar).getBackground()).getColor()) >= 3);
        Stand.click(done);
        // Saving the settings opens My blogs.
        final Activity mine = Stand.next(main);
        waitShown(mine, "Fish soup");
        assertTrue(Stand.find(mine.getWindow().getDecorView(), "Northern kitchen").isShown());
        assertTrue(Stand.find(mine.getWindow().getDecorView(), mine.getString(R.string.blog_menu_my_blogs_label)) != null);
        // The description is stored on the server as the user's field.
        assertEquals("Recipes from the coast.", me.field("blog_description"));
        // A fresh login reports that the user now has a blog theme.
        assertTrue(Stand.logIn("astrid", "secret12").isBlogHasTheme()); // the next login knows them
        View row = waitShown(mine, "Fish soup");
        // Climbs from the title to the row's root view; the row itself is what the click opens.
        while (row.getId() != R.id.lnlRootView) {
            row = (View) row.getParent();
        }
        Stand.click(row); // the row opens its blog
        waitShown(Stand.follow(mine), "Cod, leek and cream.");
    }

    @Test
    @Config(qualifiers = "h2000dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlogOpenedFromMyBlogsIsLaidOutWithItsCommentsRepliesAndLike() throws Exception {
        Store.User me = Stand.user("signe", "secret12");
        me.fields.put("blog_name", "Northern kitchen");
        Stand.user("tor", "secret12");
        Stand.logIn("signe", "secret12");
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 110, 180));
        // The picture is a solid colour, so its placement can be read on the page.
        final String blogId = HttpApiClient.blogPost("", "Fish soup", "Cod, leek and cream.", picture, false, "", "").execute().body().getBlog_id();
        Stand.logIn("tor", "secret12");
        String commentId = HttpApiClient.blogPostCommentNormal(blogId, "Sounds good.", null).execute().body().getComment_id();
        Stand.logIn("signe", "secret12");
        // The owner answers the other user's comment with a reply.
        HttpApiClient.postBlogCommentReply(blogId, "Thanks, try it.", commentId).execute();
        List<BlogApi.Blog> blogs = Stand.server().store().blogs;
        // The blog's time is set directly in the store to a fixed calendar date older than a week,
        // so the page shows a plain date and not a relative time.
        blogs.get(blogs.size() - 1).time = new GregorianCalendar(2025, Calendar.DECEMBER, 3).getTimeInMillis(); // over a week old
        Activity main = blogMain();
        Stand.click(main.findViewById(R.id.ll_view_blog));
        Activity mine = Stand.next(main);
        View row = waitShown(mine, "Fish soup");
        while (row.getId() != R.id.lnlRootView) {
            row = (View) row.getParent();
        }
        Stand.click(row);
        final Activity details = Stand.follow(mine);
        View text = waitShown(details, "Cod, leek and cream.");
        View reply = waitShown(details, "@tor Thanks, try it.");
        // A second of looper time lets delayed layout settle before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // author beside their name, then title, text, picture, and views, Like and Comment in one row
        View name = Stand.find(details.getWindow().getDecorView(), "signe");
        View avatar = details.findViewById(R.id.ivAvatar);
        // The avatar ends left of the name and its top is not below the name's top.
        assertTrue(avatar.isShown() && at(avatar)[0] + avatar.getWidth() <= at(name)[0] && at(avatar)[1] <= at(name)[1]);
        View pictured = details.findViewById(R.id.ivPicture);
        final TextView like = details.findViewById(R.id.tvFavorite);
        View views = details.findViewById(R.id.tvViewCounts);
        // Top to bottom: name, title, text, picture, then the like row below the picture's bottom
        // edge.
        assertTrue(at(name)[1] < at(waitShown(details, "Fish soup"))[1] && at(waitShown(details, "Fish soup"))[1] < at(text)[1]
                && at(text)[1] < at(pictured)[1] && at(pictured)[1] + pictured.getHeight() <= at(like)[1]);
        assertTrue(views.getParent() == like.getParent() && Stand.find((View) views.getParent(), details.getString(R.string.blog_label_views)).isShown());
        // An old blog's time is shown as a formatted date.
        assertEquals("12/03/2025", ((TextView) details.findViewById(R.id.tvTime)).getText().toString()); // a date, no "ago"

        // the picture tapped opens large, its like, comment and close icons shown (report: not on my own)
        Stand.touch(pictured);
        DialogFragment large = (DialogFragment) ((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("");
        View page = large.getView();
        // In the large view on one's own blog, report keeps its drawable but hides, while the
        // other icons show with a width.
        for (int id : new int[] {R.id.btnLike, R.id.btnComment, R.id.iv_dismiss_gallery, R.id.ivReport}) {
            ImageView icon = page.findViewById(id);
            assertTrue(icon.getDrawable() != null && (id == R.id.ivReport ? !icon.isShown() : icon.isShown() && icon.getWidth() > 0));
        }
        Stand.touch(page.findViewById(R.id.iv_dismiss_gallery));
        assertFalse(large.isAdded());

        // the comment row as high as its lines, and the reply under it with the avatar beside the text
        View comment = waitShown(details, "Sounds good.");
        View commentRow = comment;
        // Climbs from the comment text to its row root.
        while (commentRow.getId() != R.id.lnlCommentRootView) {
            commentRow = (View) commentRow.getParent();
        }
        View replies = commentRow.findViewById(R.id.rl_comments_reply);
        // Without its replies, the comment row stays under four text lines plus the avatar's
        // height, so it holds no large empty space.
        assertTrue(commentRow.getHeight() - replies.getHeight() < 4 * comment.getHeight() + commentRow.findViewById(R.id.ivCommentAvatar).getHeight());
        View replyAvatar = replies.findViewById(R.id.ivCommentAvatar);
        View replyName = Stand.find(replies, "signe");
        // The reply's avatar stands left of both the name and the text, and above the text's top.
        assertTrue(at(replyAvatar)[0] + replyAvatar.getWidth() <= Math.min(at(replyName)[0], at(reply)[0])
                && at(replyAvatar)[1] < at(reply)[1] && at(replyName)[1] < at(reply)[1]);
        // Tapping the comment row itself, not a reply control, sets up an answer to it.
        Stand.click(commentRow); // a tap on the comment answers it
        assertEquals("@tor", ((TextView) details.findViewById(R.id.etComment)).getHint().toString());

        // The like control's left compound drawable is drawn and its middle pixel read.
        assertEquals(0, Color.alpha(middle(like.getCompoundDrawables()[0]))); // a ring
        Stand.click(like);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for the vote and for the control to turn enabled again once the request
                // returns.
                return votes(blogId) == 1 && like.isEnabled();
            }
        });
        assertEquals(255, Color.alpha(middle(like.getCompoundDrawables()[0]))); // filled once liked
        // The likes line appears after the like.
        waitShown(details, "1 like"); // the likes line follows, and lists me
        Stand.click(details.findViewById(R.id.ll_likes));
        Activity voters = Stand.follow(details);
        assertTrue(voters != details);
        // The liker row is found around the user's name.
        assertFalse(around(voters, "signe", R.id.ivGold).findViewById(R.id.ivGold).isShown()); // no gold mark: I am not gold
        assertTrue(((TextView) around(voters, "signe", R.id.tvAgeAndRegion).findViewById(R.id.tvAgeAndRegion)).getText().toString().startsWith("30, ")); // and my age
        // The row is the name's parent.
        Stand.touch((View) waitShown(voters, "signe").getParent()); // a tap on my row opens My profile
        assertTrue(Stand.follow(voters) instanceof MyProfileActivityTaurus);
        // Tapping like again takes the vote back.
        Stand.click(like);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The likes line hides at zero.
                return votes(blogId) == 0 && !details.findViewById(R.id.ll_likes).isShown();
            }
        });
    }

    @Test
    public void aCommentNotificationShowsInTheBadgeNamesThePostAndATapOpensIt() throws Exception {
        String blogId = blogOf("ada", "ben", "Choir practice", "Tuesdays at seven.");
        // The reader comments, then the owner logs in to receive the notice.
        HttpApiClient.blogPostCommentNormal(blogId, "Count me in.", null).execute();
        Stand.logIn("ada", "secret12");
        Activity main = blogMain();
        // Main starts the notice service; each start polls the counts at once, then every five minutes
        ServiceController<UpdateNoticeAndTaskService> notices = Robolectric.buildService(UpdateNoticeAndTaskService.class).create();
        notices.startCommand(0, 1);
        View control = Stand.find(main.findViewById(R.id.toolbar), main.getString(R.string.Activity_notification_title));
        // Stand.badge checks that the notification control shows a count of one.
        Stand.badge(control, "1");
        Stand.click(control);
        Activity page = Stand.follow(main);
        View row = waitShown(page, "ben commented on your post \"Choir practice\".");
        // Climbs to the list item, the child of the RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        Stand.click(row);
        // The notice opens the blog it names.
        waitShown(Stand.follow(page), "Tuesdays at seven.");
        // the list seen, the next poll leaves the badge empty until a new comment comes
        notices.startCommand(0, 2);
        // A short real wait, then draining the looper, so the poll's answer is applied before the
        // badge is read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The control's tag holds its badge view, which must now hide.
        assertFalse(((View) control.getTag()).isShown());
        Stand.logIn("ben", "secret12");
        HttpApiClient.blogPostCommentNormal(blogId, "Or Thursday?", null).execute();
        Stand.logIn("ada", "secret12");
        // A third poll after a new comment must bring the badge back to one.
        notices.startCommand(0, 3);
        Stand.badge(control, "1");
    }

    @Test
    public void anotherUsersBlogPageShowsTheirBlogsOnly() throws Exception {
        Store.User owner = Stand.user("bjorn", "secret12");
        owner.fields.put("blog_name", "Trails");
        owner.fields.put("blog_description", "Where I walked.");
        Stand.user("cecilie", "secret12");
        Stand.logIn("bjorn", "secret12");
        HttpApiClient.blogPost("", "Winter hike", "Snow to the knees.", null, false, "", "").execute();
        Stand.logIn("cecilie", "secret12");
        HttpApiClient.blogPost("", "My own post", "Not bjorn's.", null, false, "", "").execute();
        Bundle bundle = new Bundle();
        // The page is opened for the owner by id and name passed as extras.
        bundle.putString("extra_user_id", owner.id);
        bundle.putString("extra_user_name", "bjorn");
        // Stand.open starts the page named by its class name with these extras.
        final Activity page = Stand.open("OtherUserBlogActivity", bundle);
        waitShown(page, "Winter hike");
        // The page title uses the owner's name, and the owner's blog name shows.
        assertTrue(Stand.find(page.getWindow().getDecorView(), "bjorn's blogs") != null);
        assertTrue(Stand.find(page.getWindow().getDecorView(), "Trails").isShown());
        // The viewing user's own blog must not appear.
        assertTrue(Stand.find(page.getWindow().getDecorView(), "My own post") == null);
    }

    @Test
    public void followingABlogOwnerIsStoredAndCanBeUndone() throws Exception {
        final Store.User owner = Stand.user("dagny", "secret12");
        owner.fields.put("blog_name", "Garden notes");
        final Store.User me = Stand.user("erik", "secret12");
        Stand.logIn("erik", "secret12");
        Activity featured = Stand.open("FeaturedContent", null);
        // The owner's tile is found around their name, since other owners may be listed too.
        View tile = around(featured, "dagny", R.id.lnlFollow); // other tests' blog owners may be listed too
        final TextView follow = tile.findViewById(R.id.tvFollow);
        Stand.click(tile.findViewById(R.id.lnlFollow));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The follow is checked on the store user's following set.
                return me.blogFollowing.contains(owner.id);
            }
        });
        // The label turns to following.
        assertEquals(featured.getString(R.string.label_following), follow.getText().toString());
        Stand.click(tile.findViewById(R.id.lnlFollow));
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !me.blogFollowing.contains(owner.id);
            }
        });
        // and back to follow once undone.
        assertEquals(featured.getString(R.string.label_follow), follow.getText().toString());
    }

    /** Signs up the owner and the reader, posts the owner's blog and logs the reader in; the blog's id. */
    private static String blogOf(String owner, String reader, String title, String content) throws Exception {
        Stand.user(owner, "secret12");
        Stand.user(reader, "secret12");
        Stand.logIn(owner, "secret12");
        // No picture is passed, so the blog is text only.
        String blogId = HttpApiClient.blogPost("", title, content, null, false, "", "").execute().body().getBlog_id();
        Stand.logIn(reader, "secret12");
        return blogId;
    }

    /** Main, then its left menu's Blog row. */
    private static Activity blogMain() throws Exception {
        // Stand.menu opens the row with this id from main's left menu and returns main.
        return Stand.menu(R.id.lnlBlog);
    }

    /** A photo on the device, for the system's picker to hand over. */
    private static File photo() throws Exception {
        // A blue 320 by 240 image with a yellow circle at its centre, so a shown photo is more
        // than blank.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 110, 180));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(250, 200, 40));
        canvas.drawCircle(160, 120, 70, paint);
        // Written to the app's cache directory under a fixed name, so every call writes over the
        // last file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The blog list of the page showing (the pages left stay hidden in the frame). */
    private static XRecyclerView shownList(Activity activity) {
        // The first visible fragment that holds a blog list; null when none does.
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isVisible() && page.getView() != null && page.getView().findViewById(R.id.rvBlogList) != null) {
                return (XRecyclerView) page.getView().findViewById(R.id.rvBlogList);
            }
        }
        return null;
    }

    /** The title of the list's first blog on screen. */
    private static String firstTitle(XRecyclerView list) {
        // A null list yields null; children without a title, such as the header, are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    /** The row of the blog list showing this title, once the list shows it. */
    private static View row(Activity main, String title) throws Exception {
        // A list row is the nearest view around the title that holds a comment control.
        return around(main, title, R.id.tvComment);
    }

    /** The nearest view around the text shown (once it is) that holds a view with this id. */
    private static View around(Activity activity, String text, int id) throws Exception {
        View view = waitShown(activity, text);
        // Climbs from the text view until some ancestor contains the id, which may be the text
        // view itself.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The control, once it shows with a size and its word, as a user finds it to tap. */
    private static View tappable(View control, String word) {
        // Fails at once if the control is hidden, has no height or lacks its word.
        assertTrue(control.isShown() && control.getHeight() > 0 && Stand.find(control, word) != null);
        return control;
    }

    /** The blog's votes as the server holds them. */
    private static int votes(String blogId) throws Exception {
        // The count comes from the blog's detail, not from any list.
        return HttpApiClient.getBlogDetail(0, 20, blogId).execute().body().getTopic_info().getVote_cnt();
    }

    /** Where the view is in its window: x, y. */
    private static int[] at(View view) {
        int[] location = new int[2];
        // Coordinates are relative to the window, so views on one page compare directly.
        view.getLocationInWindow(location);
        return location;
    }

    /** Whether the view draws the orange photo of the blog's author at its middle. */
    private static boolean isOrange(View view) {
        int pixel = Stand.middle(view);
        // For rgb(240, 120, 30) red is 240 and blue 30, so both thresholds leave room for scaling
        // and JPEG loss.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 90;
    }

    /** The colour at the middle of the icon as it draws. */
    private static int middle(Drawable icon) {
        // The drawable's bounds give the bitmap's size, so they must be non-empty or bitmap
        // creation throws.
        Bitmap bitmap = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        // Drawing into a new transparent bitmap keeps an outline's hole at alpha 0.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Waits until the activity shows this text, and returns its view. */
    private static TextView waitShown(final Activity activity, final String text) throws Exception {
        // Polls until the text exists in the decor view and is shown, meaning it and all its
        // parents are visible.
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(activity.getWindow().getDecorView(), text);
                return shown != null && shown.isShown();
            }
        });
        // Searches again so the returned view is the one found after the wait.
        return Stand.find(activity.getWindow().getDecorView(), text);
    }
}
