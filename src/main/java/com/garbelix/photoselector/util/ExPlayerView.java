/*
 * A FrameLayout that creates a VideoView filling it and attaches a platform MediaController for
 * play, pause and seek. ExPlayerHelper reaches the video through getVideoView.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The video surface of the preview: the platform's VideoView with its media controls.
 */
public class ExPlayerView extends FrameLayout {
    private final VideoView videoView;

    public ExPlayerView(Context context) {
        // Views created in code go through the same setup as inflated ones.
        this(context, null);
    }

    public ExPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setMediaController(new MediaController(context));
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
