/*
 * Publish screen variant that, after a new post or an edit, posts two events: a BlogPublishEvent
 * with the image path, id, topic and text, and a PostBlogEvent carrying fromEditBlog. The two
 * methods differ only in the edit flag and in which blog bean they pass: a new post passes null,
 * and an edit passes Extra_blogBean.
 */
package com.norrovel.dating.blog.activity.taurus;

import com.norrovel.dating.blog.activity.PublishActivity;
import com.norrovel.dating.blog.event.BlogPublishEvent;
import com.norrovel.dating.lib.event.PostBlogEvent;
import com.norrovel.dating.lib.utils.EventUtils;

public class PublishActivityTaurus extends PublishActivity {

    @Override
    protected void postBlogEvent(String uuid, String topic, String blogContent) {
        EventUtils.post(new BlogPublishEvent(imagePath, uuid, topic, blogContent, false, null));
        EventUtils.post(new PostBlogEvent(fromEditBlog));
    }

    @Override
    protected void postEditBlogEvent(String uuid, String topic, String blogContent) {
        EventUtils.post(new BlogPublishEvent(imagePath, uuid, topic, blogContent, true, Extra_blogBean));
        EventUtils.post(new PostBlogEvent(fromEditBlog));
    }

}
