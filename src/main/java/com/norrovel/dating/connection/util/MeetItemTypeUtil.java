package com.norrovel.dating.connection.util;

/**
 * Marks the screens that work with the meet item types: the position of a tile in
 * R.array.meetItemList is the meet_type MeetItemActivity shows (0 match, 1 visitors, 2 you like,
 * 3 like you, 4 extra liked you, 5 your extra likes).
 */
public interface MeetItemTypeUtil {
}
