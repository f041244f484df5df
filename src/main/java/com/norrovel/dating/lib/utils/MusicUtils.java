/*
 * Plays one audio source at a time on a reused MediaPlayer and exposes its state and a
 * remaining-time countdown. playMusic resets the player and prepares asynchronously. onPrepared
 * then starts playback and sets hasPlay, onCompletion clears hasPlay and marks completion, and
 * onError records a failure. The constructor registers the instance on the default EventBus, so a
 * StopMusicEvent from elsewhere stops or pauses it. onDestory has to be called to unregister it
 * and release the player.
 */
package com.norrovel.dating.lib.utils;

import android.media.MediaPlayer;

import com.norrovel.dating.lib.event.StopMusicEvent;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private boolean hasPlay = false;
    private MediaPlayer mediaPlayer;
    private boolean isComplete;
    private int totalTime;
    private String TAG = "MusicUtils";
    /**
     * Length in seconds supplied through playMusic(path, voice_time); when non-zero it overrides
     * the player's duration in getTotal.
     */
    public int serverDuration;
    private boolean isError;

    public MusicUtils(){
        EventBus.getDefault().register(this);
    }
    public void playMusic(File file) {
        if (file != null && file.exists()) {
            playMusic(file.getPath());
        }
    }

    /**
     * voice_time must be a decimal integer, otherwise NumberFormatException is thrown before
     * playback is set up.
     */
    public void playMusic(String path, String voice_time) {
        serverDuration = Integer.parseInt(voice_time);
        playMusic(path);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            hasPlay = true;
            Flog.e(TAG, "prepared");
        }
    }

    /**
     * Resets the flags and the player before loading, so one instance can play many sources in
     * turn. serverDuration is not reset here, so a value set by an earlier playMusic(path,
     * voice_time) still applies.
     */
    public void playMusic(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        Flog.e(TAG, "prepareStart");
        isComplete = false;
        hasPlay = false;
        totalTime = 0;
        isError = false;
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(1,1);
            // Playback does not start here: prepareAsync returns at once, and onPrepared starts
            // the player when it is ready.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread; a clearing event stops the player, and any other event pauses it so
     * continuePlay can resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void otherPageStopMusic(StopMusicEvent stopMusicEvent) {
        if(stopMusicEvent.isClearMusic()){
            stopPlay();
        }else{
            pausePlay();
        }
        Flog.e(TAG,"otherPageStopMusic");
    }

    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void continuePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            hasPlay = false;
        }
    }

    /**
     * Returns the remaining seconds as total seconds minus elapsed whole seconds, clamped at 0: a
     * total of 30 at position 12500 ms gives 30 - 12 = 18. It returns 0 before onPrepared and
     * after completion, when hasPlay is false.
     */
    public int getProgress() {
        if (mediaPlayer != null && hasPlay) {
            int duration = getTotal();
            int currentPosition = mediaPlayer.getCurrentPosition();
            int position = duration - currentPosition / 1000;
            Flog.e(TAG,"position:"+position+"  total:"+duration+"  currentPosition:"+currentPosition);
            if (position < 0){
                position = 0;
            }
            return position;
        }
        return 0;
    }

    /**
     * Counts down from the player's own millisecond duration and ignores serverDuration, dividing
     * only at the end: 30000 - 12500 = 17500 gives 17, one less than getProgress at the same
     * point.
     */
    public int getPlayCountdownProgress() {
        if (mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            int currentPosition = mediaPlayer.getCurrentPosition();
            int position = (duration - currentPosition) / 1000;
            return position;
        }
        return 0;
    }

    /**
     * Each call during playback caches the duration in totalTime, so after completion it still
     * returns the last known length. Before onPrepared it returns 0 unless serverDuration is set.
     */
    public int getTotal() {
        if (mediaPlayer != null) {
            if (serverDuration != 0){
                return serverDuration;
            }
            if (hasPlay){
                totalTime = mediaPlayer.getDuration() / 1000;
                return mediaPlayer.getDuration() / 1000;
            }
        }
        return totalTime;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isComplete = true;
        hasPlay = false;
        Flog.e(TAG,"onCompletion");
    }

    /**
     * Unregisters from EventBus and releases the player; after this, StopMusicEvent no longer
     * reaches the instance.
     */
    public void onDestory() {
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public boolean isHasPlay() {
        return hasPlay;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        isError = true;
        return false;
    }

    public boolean prepareIsError(){
        return isError;
    }
}
