/*
 * greenDAO builds the table and its DAO from these fields; the full constructor takes them in
 * field order, and the empty one lets an entity be filled through setters instead.
 */
package com.norrovel.dating.blog.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A blog waiting to be published, kept in the local database until the upload succeeds.
 * Status: 1 failed, 2 successful, 3 uploading, 4 waiting.
 */
@Entity
public class BlogStatusBean {
    /**
     * A String key, which greenDAO does not assign by itself: each bean needs its id set before it
     * is inserted, and beans sharing an id map to the same row.
     */
    @Id
    private String id;
    private String userId;
    /**
     * A plain int holding the codes listed in the class comment; nothing here rejects other
     * values.
     */
    private int status;
    private String type;
    private String text;
    private String topic;
    private String imgPath;
    /**
     * No range is enforced here, and status and progress are set independently of each other.
     */
    private int progress;

    public BlogStatusBean(String id, String userId, int status, String type, String text, String topic, String imgPath, int progress) {
        this.id = id;
        this.userId = userId;
        this.status = status;
        this.type = type;
        this.text = text;
        this.topic = topic;
        this.imgPath = imgPath;
        this.progress = progress;
    }

    public BlogStatusBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
