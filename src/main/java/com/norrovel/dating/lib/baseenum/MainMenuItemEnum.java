/*
 * Names the menu and tab targets as enum constants, each with an int code that one of two
 * constructors sets.
 */
package com.norrovel.dating.lib.baseenum;

/**
 * Pages and tabs the main menu and the tab bars can open. The blog tabs carry the sort code their
 * list is loaded by (code); the others have none (-1).
 */
public enum MainMenuItemEnum {
    NONE,
    MATCH,
    MATCH_RESET,
    RANDOM,
    CONTEST,
    SEARCH,
    LET_MEET,
    LET_MEET_MATCH,
    SPARK_LIKES,
    CONNECTION,
    CONNECTION_FAVES,
    CONNECTION_FAVED_ME,
    CONNECTION_VISITORS,
    MESSAGE,
    MESSAGE_RESET,
    CHAT_ROOM,
    LIVE_SUPPORT,
    PROFILE,
    PROFILE_WITH_SCROLL,
    SETTING,
    UNHIDE_MY_PROFILE,
    SIGN_OUT,
    UPGRADE,
    GO_TOP,
    ACTIVITY,
    LUXURY_SHOW,
    QUIZ,
    STORIES,
    CELEBRITY_INTERVIEWS,
    CERTIFIED_MILLIONAIRES,
    BLOG,
    BLOG_PUBLISH,
    BLOG_MY_BLOG,
    BLOG_TO_MY_BLOG,
    BLOG_COMMENTS,
    BLOG_RECOMMEND,
    /**
     * The values 0 to 2 are written out explicitly, so reordering the constants does not change
     * them.
     */
    BLOG_ALL(0),
    BLOG_MOST_RECENT_POSTS(1),
    BLOG_MOST_ACTIVIE_POSTS(2);

    /**
     * Fixed at construction; the no-argument constructor chains to the int one, so every constant
     * has a code.
     */
    public final int code;

    MainMenuItemEnum() {
        this(-1);
    }

    MainMenuItemEnum(int code) {
        this.code = code;
    }
}
