/*
 * Static entry point for the blog HTTP calls. Each method packs its arguments under the server's
 * parameter names, puts RestClient.pathWithSession() in the path and returns the Retrofit Call
 * unexecuted, so the caller decides whether to enqueue or execute it. All methods share one
 * HttpApiService, which getClient() creates lazily.
 */
package com.norrovel.dating.blog.http;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentsBean;
import com.norrovel.dating.blog.model.BlogDetailsBean;
import com.norrovel.dating.blog.model.BlogListBean;
import com.norrovel.dating.blog.model.BlogReplyBeanItem;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.http.RestClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * description: blog api http method
 */
public class HttpApiClient {

	private static HttpApiService httpApiService;

	/**
	 * Double-checked creation. Once the service exists, the outer check skips the lock. The inner
	 * check, made under the lock on RestClient.class, stops two threads that both saw null from
	 * each building a service.
	 */
	public static HttpApiService getClient() {
		if (httpApiService == null) {
			synchronized (RestClient.class) {
				if (httpApiService == null) {
					httpApiService = RestClient.createHttpService(HttpApiService.class, RestClient.builder);
				}
			}
		}
		return httpApiService;
	}

	/**
	 * Arguments go out as URL query parameters because the service method is a GET; num is sent as
	 * page_num.
	 */
	public static Call<BlogListBean> getBlogs(int num, int offset, String orderBy) {
		return getClient().getBlogs(RestClient.pathWithSession(), num, offset, orderBy);
	}

	/**
	 * The Integer values in the map go into the form body as their decimal text.
	 */
	public static Call<BlogUserListBean> getBlogInfo(int pageNum, int offset, String profId) {
		Map<String, Object> params = new HashMap<>();
		params.put("page_num", pageNum);
		params.put("offset", offset);
		params.put("prof_id", profId);
		return getClient().getBlogInfo(RestClient.pathWithSession(), params);
	}

	/**
	 * The bitmap decides the encoding. With one, every text field becomes a multipart/form-data
	 * part and the image is sent as the part named "file". With null, the same fields go as a
	 * form-encoded body. An edit sends blog_id and blog_message_id and never app_generated_id.
	 */
	public static Call<BlogBean> blogPost(String uuid, String topic, String text, @NonNull Bitmap bitmap,
	                                          boolean isEdit, String commentId, String blogId) {
		Call<BlogBean> call;
		if (bitmap != null) {
			Map<String, RequestBody> map = new HashMap<>();
			map.put("topic", RequestBody.create(MediaType.parse("multipart/form-data"), topic));
			map.put("text", RequestBody.create(MediaType.parse("multipart/form-data"), text));
			if (isEdit) {
				map.put("blog_id",
						RequestBody.create(MediaType.parse("multipart/form-data"), blogId));
				map.put("blog_message_id",
						RequestBody.create(MediaType.parse("multipart/form-data"), commentId));
			} else {
				// A null or empty uuid leaves app_generated_id out of the request entirely.
				if (!TextUtils.isEmpty(uuid)) {
					map.put("app_generated_id", RequestBody.create(MediaType.parse("multipart/form-data"), uuid));
				}
			}

			call = getClient().blogPost(RestClient.pathWithSession(), map, RestClient.createFilePart("file", bitmap));
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("topic", topic);
			params.put("text", text);
			if (isEdit) {
				params.put("blog_id", blogId);
				params.put("blog_message_id", commentId);
				// Only the form-encoded edit also sends remove_pic, and it holds the same
				// commentId value.
				params.put("remove_pic", commentId);
			} else {
				if (!TextUtils.isEmpty(uuid)) {
					params.put("app_generated_id", uuid);
				}
			}
			call = getClient().blogPost(RestClient.pathWithSession(), params);
		}
		return call;
	}

	/**
	 * isNew is sent under the key new.
	 */
	public static Call<BlogCommentsBean> getBlogComments(int pageNum, int offset, int isNew) {
		Map<String, Object> paramas = new HashMap<>();
		paramas.put("page_num", pageNum);
		paramas.put("offset", offset);
		paramas.put("new", isNew);
		return getClient().getBlogComments(RestClient.pathWithSession(), paramas);
	}

	public static Call<BaseBean> deleteBlog(String blogId) {
		Map<String, Object> params = new HashMap<>();
		params.put("blog_id", blogId);
		return getClient().deleteBlog(RestClient.pathWithSession(), params);
	}

	public static Call<BlogDetailsBean> getBlogDetail(int pageNum, int offset, String blogId) {
		Map<String, Object> params = new HashMap<>();
		params.put("page_num", pageNum);
		params.put("offset", offset);
		params.put("blog_id", blogId);
		return getClient().getBlogDetail(RestClient.pathWithSession(), params);
	}

	public static Call<BaseBean> blogVote(String blogId, String vote) {
		Map<String, Object> params = new HashMap<>();
		params.put("blog_id", blogId);
		params.put("vote", vote);
		return getClient().blogVote(RestClient.pathWithSession(), params);
	}

	/**
	 * topic and text are sent as blog_name and blog_description, not as a post's topic and text.
	 */
	public static Call<BaseBean> blogSetting(String topic, String text) {
		Map<String, Object> params = new HashMap<>();
		params.put("blog_name", topic);
		params.put("blog_description", text);
		return getClient().blogSetting(RestClient.pathWithSession(), params);
	}

	/**
	 * Goes to the same blog_post endpoint as a new blog. about_id is added only when reply_id is
	 * non-empty.
	 */
	public static Call<BlogReplyBeanItem> blogPostCommentNormal(String blog_id, String text, String reply_id) {
		Map<String, Object> params = new HashMap<>();
		params.put("blog_id", blog_id);
		params.put("text", text);
		if (!TextUtils.isEmpty(reply_id)) params.put("about_id", reply_id);
		return getClient().blogPostComment(RestClient.pathWithSession(), params);
	}

	/**
	 * Unlike blogPostCommentNormal, this method always puts replyId, under replied_message_id.
	 */
	public static Call<BlogReplyBeanItem> postBlogCommentReply(String blogId, String text,
	                                                           String replyId) {
		Map<String, Object> params = new HashMap<>();
		params.put("blog_id", blogId);
		params.put("text", text);
		params.put("replied_message_id", replyId);
		return getClient().blogPostComment(RestClient.pathWithSession(), params);
	}
}
