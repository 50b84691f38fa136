/*
 * Supplies the outcome handlers of PhotoSelectorBaseActivity. init sets up the image loader and
 * then loads the photo data. A multi-pick finish and a single tap both end in the same result
 * intent. The two listener interfaces declared here are the callbacks through which a
 * SelectorDomain delivers albums and photos.
 */
package com.garbelix.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The selector as the pickers start it: the chosen media go back as the result ("photos", with
 * the "item_id" and "TYPE" it was started with); leaving without choosing cancels.
 */
public class PhotoSelectorActivity extends PhotoSelectorBaseActivity {

    public interface OnLocalAlbumListener {
        void onAlbumLoaded(List<AlbumModel> albums);
    }

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModel> photos);
    }

    @Override
    public void init() {
        ImageLoaderHelper.initImageLoader(this);
        initPhotoData();
    }

    @Override
    public void onPhotoSelectFinish(ArrayList<PhotoModel> selected) {
        Bundle bundle = new Bundle();
        // Copied into a new ArrayList, so the result holds a serializable list separate from the
        // caller's.
        bundle.putSerializable(SELECTED_PHOTOS, new ArrayList<>(selected));
        // ITEM_ID and TYPE are echoed back unchanged from the starting intent, or null if it had
        // none, so the caller can match the result to its request.
        bundle.putString(ITEM_ID, getIntent().getStringExtra(ITEM_ID));
        bundle.putString(TYPE, getIntent().getStringExtra(TYPE));
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onPhotoSelected(PhotoModel photoModel) {
        // A single tap counts as choosing exactly that one item and finishes at once.
        ArrayList<PhotoModel> one = new ArrayList<>();
        one.add(photoModel);
        onPhotoSelectFinish(one);
    }

    @Override
    public void onPhotoSelectCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
