/*
 * Shows the image whose URI string arrives in the PlayUri extra, in a black GestureImageView that
 * fills the activity. The image loads through Universal-Image-Loader once the loader has been
 * initialised.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.garbelix.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One image full screen ("PlayUri").
 */
public class PhotoPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoaderHelper.initImageLoader(this);
        GestureImageView view = new GestureImageView(this);
        view.setBackgroundColor(Color.BLACK);
        setContentView(view);
        String uri = getIntent().getStringExtra("PlayUri");
        // Without the extra, the view stays empty and black.
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri, view);
        }
    }
}
