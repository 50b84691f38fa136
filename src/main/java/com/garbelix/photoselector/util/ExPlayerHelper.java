/*
 * Puts listeners on the VideoView inside an ExPlayerView, and the host activity must drive it
 * through its own lifecycle calls. initializePlayer installs the ready and tap listeners, so call
 * it before play for onReady to be reported. onPause saves the playback position, onResume seeks
 * back to it, and onDestroy stops playback; onStart and onStop do nothing.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays a video in an ExPlayerView and follows the activity's life: paused when it goes to the
 * back, resumed where it was, released at the end.
 */
public class ExPlayerHelper {

    public interface OnPlayerListener {
        void onControllerVisibilityChange(int visibility);

        void onReady();
    }

    private final Context context;
    private final ExPlayerView playerView;
    private final OnPlayerListener listener;
    private int position = 0;
    /**
     * Tracks the visibility reported to the listener. It starts as shown and flips on each tap on
     * the view, apart from the VideoView's own MediaController.
     */
    private boolean controllerShown = true;

    public ExPlayerHelper(Context context, ExPlayerView playerView, OnPlayerListener listener) {
        this.context = context;
        this.playerView = playerView;
        this.listener = listener;
    }

    public void initializePlayer() {
        VideoView video = playerView.getVideoView();
        video.setOnPreparedListener(mp -> {
            if (listener != null) listener.onReady();
        });
        playerView.setOnClickListener(v -> {
            controllerShown = !controllerShown;
            if (listener != null) listener.onControllerVisibilityChange(controllerShown ? View.VISIBLE : View.GONE);
        });
    }

    public void play(Uri uri) {
        VideoView video = playerView.getVideoView();
        video.setVideoURI(uri);
        video.start();
    }

    public void onStart() {
    }

    public void onResume() {
        VideoView video = playerView.getVideoView();
        // A saved position of 0, as on the first resume or after pausing at the very start, does
        // not restart playback; e.g. after a pause at 12500 ms, playback resumes at 12500 ms.
        if (position > 0) {
            video.seekTo(position);
            video.start();
        }
    }

    public void onPause() {
        VideoView video = playerView.getVideoView();
        // Read before pausing, so the saved position is where the user left off.
        position = video.getCurrentPosition();
        video.pause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        playerView.getVideoView().stopPlayback();
    }
}
