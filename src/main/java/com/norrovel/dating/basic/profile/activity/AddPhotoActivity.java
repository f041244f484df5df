package com.norrovel.dating.basic.profile.activity;

import com.norrovel.dating.basic.profile.activity.virgo.AddPhotoActivityVirgo;

/**
 * The album editor (extra "photo_type": public, private or luxury) opened by class from the
 * profile screens: show, add, delete, reorder, set the main photo and move photos between albums.
 * It is the editor whose layout is "activity_add_photo".
 */
public class AddPhotoActivity extends AddPhotoActivityVirgo {
}
