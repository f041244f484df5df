/*
 * Plays a full-screen animated gift over a background image that keeps spinning. getInstance
 * stores the gift type in the arguments, and onCreateView finds the two image views.
 * onActivityCreated then makes the window borderless, transparent and full size, reads the type,
 * maps it to a drawable, starts the rotation and loads the GIF through Glide. The Glide listener
 * makes the GIF loop without end and adds up its frame delays by reading Glide internals through
 * getValue. dismiss stops the rotation.
 */
package com.norrovel.dating.lib.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.norrovel.dating.lib.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;

public class FullScreenDialogFragment extends DialogFragment {

    /**
     * Argument key for the gift type, read back in onActivityCreated.
     */
    public static final String GIFT_TYPE = "GiftType";
    private ImageView mImageView;
    private ImageView mImageBg;
    /**
     * Used when there are no arguments; 7 and any unmapped value give the same drawable.
     */
    private int type = 7;
    /**
     * Kept so dismiss can cancel the endless rotation.
     */
    private RotateAnimation mRotateAnimation;

    /**
     * The type goes through setArguments, so it survives when the system re-creates the fragment.
     */
    public static FullScreenDialogFragment getInstance(int type) {
        FullScreenDialogFragment fragment = new FullScreenDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(GIFT_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_full_screen, container, false);
        mImageView = (ImageView) inflate.findViewById(R.id.img_gift_send_success);
        mImageBg = (ImageView) inflate.findViewById(R.id.img_bg);

        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // FEATURE_NO_TITLE is requested before super.onActivityCreated because DialogFragment sets
        // the dialog's content view there, and requestFeature after that throws.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        super.onActivityCreated(savedInstanceState);

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background plus MATCH_PARENT in both directions lets the animation
            // cover the whole screen with no dialog frame.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 for a missing key, and getType maps 0 to the default drawable.
            type = arguments.getInt(GIFT_TYPE);
        }
        int drawable = getType();
        // onCreateView has already run, so both ImageView fields are set by now.
        rotate(mImageBg);
        loadGif(mImageView, drawable);

    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (mRotateAnimation != null) mRotateAnimation.cancel();
    }

    private
    @DrawableRes
    int getType() {
        // Maps 7, 8, 9 and 10 to four drawables; e.g. type 9 gives gift_animation_99rose, and any
        // other value, such as 0, falls back to the type 7 drawable.
        switch (type) {
            case 7:
                return R.drawable.gift_animation_slice_1rose;

            case 8:
                return R.drawable.gift_animation_10rose;

            case 9:
                return R.drawable.gift_animation_99rose;
            case 10:
                return R.drawable.gift_animation_999rose;
            default:
                return R.drawable.gift_animation_slice_1rose;

        }
    }

    private void loadGif(ImageView into, @DrawableRes int url) {
        // DiskCacheStrategy.ALL caches both the original and the transformed data on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

        // Glide.with(this) ties the request to the fragment's lifecycle, so Glide clears it when
        // the fragment is destroyed.
        Glide.with(this)
                .asGif()
                .load(url)
                .apply(options)
                .listener(getRequestListener())
                .into(into);
    }

    @NonNull
    private RequestListener<GifDrawable> getRequestListener() {
        return new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry out its default failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                try {
                    // -1 is Glide's loop-forever value, so the GIF repeats instead of stopping
                    // after its encoded loop count.
                    resource.setLoopCount(-1);
                    int gifAnimationTotalTime = 0;
                    Drawable.ConstantState constantState = resource.getConstantState();
                    if (constantState != null) {
                        // frameLoader and gifDecoder are internal Glide fields reached by name
                        // through getValue; if either comes back null the total stays 0.
                        Object frameLoader = getValue(constantState, "frameLoader");
                        if (frameLoader != null) {
                            Object object = getValue(frameLoader, "gifDecoder");
                            if (object != null && object instanceof GifDecoder) {
                                // Adds each frame's delay in milliseconds; three frames of 100,
                                // 100 and 200 ms total 400.
                                for (int i = 0; i < resource.getFrameCount(); i++) {
                                    int delay = ((GifDecoder) object).getDelay(i);
                                    gifAnimationTotalTime += delay;
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                }
                // Any reflection failure is caught above, and returning false lets Glide set the
                // GIF on the ImageView as usual.
                return false;
            }
        };
    }


    // 旋转动画
    public void rotate(ImageView view) {
        // Spins from 0 to 360 degrees about the view's centre (0.5f of its own width and height),
        // one full turn every 4050 ms at constant speed, restarting without end.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        view.setAnimation(mRotateAnimation);
        mRotateAnimation.setDuration(4050);
        //插值器
        LinearInterpolator interpolator = new LinearInterpolator();
        mRotateAnimation.setInterpolator(interpolator);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);

        view.startAnimation(mRotateAnimation);
    }

    // Reads a field by name via reflection, walking up the class hierarchy.
    private Object getValue(Object object, String name) throws Exception {
        Object value = null;
        if (object == null || TextUtils.isEmpty(name)) return value;
        Class<?> clazz = object.getClass();
        // The search stops before Object; the first class that declares the name wins, so a
        // subclass field hides a superclass field of the same name.
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                value = field.get(object);
                break;
            } catch (Exception e) {
                // Any failure, whether the field is missing or cannot be read, moves the search
                // one class up; if no class has the field, null is returned.
                clazz = clazz.getSuperclass();
            }
        }
        return value;
    }
}
