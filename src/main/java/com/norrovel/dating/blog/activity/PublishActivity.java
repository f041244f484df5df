/*
 * Collects the topic and text for a new blog or an edit and hands them on without a network call
 * of its own. getExtraData picks the picture path, and the edited blog's own path wins. initUI
 * fills the form and the preview. onPostClick checks both fields, makes a fresh UUID, posts
 * BlogPublishEvent with the content and PostBlogEvent with the edit flag, and closes with
 * RESULT_OK.
 */
package com.norrovel.dating.blog.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.norrovel.dating.blog.R;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.blog.model.EditBlogBean;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

import java.io.File;
import java.util.UUID;

/**
 * "PublishBlog": writes a blog (topic, text and the picture chosen before, "extra_blog_imgpath"),
 * or edits one ("extra_from_editblog" with the EditBlogBean in "extra_blog_bean"). The blog is
 * handed to the blog list as a BlogPublishEvent, which caches and uploads it.
 */
@BindLayoutById(layoutId = "activity_publish_blog")
public class PublishActivity extends ToolbarActivity {
    @BindViewById
    protected EditText etTopic;
    @BindViewById
    protected EditText etContent;
    @BindViewById
    protected ImageView ivPicture;

    protected String imagePath;
    protected boolean fromEditBlog;
    protected EditBlogBean Extra_blogBean;

    @Override
    protected void getExtraData() {
        imagePath = getIntent().getStringExtra("extra_blog_imgpath");
        fromEditBlog = getIntent().getBooleanExtra("extra_from_editblog", false);
        // Null for a new blog. When present, its topic and text prefill the form even without the
        // edit flag.
        Extra_blogBean = (EditBlogBean) getIntent().getSerializableExtra("extra_blog_bean");
        if (Extra_blogBean != null && !TextUtils.isEmpty(Extra_blogBean.getImgPath())) {
            // The edited blog's picture wins over the one passed separately; an empty path keeps
            // the passed one.
            imagePath = Extra_blogBean.getImgPath();
        }
    }

    @Override
    protected void initUI() {
        if (Extra_blogBean != null) {
            etTopic.setText(Extra_blogBean.getTopic());
            etContent.setText(Extra_blogBean.getText());
        }
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // Any failure while decoding or scaling the file hides the preview instead of
                // ending the screen.
                ivPicture.setImageBitmap(BitmapUtil.scaleImage(mContext, null, new File(imagePath)));
                ivPicture.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ivPicture.setVisibility(View.GONE);
            }
        } else {
            ivPicture.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTopBar() {
        setCenterTitle(R.string.blog_publish_title);
    }

    /**
     * A topic and a text are both needed; an edit keeps the id of the blog it changes.
     */
    @OnClickEvent(ids = {"btnPostBlog"})
    public void onPostClick(View view) {
        String topic = etTopic.getText().toString().trim();
        String blogContent = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(topic)) {
            ToastUtils.textToast(mContext, R.string.blog_publish_title_requested);
            return;
        }
        if (TextUtils.isEmpty(blogContent)) {
            ToastUtils.textToast(mContext, R.string.blog_publish_content_requested);
            return;
        }
        // A new id is made on every tap, for edits too; an edit also sends Extra_blogBean along
        // with it.
        String uuid = UUID.randomUUID().toString();
        // An edit needs both the flag and the bean. The flag without a bean is posted as a new
        // blog.
        if (fromEditBlog && Extra_blogBean != null) {
            postEditBlogEvent(uuid, topic, blogContent);
        } else {
            postBlogEvent(uuid, topic, blogContent);
        }
        closeKeyBoard();
        // RESULT_OK tells the caller that a post was handed on, not that it was uploaded, since no
        // upload happens on this screen.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Protected so that a subclass can post differently. The second event carries only whether
     * this was an edit.
     */
    protected void postBlogEvent(String uuid, String topic, String blogContent) {
        EventUtils.post(new BlogPublishEvent(imagePath, uuid, topic, blogContent, false, null));
        EventUtils.post(new PostBlogEvent(false));
    }

    protected void postEditBlogEvent(String uuid, String topic, String blogContent) {
        EventUtils.post(new BlogPublishEvent(imagePath, uuid, topic, blogContent, true, Extra_blogBean));
        EventUtils.post(new PostBlogEvent(true));
    }
}
