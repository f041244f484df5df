package com.norrovel.dating.blog.http;

import com.norrovel.dating.blog.model.BlogBean;
import com.norrovel.dating.blog.model.BlogCommentsBean;
import com.norrovel.dating.blog.model.BlogDetailsBean;
import com.norrovel.dating.blog.model.BlogListBean;
import com.norrovel.dating.blog.model.BlogReplyBeanItem;
import com.norrovel.dating.blog.model.BlogUserListBean;
import com.norrovel.dating.lib.bean.BaseBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * description: blog api http method
 */
public interface HttpApiService {
	
	/**
	 * 获取博客列表
	 */
	@GET("{session}/5.0/blogs")
	Call<BlogListBean> getBlogs(@Path("session") String session, @Query("page_num") int pageNum, @Query("offset") int offset, @Query("order_by") String orderBy);
	
	/**
	 * 博客用户信息
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_info")
	Call<BlogUserListBean> getBlogInfo(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 博客新建
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_post")
	Call<BlogBean> blogPost(@Path("session") String session, @FieldMap Map<String, String> map);
	
	/**
	 * 博客新建
	 */
	@Multipart
	@POST("{session}/5.0/blog_post")
	Call<BlogBean> blogPost(@Path("session") String session, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part mpart);
	
	/**
	 * 查询我发布回复的所有人列表
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_comments")
	Call<BlogCommentsBean> getBlogComments(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 删除博客
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_delete")
	Call<BaseBean> deleteBlog(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 获取该博客下面所有回复
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_messages")
	Call<BlogDetailsBean> getBlogDetail(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 对博客点赞取消赞
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_vote")
	Call<BaseBean> blogVote(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 编辑标题，内容
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_setting")
	Call<BaseBean> blogSetting(@Path("session") String session, @FieldMap Map<String, Object> params);
	
	/**
	 * 普通回复
	 */
	@FormUrlEncoded
	@POST("{session}/5.0/blog_post")
	Call<BlogReplyBeanItem> blogPostComment(@Path("session") String session, @FieldMap Map<String, Object> params);
	
}
