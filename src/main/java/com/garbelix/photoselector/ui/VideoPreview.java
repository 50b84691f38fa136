/*
 * Compound view that inflates a player layout, wraps its ExPlayerView in an ExPlayerHelper and
 * initializes the player at construction. The host's playback and lifecycle calls go straight to
 * the helper. The helper's ready event hides the loading spinner, and its controller visibility
 * changes go to whatever listener setPlayerListener last installed.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.garbelix.photoselector.util.ExPlayerHelper;
import com.garbelix.photoselector.util.ExPlayerView;
import com.photoselectorforts.R;

public class VideoPreview extends LinearLayout {

    private ExPlayerView pvPlayerView;
    private ProgressBar pbLoading;
    private ExPlayerHelper exPlayerHelper;
    /**
     * Optional outside listener. It is read at callback time, so it may be set after construction
     * and may stay null.
     */
    private ExPlayerHelper.OnPlayerListener onPlayerListener;

    public VideoPreview(Context context) {
        super(context);
        init(context);
    }

    public VideoPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPreview(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the helper is created and the player initialized however
     * the view is built.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ops_a_view_ts_videopreview, this, true);
        pbLoading = findViewById(R.id.pb_loading_vpp);
        pvPlayerView = findViewById(R.id.exo_play_view);
        exPlayerHelper = new ExPlayerHelper(context, pvPlayerView, new ExPlayerHelper.OnPlayerListener() {
            @Override public void onControllerVisibilityChange(int visibility) {
                if (onPlayerListener != null){
                    onPlayerListener.onControllerVisibilityChange(visibility);
                }
            }

            // Only the spinner is handled here; onReady is not forwarded to onPlayerListener.
            @Override public void onReady() {
                pbLoading.setVisibility(GONE);
            }
        });
        exPlayerHelper.initializePlayer();

    }

    /**
     * The host must call this; init prepares the player but loads no media.
     */
    public void play(Uri uri) {
        exPlayerHelper.play(uri);
    }

    /**
     * The host forwards its own lifecycle callbacks through these methods so the player can pause,
     * resume and release with the screen.
     */
    public void onDestroy() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onDestroy();
        }
    }

    public void onPause() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onPause();
        }
    }

    public void onResume() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onResume();
        }
    }

    public void onStart() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onStart();
        }
    }

    public void onStop() {
        if (exPlayerHelper != null) {
            exPlayerHelper.onStop();
        }
    }

    public void setPlayerListener(ExPlayerHelper.OnPlayerListener listener) {
        this.onPlayerListener = listener;
    }
}
