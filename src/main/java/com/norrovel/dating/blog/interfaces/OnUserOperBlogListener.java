/*
 * Callback that asks a listener to delete the blog at a given position.
 */
package com.norrovel.dating.blog.interfaces;

/**
 * delete blogs
 */
public interface OnUserOperBlogListener {
    void onDeleteBlogListener(int postion);
}
