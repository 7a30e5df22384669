/*
 * Feeds FavoriteItem objects to a list through ArrayAdapter. getView fills in only the title, so
 * the stored id and description stay off screen.
 */
package com.welreria.googleshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.database.FavoriteItem;

import java.util.List;

/**
 * Favorites list: each row, inflated from the given layout, shows the favorite's title.
 */
public class StoryListAdapter extends ArrayAdapter<FavoriteItem> {
    private int layout;

    public StoryListAdapter(Context context, int layout, List<FavoriteItem> favorites) {
        super(context, layout, favorites);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a null convertView is inflated from the stored
        // layout, and the parent is left to attach it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(getItem(position).getTitle());
        return convertView;
    }
}
