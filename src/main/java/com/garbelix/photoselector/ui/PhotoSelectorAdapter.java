/*
 * Binds PhotoModel entries to PhotoItem cells for the selector grid and reuses recycled cells. The
 * limited flag changes only through limitSelect and enableSelect, and it affects only cells bound
 * after the change. The caller must therefore refresh the grid, for example with
 * notifyDataSetChanged, for a change to show.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.garbelix.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * The grid of the selector: square items, three a row. Once the limit is reached the unchecked
 * items turn grey (limitSelect) until one is unchecked again (enableSelect).
 */
public class PhotoSelectorAdapter extends MBaseAdapter<PhotoModel> {
    private final int itemWidth;
    private final PhotoItem.onItemClickListener itemClickListener;
    private final PhotoItem.onPhotoItemCheckedListener checkedListener;
    private final boolean checkable;
    private boolean limited = false;

    public PhotoSelectorAdapter(Context context, ArrayList<PhotoModel> models, int screenWidth,
                                PhotoItem.onItemClickListener itemClickListener,
                                PhotoItem.onPhotoItemCheckedListener checkedListener, boolean checkable) {
        super(context, models);
        // Integer division of the screen width; e.g. 1080 px gives 360 px squares, while 1081 px
        // leaves a 1 px remainder.
        this.itemWidth = screenWidth / 3;
        this.itemClickListener = itemClickListener;
        this.checkedListener = checkedListener;
        this.checkable = checkable;
    }

    public void limitSelect() {
        limited = true;
    }

    public void enableSelect() {
        limited = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoItem item;
        // New cells get the fixed square size once; recycled cells keep it.
        if (convertView == null) {
            item = new PhotoItem(context, checkedListener);
            item.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        } else {
            item = (PhotoItem) convertView;
        }
        PhotoModel model = models.get(position);
        // Grey only while the limit is on and this item is unchecked, so chosen items keep their
        // normal colour.
        item.setIsForceGray(limited && !model.isChecked());
        item.setImageDrawable(model);
        item.setSelected(model.isChecked());
        // The position goes with the listener, so a click can be traced back to its model.
        item.setOnClickListener(itemClickListener, position);
        // When checking is not allowed, the checkbox is set to GONE rather than INVISIBLE, so it
        // takes no space in the cell.
        item.findViewById(com.photoselectorforts.R.id.cb_photo_lpsi).setVisibility(checkable ? View.VISIBLE : View.GONE);
        return item;
    }
}
