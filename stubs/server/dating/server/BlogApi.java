// Stand-in for the dating backend's blog endpoints (lists, posts, comments, replies, votes, delete).
package dating.server;

import dating.server.DatingServer.ApiError;
import dating.server.DatingServer.Endpoint;
import dating.server.DatingServer.Request;
import dating.server.Store.Photo;
import dating.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Blogs as the app's blog module reads them. A blog is a topic with its first message (the text and
 * picture) and the comments under it; a comment may answer another comment. Lists are paged as the
 * app asks: "page_num" the page index, "offset" the page size, "page_record_count" the number of
 * items sent. "order_by": 0 all (newest first), 1 most recent activity, 2 most active. The blog
 * owner settings and following are LibApi's ("blog_setting", "blog_follow", "most_blog_owners").
 */
public class BlogApi {

    public static class Blog {
        String id;
        String owner;
        String appId;
        String topic;
        String text;
        String photoId;
        /** The id of the blog's own first message. */
        String messageId;
        public long time;
        long lastActivity;
        int views;
        final Set<String> votes = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        String id;
        String author;
        String text;
        long time;
        /** The comment this one stands under, or null. */
        String replyTo;
        /** The author of the comment or reply this one answers, or null. */
        String repliedAuthor;
    }

    private final Store store;
    private final List<Blog> blogs;

    private BlogApi(Store store) {
        this.store = store;
        this.blogs = store.blogs;
    }

