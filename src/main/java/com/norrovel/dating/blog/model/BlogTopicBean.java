/*
 * Holds one blog post's data as a serializable object: text and topic, image values, view and vote
 * counts, a list of voters, author details and several reply and posting fields. Fields are
 * declared between the accessors rather than together, and each accessor only stores or returns
 * its field.
 */
package com.norrovel.dating.blog.model;

import com.norrovel.dating.lib.bean.blog.BlogUserItemBean;

import java.io.Serializable;
import java.util.List;

public class BlogTopicBean implements Serializable {

    /**
     * imgPath and pic are separate strings; setting one leaves the other unchanged.
     */
    public String imgPath;
    public String ix;
    public String iy;
    /**
     * views, vote_cnt, author_id, initiator, reply_to and voted are ints that read 0 until set, so
     * a zero can mean either no data or a real zero.
     */
    public int views;
    public String pic;
    public int vote_cnt;
    /**
     * Private boolean with an is-prefixed getter, so it reads false until setCommented is called.
     */
    private boolean commented;
    public String blog_id;


    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getIx() {
        return ix;
    }

    public void setIx(String ix) {
        this.ix = ix;
    }

    public String getIy() {
        return iy;
    }

    public void setIy(String iy) {
        this.iy = iy;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public List<BlogLikeBean> getVoter_list() {
        return voter_list;
    }

    public void setVoter_list(List<BlogLikeBean> voter_list) {
        this.voter_list = voter_list;
    }

    /**
     * Declared after its accessors; it stays null until set, and getVoter_list returns this same
     * list object, so changes made through it affect this bean. Nothing keeps vote_cnt equal to
     * this list's size.
     */
    private List<BlogLikeBean> voter_list;

    public int getVote_cnt() {
        return vote_cnt;
    }

    public void setVote_cnt(int vote_cnt) {
        this.vote_cnt = vote_cnt;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public BlogUserItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(BlogUserItemBean user_item) {
        this.user_item = user_item;
    }

    public String topic;
    public int author_id;
    public BlogUserItemBean user_item;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Kept as the raw string received; no parsing or format check happens here.
     */
    public String date_posted;
    public int initiator;
    public String comment_id;
    public String text;
    public int reply_to;
    public int voted;

    public String getDate_posted() {
        return date_posted;
    }

    public void setDate_posted(String date_posted) {
        this.date_posted = date_posted;
    }

    public int getInitiator() {
        return initiator;
    }

    public void setInitiator(int initiator) {
        this.initiator = initiator;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReply_to() {
        return reply_to;
    }

    public void setReply_to(int reply_to) {
        this.reply_to = reply_to;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public void setBlog_id(String blog_id) {
        this.blog_id = blog_id;
    }
}
