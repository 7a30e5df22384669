/*
 * Feeds Category objects to a grid through ArrayAdapter, which holds the list and answers getItem.
 * getView only fills in each cell's text and reuses the views the grid hands back.
 */
package com.welreria.googleshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welreria.googleshopping.R;
import com.welreria.googleshopping.model.Category;

import java.util.ArrayList;

/**
 * Category grid: each cell, inflated from the given layout, shows the category's name.
 */
public class CategoryAdapter extends ArrayAdapter<Category> {
    private int layout;

    public CategoryAdapter(Context context, int layout, ArrayList<Category> categories) {
        super(context, layout, categories);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid hands back cells already inflated from this layout, so only a null convertView
        // is inflated; false leaves attaching to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.category_name)).setText(getItem(position).getName());
        return convertView;
    }
}
