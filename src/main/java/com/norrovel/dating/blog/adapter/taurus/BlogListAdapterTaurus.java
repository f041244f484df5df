/*
 * A subclass that adds nothing: every argument goes straight to BlogListAdapter, so rows behave
 * exactly as in the base class.
 */
package com.norrovel.dating.blog.adapter.taurus;

import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.norrovel.dating.blog.adapter.BlogListAdapter;
import com.norrovel.dating.blog.model.BlogBean;

import java.util.List;

/**
 * The blog list of this variant's blog pages; rows as in BlogListAdapter.
 */
public class BlogListAdapterTaurus extends BlogListAdapter {
    public BlogListAdapterTaurus(Context context, List<BlogBean> blogs, boolean isShowAllComments, int limitCommentCnt,
                                 Toolbar toolBar) {
        super(context, blogs, isShowAllComments, limitCommentCnt, toolBar);
    }
}
