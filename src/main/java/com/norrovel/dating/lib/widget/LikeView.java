/*
 * Shows a like control made of an icon button and a text label, tinting the icon with an active
 * color while pressed or selected and with a stored default color otherwise. doAnimationLike runs
 * a combined scale and rotate animation on the icon. If the sound pool was built in the
 * constructor, it also plays a short drip sound. The pool stays alive until release() is called;
 * after that the animation still runs but no sound plays.
 */
package com.norrovel.dating.lib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

public class LikeView extends BeautyLayout {
    @BindViewById
    private LinearLayout llLike;
    @BindViewById
    protected TextView tv_like;
    @BindViewById
    protected ImageButton iv_like;
    private Context mContext;
    private SoundPool sp;//声明一个SoundPool
    private int music;//定义一个整型用load（）；来设置suondID
    /**
     * Stream ID returned by the most recent play call, kept so release() can stop a sound that is
     * still playing.
     */
    private int streamID;
    /**
     * Default icon tint, applied whenever the view is neither pressed nor selected; setIvColor
     * replaces it.
     */
    protected int ivColor = ViewUtils.getColor((R.color.theme_icon_color));
    public LikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initializeSoundPool();
    }

    private void initializeSoundPool() {

        try {
            // Below API 21 the older constructor is used; from 21 on, the builder attaches audio
            // attributes marking the sound as media-usage sonification. Both versions allow at
            // most two overlapping streams.
            if (Build.VERSION.SDK_INT < 21) {
                sp = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            } else {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                sp = new SoundPool.Builder()
                        .setMaxStreams(2)
                        .setAudioAttributes(audioAttributes)
                        .build();
            }
            music = sp.load(mContext, R.raw.drip, 1); //in 2nd param u have to pass your desire ringtone
        } catch (Exception e) {
            if (null != sp) {
                sp.stop(streamID);
                sp.release();
                sp = null;
            }
        }
    }

    public LikeView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_likeview, this);
    }

    @Override
    public void setBackgroundType(int type) {
        //父类的该属性在此不需要用到，故重载停用
    }

    @Override
    public void setGravity(int gravity) {
        llLike.setGravity(gravity);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressing always shows the active tint, but releasing restores the default tint only when
        // not selected, so a selected like keeps its highlight after the finger lifts.
        if (pressed) {
            tv_like.setPressed(pressed);
            iv_like.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else {
            if (!isSelected()) {
                tv_like.setPressed(false);
                iv_like.setColorFilter(ivColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tv_like.setSelected(selected);
        // Unlike setPressed, deselecting restores the default tint unconditionally, even while the
        // view is still pressed.
        if (selected) {
            iv_like.setColorFilter(ViewUtils.getColor(R.color.left_menu_text_color_activity), PorterDuff.Mode.SRC_IN);
        } else {
            iv_like.setColorFilter(ivColor, PorterDuff.Mode.SRC_IN);
        }

    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void doAnimationLike() {
        AnimationSet animationSet = new AnimationSet(false);
        // The casts require the root element of each animation resource to be a scale and a rotate
        // element respectively; any other type throws ClassCastException.
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(mContext, R.anim.like_click_anim);
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.like_click_anim1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());//加速插值器
        iv_like.startAnimation(animationSet);
        if (sp != null) {
            // Plays the loaded sound at full volume on both channels, with priority 0, no loop and
            // normal rate.
            streamID = sp.play(music, 1, 1, 0, 0, 1);//play the music
        }
    }

    public void setText(String text) {
        tv_like.setText(text);
    }

    public void setLikeTextColor(ColorStateList c) {
        tv_like.setTextColor(c);
    }


    public void setIvColor(int color) {
        iv_like.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Stored so that unpressing or deselecting returns to this color rather than the theme
        // default.
        ivColor = color;
    }

    /**
     * Frees the sound pool when the view is no longer used. Afterwards sp is null, so later taps
     * animate silently and repeated calls do nothing.
     */
    public void release() {
        if (sp != null) {
            sp.stop(streamID);//stop the music
            sp.stop(music);
            sp.unload(music);
            music = -1;
            sp.release();
            sp = null;
        }
    }
}
