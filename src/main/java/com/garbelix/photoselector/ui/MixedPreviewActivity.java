/*
 * Reads the PhotoModel list stored under SELECTED_PHOTOS in the starting intent. It builds a
 * vertical column of GestureImageViews inside a ScrollView, one per entry, and
 * Universal-Image-Loader fills each one asynchronously from its final URI. The loader is
 * initialised first because displayImage needs a configured instance. The views are also kept in a
 * list, in order, for getImageViews.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.ImageLoaderHelper;
import com.garbelix.polites.GestureImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the chosen media ("photos"): each one, full width, one under the other.
 */
public class MixedPreviewActivity extends Activity {
    private final List<GestureImageView> views = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoaderHelper.initImageLoader(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.BLACK);
        // A missing extra, or one that is not a list, leaves an empty black screen; a list entry
        // that is not a PhotoModel throws at the cast.
        Object extra = getIntent().getSerializableExtra(PhotoSelectorBaseActivity.SELECTED_PHOTOS);
        if (extra instanceof List) {
            for (Object item : (List<Object>) extra) {
                PhotoModel model = (PhotoModel) item;
                GestureImageView view = new GestureImageView(this);
                // With adjustViewBounds and a MATCH_PARENT width, each view's height follows its
                // image's aspect ratio once the image loads.
                view.setAdjustViewBounds(true);
                list.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                ImageLoader.getInstance().displayImage(model.getFinalUriStr(), view);
                views.add(view);
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /** The views showing the media, in order. */
    public List<GestureImageView> getImageViews() {
        return views;
    }
}
