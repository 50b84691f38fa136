/*
 * Full-screen activity that plays one video passed as a URI string under the "PlayUri" extra.
 * onCreate wires the title bar, reads and parses the extra, installs a listener that slides the
 * top bar in and out with the player controller, and starts playback. Each lifecycle callback is
 * passed to the VideoPreview after the superclass call. The base context is localized in the same
 * way as the picker screen.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.util.AnimationUtil;
import com.garbelix.photoselector.util.ExPlayerHelper;
import com.garbelix.photoselector.util.LanguageUtils;
import com.photoselectorforts.R;

import java.util.Locale;

public class VideoPreviewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "VideoPreviewActivity";
    /**
     * Stays null when the extra is missing or empty, and play then does nothing.
     */
    public Uri playUri;
    private Button select;
    private ImageButton btnBack;
    private TextView tvPercent;
    private VideoPreview pvPlayerView;
    private RelativeLayout layoutTop;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ops_a_activity_ts_videopreview);

        layoutTop = findViewById(R.id.layout_top_app);
        btnBack = findViewById(R.id.btn_back_app);
        select = findViewById(R.id.bt_select);
        select.setText(I18NHelper.getString("ops_a_ok"));
        tvPercent = findViewById(R.id.tv_percent_app);
        pvPlayerView = findViewById(R.id.play_view);
        tvPercent.setVisibility(View.GONE);
        btnBack.setOnClickListener(this);
        select.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String path = extras.getString("PlayUri");
            if (!TextUtils.isEmpty(path)) {
                playUri = Uri.parse(path);
            }
        }
        // Fades this activity in; the 0 means the previous screen gets no exit animation.
        overridePendingTransition(R.anim.ops_a_activity_alpha_action_in, 0);
        pvPlayerView.setPlayerListener(new ExPlayerHelper.OnPlayerListener() {
            @Override public void onControllerVisibilityChange(int visibility) {
                // fillAfter keeps the top bar where the animation ends, so it stays shown or
                // hidden until the controller toggles again.
                if (visibility == View.VISIBLE) {
                    new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_down_current).setInterpolator(
                            new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
                } else {
                    new AnimationUtil(getApplicationContext(), R.anim.ops_a_translate_up).setInterpolator(
                            new LinearInterpolator()).setFillAfter(true).startAnimation(layoutTop);
                }
            }

            @Override public void onReady() {
            }
        });
        play();
    }

    /**
     * Only the back button is handled, and it closes the screen.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.btn_back_app) {
            finish();
        }
    }

    /**
     * Can be called again with the same playUri; it does nothing when no URI was parsed.
     */
    public void play() {
        if (playUri != null) {
            pvPlayerView.play(playUri);
        }
    }

    /**
     * The player is released after the superclass teardown, so it stays valid until the activity
     * is destroyed.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        pvPlayerView.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        pvPlayerView.onPause();
    }

    @Override public void onResume() {
        super.onResume();
        pvPlayerView.onResume();
    }

    @Override public void onStart() {
        super.onStart();
        pvPlayerView.onStart();
    }

    @Override public void onStop() {
        super.onStop();
        pvPlayerView.onStop();
    }

    /**
     * Uses the current I18NHelper locale, like the picker screen. If building that context throws,
     * it falls back to the plain context.
     */
    @Override public void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(LanguageUtils.attachLanguages(newBase,
                    new Locale(I18NHelper.getCurrentI18NItem().getLocale())));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            super.attachBaseContext(newBase);
        }
    }
}