    static void register(final DatingServer server) {
        final BlogApi api = new BlogApi(server.store());
        final Store store = server.store();

        server.session("blogs", new Endpoint() {
            public Object handle(Request r) {
                List<Blog> list = api.visibleBlogs(r.user, null);
                final int order = r.getInt("order_by", 0);
                Collections.sort(list, new Comparator<Blog>() {
                    public int compare(Blog a, Blog b) {
                        if (order == 2) {
                            int activity = (b.messages.size() + b.votes.size()) - (a.messages.size() + a.votes.size());
                            if (activity != 0) {
                                return activity;
                            }
                        } else if (order == 1) {
                            return Long.compare(b.lastActivity, a.lastActivity);
                        }
                        return Long.compare(b.time, a.time);
                    }
                });
                Map<String, Object> map = api.page(list, r);
                map.put("blog_info", api.blogInfo(r.user, r.user));
                map.put("new_comment_cnt", 0);
                return map;
            }
        });

        server.session("blog_info", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                User owner = store.users.get(r.get("prof_id", r.user.id));
                if (owner == null || (owner != r.user && !store.visible(r.user, owner))) {
                    throw new ApiError("404", "This member is not available.");
                }
                Map<String, Object> map = api.page(api.visibleBlogs(r.user, owner.id), r);
                map.put("blog_info", api.blogInfo(r.user, owner));
                return map;
            }
        });

        server.session("blog_post", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                String blogId = r.get("blog_id");
                if (blogId == null || blogId.isEmpty()) {
                    return api.newBlog(r);
                }
                Blog blog = api.find(blogId);
                if (r.get("blog_message_id") != null && r.get("topic") != null) {
                    return api.editBlog(r, blog);
                }
                return api.comment(r, blog);
            }
        });

        server.session("blog_messages", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Blog blog = api.find(r.require("blog_id"));
                User owner = store.users.get(blog.owner);
                if (owner != r.user && !store.visible(r.user, owner)) {
                    throw new ApiError("404", "This blog has been deleted.");
                }
                if (owner != r.user) {
                    blog.views++;
                }
                Map<String, Object> map = Store.ok();
                map.put("topic_info", api.topic(r.user, blog));
                List<Object> messages = new ArrayList<>();
                for (Message message : blog.messages) {
                    if (message.replyTo == null) {
                        messages.add(api.message(r.user, blog, message));
                    }
                }
                int size = Math.max(1, r.getInt("offset", 20));
                int from = Math.min(messages.size(), Math.max(0, r.getInt("page_num", 0)) * size);
                map.put("blog_messages", new ArrayList<>(messages.subList(from, Math.min(messages.size(), from + size))));
                map.put("total", blog.messages.size());
                Map<String, Object> setting = new LinkedHashMap<>();
                setting.put("blog_title", owner.field("blog_name"));
                setting.put("blog_description", owner.field("blog_description"));
                setting.put("can_comment", 1);
                setting.put("can_view_blog", 1);
                map.put("blog_setting", setting);
                return map;
            }
        });

        server.session("blog_vote", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Blog blog = api.find(r.require("blog_id"));
                // the app sends "1" to like and to take the like back: a second vote undoes the first
                if ("0".equals(r.get("vote")) || !blog.votes.add(r.user.id)) {
                    blog.votes.remove(r.user.id);
                } else {
                    blog.lastActivity = System.currentTimeMillis();
                }
                Map<String, Object> map = Store.ok();
                map.put("vote_cnt", blog.votes.size());
                return map;
            }
        });

        server.session("blog_delete", new Endpoint() {
            public Object handle(Request r) throws ApiError {
                Blog blog = api.find(r.require("blog_id"));
                if (!blog.owner.equals(r.user.id)) {
                    throw new ApiError("103", "You can only delete your own blogs.");
                }
                api.blogs.remove(blog);
                return Store.ok();
            }
        });

        server.session("blog_comments", new Endpoint() {
            public Object handle(Request r) {
                List<Object> res = new ArrayList<>();
                for (int i = api.blogs.size() - 1; i >= 0; i--) {
                    Blog blog = api.blogs.get(i);
                    if (!blog.owner.equals(r.user.id)) {
                        continue;
                    }
                    for (Message message : blog.messages) {
                        if (!message.author.equals(r.user.id)) {
                            res.add(api.listComment(r.user, blog, message));
                        }
                    }
                }
                int size = Math.max(1, r.getInt("offset", 20));
                int from = Math.min(res.size(), Math.max(0, r.getInt("page_num", 0)) * size);
                int to = Math.min(res.size(), from + size);
                Map<String, Object> map = Store.ok();
                map.put("res", new ArrayList<>(res.subList(from, to)));
                map.put("page_record_count", to - from);
                return map;
            }
        });
    }

    private Blog find(String id) throws ApiError {
        for (Blog blog : blogs) {
            if (blog.id.equals(id)) {
                return blog;
            }
        }
        throw new ApiError("404", "This blog has been deleted.");
    }

    /** Newest first; of one owner when ownerId is given. */
    private List<Blog> visibleBlogs(User viewer, String ownerId) {
        List<Blog> list = new ArrayList<>();
        for (int i = blogs.size() - 1; i >= 0; i--) {
            Blog blog = blogs.get(i);
            User owner = store.users.get(blog.owner);
            if (owner == null || (ownerId != null && !ownerId.equals(blog.owner))
                    || (owner != viewer && !store.visible(viewer, owner))) {
                continue;
            }
            list.add(blog);
        }
        return list;
    }

    private Map<String, Object> page(List<Blog> list, Request r) {
        int size = Math.max(1, r.getInt("offset", 20));
        int from = Math.min(list.size(), Math.max(0, r.getInt("page_num", 0)) * size);
        int to = Math.min(list.size(), from + size);
        List<Object> res = new ArrayList<>();
        for (Blog blog : list.subList(from, to)) {
            res.add(blogItem(r.user, blog));
        }
        Map<String, Object> map = Store.ok();
        map.put("res", res);
        map.put("page_record_count", res.size());
        return map;
    }

    private Object newBlog(Request r) throws ApiError {
        String topic = r.require("topic");
        String text = r.require("text");
        String appId = r.get("app_generated_id");
        Map<String, Object> map = Store.ok();
        for (Blog blog : blogs) {
            if (appId != null && blog.owner.equals(r.user.id) && appId.equals(blog.appId)) {
                map.put("posted_enable", "1");
                map.put("blog_id", blog.id);
                return map;
            }
        }
        Blog blog = new Blog();
        blog.id = store.nextId();
        blog.owner = r.user.id;
        blog.appId = appId;
        blog.topic = topic;
        blog.text = text;
        blog.messageId = store.nextId();
        blog.time = System.currentTimeMillis();
        blog.lastActivity = blog.time;
        blog.photoId = savePhoto(r);
        blogs.add(blog);
        map.putAll(blogItem(r.user, blog));
        map.put("posted_enable", "0");
        return map;
    }

    private Object editBlog(Request r, Blog blog) throws ApiError {
        if (!blog.owner.equals(r.user.id)) {
            throw new ApiError("103", "You can only edit your own blogs.");
        }
        blog.topic = r.require("topic");
        blog.text = r.require("text");
        String photoId = savePhoto(r);
        if (photoId != null) {
            blog.photoId = photoId;
        } else if (r.get("remove_pic") != null) {
            blog.photoId = null;
        }
        Map<String, Object> map = Store.ok();
        map.putAll(blogItem(r.user, blog));
        map.put("posted_enable", "0");
        return map;
    }

    /** A blog's picture is kept with the photos the server serves, outside the owner's albums. */
    private String savePhoto(Request r) throws ApiError {
        byte[] data = r.files.get("file");
        if (data == null) {
            return null;
        }
        if (data.length < 100) {
            throw new ApiError("122", "The photo is too small.");
        }
        return store.addLoosePhoto(r.user, data).id;
    }

    private Object comment(Request r, Blog blog) throws ApiError {
        String text = r.require("text");
        String replyTo = r.get("replied_message_id", r.get("about_id"));
        Message answered = null;
        if (replyTo != null && !replyTo.isEmpty()) {
            for (Message message : blog.messages) {
                if (message.id.equals(replyTo)) {
                    answered = message;
                }
            }
            if (answered == null) {
                throw new ApiError("404", "This comment has been deleted.");
            }
        }
        Message message = new Message();
        message.id = store.nextId();
        message.author = r.user.id;
        message.text = text;
        message.time = System.currentTimeMillis();
        message.replyTo = answered == null ? null : (answered.replyTo == null ? answered.id : answered.replyTo);
        message.repliedAuthor = answered == null ? null : answered.author;
        blog.messages.add(message);
        blog.lastActivity = message.time;
        if (!blog.owner.equals(r.user.id)) {
            store.addEvent("blog_comment", r.user.id, blog.owner, blog.id);
        }
        Map<String, Object> map = Store.ok();
        map.putAll(reply(r.user, message));
        map.put("blog_id", blog.id);
        return map;
    }

    private Map<String, Object> blogItem(User viewer, Blog blog) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("blog_id", blog.id);
        map.put("author_id", blog.owner);
        map.put("topic", blog.topic);
        map.put("text", blog.text);
        map.put("comment_id", blog.messageId);
        map.put("user_item", userItem(viewer, store.users.get(blog.owner)));
        map.put("comments", blog.messages.size());
        map.put("date_posted", ago(blog.time));
        map.put("posted_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(blog.time)));
        map.put("views", blog.views);
        map.put("vote_cnt", blog.votes.size());
        map.put("voted", blog.votes.contains(viewer.id) ? 1 : 0);
        map.put("can_cmment", 1);
        map.put("commented", commented(viewer, blog));
        map.put("voter_list", voters(viewer, blog));
        List<Object> comments = new ArrayList<>();
        for (int i = blog.messages.size() - 1; i >= 0 && comments.size() < 2; i--) {
            comments.add(listComment(viewer, blog, blog.messages.get(i)));
        }
        map.put("comment_list", comments);
        putPicture(map, "blog_pic", blog);
        return map;
    }

    private Map<String, Object> topic(User viewer, Blog blog) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("blog_id", blog.id);
        map.put("topic", blog.topic);
        map.put("text", blog.text);
        map.put("comment_id", blog.messageId);
        map.put("author_id", Integer.parseInt(blog.owner));
        map.put("user_item", userItem(viewer, store.users.get(blog.owner)));
        map.put("date_posted", ago(blog.time));
        map.put("views", blog.views);
        map.put("vote_cnt", blog.votes.size());
        map.put("voted", blog.votes.contains(viewer.id) ? 1 : 0);
        map.put("voter_list", voters(viewer, blog));
        map.put("commented", commented(viewer, blog));
        map.put("initiator", 1);
        putPicture(map, "pic", blog);
        return map;
    }

    private void putPicture(Map<String, Object> map, String key, Blog blog) {
        Photo photo = blog.photoId == null ? null : store.photoById.get(blog.photoId);
        if (photo != null && !photo.deleted) {
            map.put(key, store.photoUrl(photo));
            map.put("ix", "0");
            map.put("iy", "0");
        }
    }

    /** A comment with the answers to it (sub_reply), as BlogMessageBean. */
    private Map<String, Object> message(User viewer, Blog blog, Message message) {
        User author = store.users.get(message.author);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("comment_id", message.id);
        map.put("text", message.text);
        map.put("username", author == null ? "" : author.username);
        map.put("author_id", Integer.parseInt(message.author));
        map.put("initiator", message.author.equals(blog.owner) ? 1 : 0);
        map.put("date_posted", ago(message.time));
        map.put("user_item", userItem(viewer, author));
        List<Object> replies = new ArrayList<>();
        for (Message other : blog.messages) {
            if (message.id.equals(other.replyTo)) {
                replies.add(reply(viewer, other));
            }
        }
        map.put("sub_reply", replies);
        return map;
    }

    /** An answer (BlogReplyBeanItem). */
    private Map<String, Object> reply(User viewer, Message message) {
        User author = store.users.get(message.author);
        User answeredAuthor = message.repliedAuthor == null ? null : store.users.get(message.repliedAuthor);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("comment_id", message.id);
        map.put("text", message.text);
        map.put("usr_id", message.author);
        map.put("username", author == null ? "" : author.username);
        map.put("super_comment_id", message.replyTo);
        if (answeredAuthor != null) {
            map.put("replied_usr_id", answeredAuthor.id);
            map.put("replied_username", answeredAuthor.username);
        }
        map.put("user_item", userItem(viewer, author));
        return map;
    }

    /** A comment under a blog in the lists (BlogCommentBean). */
    private Map<String, Object> listComment(User viewer, Blog blog, Message message) {
        User author = store.users.get(message.author);
        User owner = store.users.get(blog.owner);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("message_id", Integer.parseInt(message.id));
        map.put("blog_id", Integer.parseInt(blog.id));
        map.put("text", message.text);
        map.put("username", author == null ? "" : author.username);
        map.put("author_id", Integer.parseInt(message.author));
        map.put("blog_name", blog.topic);
        map.put("blog_text", blog.text);
        map.put("date_posted", ago(message.time));
        map.put("blog_owner_id", blog.owner);
        map.put("blog_owner_name", owner == null ? "" : owner.username);
        User answered = message.repliedAuthor == null ? null : store.users.get(message.repliedAuthor);
        if (answered != null) {
            map.put("reply_to", answered.username);
        }
        map.put("user_item", userItem(viewer, author));
        return map;
    }

    private List<Object> voters(User viewer, Blog blog) {
        List<Object> list = new ArrayList<>();
        for (String id : blog.votes) {
            User voter = store.users.get(id);
            if (voter != null) {
                Map<String, Object> map = userItem(viewer, voter);
                map.put("blog_id", blog.id);
                list.add(0, map);
            }
        }
        return list;
    }

    private static boolean commented(User viewer, Blog blog) {
        for (Message message : blog.messages) {
            if (message.author.equals(viewer.id)) {
                return true;
            }
        }
        return false;
    }

    /** BlogUserItemBean. */
    private Map<String, Object> userItem(User viewer, User user) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (user == null) {
            return map;
        }
        map.put("usr_id", user.id);
        map.put("username", user.username);
        map.put("gender", user.field("gender"));
        map.put("age", Store.ageOf(user));
        map.put("country", Store.placeName(user, "country"));
        map.put("state", Store.placeName(user, "state"));
        map.put("city", user.field("city"));
        List<Photo> photos = store.album(user, Store.ALBUM_PUBLIC);
        if (!photos.isEmpty()) {
            map.put("picture", store.picture(photos.get(0)));
        }
        map.put("isFavorited", viewer.favorites.contains(user.id) ? "1" : "0");
        map.put("isGuest", Store.golden(user) ? "0" : "1");
        map.put("is_profile_hidden", user.hidden ? 1 : 0);
        map.put("hide_profile", user.hidden ? "1" : "0");
        return map;
    }

    private Map<String, Object> blogInfo(User viewer, User owner) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("blog_title", owner.field("blog_name"));
        map.put("blog_descr", owner.field("blog_description"));
        map.put("user_item", userItem(viewer, owner));
        List<Photo> photos = store.album(owner, Store.ALBUM_PUBLIC);
        if (!photos.isEmpty()) {
            map.put("picture", store.picture(photos.get(0)));
        }
        return map;
    }

    /** "5 Min", "3 H", "2 D", then the date in digits (the app adds "ago" to any text with "D", as in "Dec"). */
    static String ago(long time) {
        long minutes = Math.max(1, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) {
            return minutes + " Min";
        }
        if (minutes < 60 * 24) {
            return minutes / 60 + " H";
        }
        if (minutes < 60 * 24 * 7) {
            return minutes / (60 * 24) + " D";
        }
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(time));
    }
}
