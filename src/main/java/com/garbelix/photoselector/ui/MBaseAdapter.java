/*
 * Keeps its own models list and serves getCount, getItem and getItemId from it; subclasses supply
 * getView.
 */
package com.garbelix.photoselector.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of models that update replaces.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> models;

    public MBaseAdapter(Context context, ArrayList<T> models) {
        this.context = context;
        // A null list becomes an empty one, so update and getCount never meet null. A list that is
        // passed in is kept rather than copied, so update clears the caller's own list.
        this.models = models == null ? new ArrayList<T>() : models;
    }

    /**
     * Clears the held list and copies the new items in; null only empties the adapter.
     */
    public void update(List<T> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever update reorders the list.
        return position;
    }
}
