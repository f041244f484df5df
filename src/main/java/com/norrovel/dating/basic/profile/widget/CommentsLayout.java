/*
 * Declares what every comments section must provide on top of BaseLayout: input handling (add,
 * cancel, touch), refreshing the view and its badge, and handlers for comment, reply and hide
 * events. A listener with the single callback onComment() connects the section to its host.
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrovel.dating.lib.event.ProfileCommentEvent;
import com.norrovel.dating.lib.event.ProfileCommentHideEvent;
import com.norrovel.dating.lib.event.ProfileCommentReplyEvent;

/**
 * The profile's comments section: the own profile lists the comments received, another user's
 * profile also lets the viewer write one.
 */
public abstract class CommentsLayout extends BaseLayout {

    /**
     * Only the three-argument constructor exists, so each subclass must declare the constructors
     * that layout inflation calls.
     */
    public CommentsLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCommentLayoutListener(CommentLayoutListener commentLayoutListener);

    public abstract void updateView();

    public abstract void onClickEvent(View view);

    public abstract void addComment(String comment);

    public abstract void cancelEdit();

    /**
     * Lets the host hide the keyboard when a touch lands outside the focused comment field.
     */
    public abstract void dispatchTouchEvent(MotionEvent ev, View currentFocusView);

    public abstract void refreshRedpoint();

    /**
     * These handlers are plain abstract methods; how each subclass connects them to an event
     * source is up to that subclass.
     */
    public abstract void onProfileCommentHideEvent(ProfileCommentHideEvent event);

    public abstract void onProfileCommentReplyEvent(ProfileCommentReplyEvent event);

    public abstract void onProfileCommentEvent(ProfileCommentEvent event);

    public interface CommentLayoutListener {
        void onComment();
    }
}
