/*
 * Adapts a list of CurrencyModel entries for a spinner: both the closed view and each drop-down
 * row reuse the TextView the base ArrayAdapter inflates and replace its text with the entry's
 * currency field, with drop-down rows also drawn in black.
 */
package com.dratara.maps.appsence.currencyconverter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinAdapter extends ArrayAdapter<CurrencyModel> {
    private Context context;
    private ArrayList<CurrencyModel> model;

    /**
     * The resource id must lay out a single TextView, because getView and getDropDownView cast the
     * base view to TextView.
     */
    public SpinAdapter(Context context, int textViewResourceId, ArrayList<CurrencyModel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        model = objects;
    }

    @Override
    public int getCount() {
        return model.size();
    }

    @Override
    public CurrencyModel getItem(int i) {
        return model.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an item's id changes when the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);

        label.setText(model.get(position).currency);

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);

        label.setTextColor(Color.BLACK);
        label.setText(model.get(position).currency);
        return label;
    }
}
