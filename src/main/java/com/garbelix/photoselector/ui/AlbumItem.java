/*
 * Builds the album row in code as a horizontal LinearLayout holding two text views. update rebinds
 * them to an AlbumModel, so one row can be reused for different albums.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbelix.photoselector.model.AlbumModel;

/**
 * A row of the album list: the album's name and count; the chosen album is highlighted.
 */
public class AlbumItem extends LinearLayout {
    private final TextView name;
    private final TextView count;

    public AlbumItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels; e.g. density 2.0 gives 24 px, used on every side and as the
        // gap before the count.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        count = new TextView(context);
        count.setTextColor(Color.GRAY);
        count.setPadding(pad, 0, 0, 0);
        addView(name);
        addView(count);
    }

    public void update(AlbumModel album) {
        name.setText(album.getName());
        count.setText(String.valueOf(album.getCount()));
        // Light blue when the album is checked, white otherwise. It is set on every update, so a
        // reused row does not keep an old highlight.
        setBackgroundColor(album.isCheck() ? 0xFFE3F2FD : Color.WHITE);
    }
}
