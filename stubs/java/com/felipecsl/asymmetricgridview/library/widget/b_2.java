// Adapter onto the real AsymmetricGridView 2.0.1: the item adapter of the 1.x API under its obfuscated name (a(int) = getItem, a(int, View, ViewGroup) = getActualView); the grid shows it through the real AsymmetricGridViewAdapter.
package com.felipecsl.asymmetricgridview.library.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

import java.util.List;

public abstract class b_2<T extends AsymmetricItem> extends BaseAdapter {

    protected final Context context;
    protected final AsymmetricGridView listView;
    protected final List<T> items;

    public b_2(Context context, AsymmetricGridView listView, List<T> items) {
        this.context = context;
        this.listView = listView;
        this.items = items;
    }

    /** getItem */
    public T a(int position) {
        return items.get(position);
    }

    /** getActualView */
    public abstract View a(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return a(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return a(position, convertView, parent);
    }
}
