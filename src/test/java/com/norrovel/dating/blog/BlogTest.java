package com.norrovel.dating.blog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovel.dating.Stand;
import com.norrovel.dating.blog.activity.DetailsActivity;
import com.norrovel.dating.blog.http.HttpApiClient;
import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.baseenum.MainMenuItemEnum;
import com.norrovel.dating.lib.event.MainMenuItemClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import dating.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlogTest {

    @Before
    public void freshStart() throws Exception {
        Stand.server();
        App.clearUser();
    }

    @Test
    public void aBlogWithTextAndPhotoIsPostedAndShownInTheBlogList() throws Exception {
        final Store.User me = Stand.user("hanna", "secret12");
        Stand.logIn("hanna", "secret12");
        final Activity main = blogMain();
        Bundle photo = new Bundle();
        photo.putString("extra_blog_imgpath", photo().getPath());
        Activity publish = Stand.open("PublishBlog", photo);
        ((TextView) publish.findViewById(R.id.etTopic)).setText("Sailing weekend");
        ((TextView) publish.findViewById(R.id.etContent)).setText("Two days on the lake, who joins next time?");
        Stand.click(publish.findViewById(R.id.btnPostBlog));
        assertTrue(publish.isFinishing());

        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(main.getWindow().getDecorView(), "Sailing weekend");
                return shown != null && shown.isShown();
            }
        });
        List<BlogBean> mine = HttpApiClient.getBlogInfo(0, 20, me.id).execute().body().getRes();
        assertEquals(1, mine.size());
        assertEquals("Two days on the lake, who joins next time?", mine.get(0).getText());
        assertFalse(mine.get(0).getBlog_pic().isEmpty());
    }

    @Test
    public void aBlogWithoutTextIsRefused() throws Exception {
        Store.User me = Stand.user("ilse", "secret12");
        Stand.logIn("ilse", "secret12");
        blogMain();
        Activity publish = Stand.open("PublishBlog", null);
        ((TextView) publish.findViewById(R.id.etTopic)).setText("Nothing to say");
        ((TextView) publish.findViewById(R.id.etContent)).setText("   ");
        Stand.click(publish.findViewById(R.id.btnPostBlog));
        assertFalse(publish.isFinishing());
        assertTrue(Stand.find(ShadowToast.getLatestToast().getView(),
                publish.getString(R.string.blog_publish_content_requested)) != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HttpApiClient.getBlogInfo(0, 20, me.id).execute().body().getRes().isEmpty());
    }

    @Test
    @Config(qualifiers = "h2000dp") // a tall screen, so that the comments under the blog are laid out
    public void aCommentOnAnotherUsersBlogIsStoredAndShownInItsDetails() throws Exception {
        Stand.user("quentin", "secret12");
        Stand.user("rosa", "secret12");
        Stand.logIn("quentin", "secret12");
        HttpApiClient.blogPost("", "Book club", "Who reads what this month?", null, false, "", "").execute();
        Stand.logIn("rosa", "secret12");
        final Activity main = blogMain();
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(main.getWindow().getDecorView(), "Book club");
                return shown != null && shown.isShown();
            }
        });
        View item = Stand.find(main.getWindow().getDecorView(), "Book club");
        while (item.findViewById(R.id.tvComment) == null) {
            item = (View) item.getParent();
        }
        Stand.click(item.findViewById(R.id.tvComment));
        final Activity details = Stand.follow(main);
        assertTrue(details instanceof DetailsActivity);

        View submit = details.findViewById(R.id.btnSubmit);
        // the comment box above Submit (the blog's header in the list has one of its own)
        ViewGroup bar = (ViewGroup) submit.getParent();
        final TextView comment = (TextView) bar.getChildAt(bar.indexOfChild(submit) - 1);
        comment.setText("A detective story.");
        Stand.click(submit);
        Stand.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                TextView shown = Stand.find(details.getWindow().getDecorView(), "A detective story.");
                return comment.getText().length() == 0 && shown != null && shown.isShown();
            }
        });
    }

    /** Main, then its menu's Blog entry. */
    private static Activity blogMain() throws Exception {
        Activity main = Stand.open("Main", null);
        EventBus.getDefault().post(new MainMenuItemClickEvent(MainMenuItemEnum.BLOG));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A photo on the device, as the picker hands it over. */
    private static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 110, 180));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(250, 200, 40));
        canvas.drawCircle(160, 120, 70, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
