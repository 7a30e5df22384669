/*
 * Feeds StoryItem products to a grid through ArrayAdapter. getView reuses or inflates a cell from
 * the stored layout and copies the title and subtitle into its two text views; id and url are not
 * shown.
 */
package com.welreria.googleshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.model.StoryItem;

import java.util.ArrayList;

/**
 * Product grid: each cell, inflated from the given layout, shows the product's title and
 * subtitle.
 */
public class StoryAdapter extends ArrayAdapter<StoryItem> {
    private int layout;

    public StoryAdapter(Context context, int layout, ArrayList<StoryItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, because a recycled cell already has both text
        // views.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        // Looked up once because two of its fields are read.
        StoryItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(item.getSubtitle());
        return convertView;
    }
}
