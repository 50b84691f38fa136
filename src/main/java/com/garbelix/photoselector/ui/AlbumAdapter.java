/*
 * List adapter that shows each AlbumModel in an AlbumItem view.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garbelix.photoselector.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends MBaseAdapter<AlbumModel> {
    public AlbumAdapter(Context context, ArrayList<AlbumModel> models) {
        super(context, models);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumItem albumItem = null;

        // A recycled view is cast to AlbumItem, so every view this adapter receives must be one it
        // created; update then rebinds it to the album at this position.
        if (convertView == null) {
            convertView = albumItem = new AlbumItem(context);
        } else {
            albumItem = (AlbumItem) convertView;
        }

        albumItem.update(models.get(position));

        return convertView;
    }
}
