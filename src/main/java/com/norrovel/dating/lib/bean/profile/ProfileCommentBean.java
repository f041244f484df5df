/*
 * One comment on a profile, with its author stored as a UserProfileItemBean. The text, vote_count,
 * voted and the author have setters, so a screen can edit the text or record a vote in place. The
 * ids, the reply fields and the active flag are read-only.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class ProfileCommentBean implements Serializable {
    private String comment_id;
    private String usr_id;
    private String text;
    /**
     * reply_to and replyToId are two separate strings, and nothing here links one to the other.
     */
    private String reply_to;
    private String replyToId;
    private String active;
    /**
     * setVote_count and setVoted are independent. A vote toggle that should also change the count
     * needs both calls, for example voted 0→1 together with vote_count 4→5.
     */
    private int vote_count;
    private int voted;
    private UserProfileItemBean user_item;

    public String getComment_id() {
        return comment_id;
    }

    public String getUsr_id() {
        return usr_id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getReply_to() {
        return reply_to;
    }

    public String getReplyToId() {
        return replyToId;
    }

    public String getActive() {
        return active;
    }

    public int getVote_count() {
        return vote_count;
    }

    public void setVote_count(int vote_count) {
        this.vote_count = vote_count;
    }

    public int getVoted() {
        return voted;
    }

    public void setVoted(int voted) {
        this.voted = voted;
    }

    public UserProfileItemBean getUser_item() {
        return user_item;
    }

    public void setUser_item(UserProfileItemBean user_item) {
        this.user_item = user_item;
    }
}
