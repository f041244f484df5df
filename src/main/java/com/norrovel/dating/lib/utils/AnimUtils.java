/*
 * Plays a frame animation. When a callback is given, it posts a delayed task on the view that
 * stops the animation and then notifies the callback; without a callback the animation keeps
 * running until stopAnim is called.
 */
package com.norrovel.dating.lib.utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public final class AnimUtils {
	
	private static final long DEFAULT_ANIM_TIME = 3000;

	public static void startAnim(final View animView, final AnimationDrawable animationDrawable, final IAnimFinishCallback callback) {
		startAnim(animView, animationDrawable, 0, callback);
	}

	public static void startAnim(final View animView,
			final AnimationDrawable animationDrawable, long animTime,
			final IAnimFinishCallback callback) {
		if (animView == null || animationDrawable == null) return;
		if (callback != null) {
			// A zero or negative animTime falls back to 3000 ms, so the overload without a time
			// always waits 3 seconds.
			long l = animTime <= 0 ? DEFAULT_ANIM_TIME : animTime;
			animView.postDelayed(new Runnable() {
				@Override
				public void run() {
					stopAnim(animationDrawable);
					if (callback != null) callback.onFinish();
				}
			}, l);
		}
		animationDrawable.start();
	}


	public static void stopAnim(AnimationDrawable animationDrawable) {
		if (animationDrawable != null && animationDrawable.isRunning())
			animationDrawable.stop();
	}

	public interface IAnimFinishCallback {
		public void onFinish();
	}
}
