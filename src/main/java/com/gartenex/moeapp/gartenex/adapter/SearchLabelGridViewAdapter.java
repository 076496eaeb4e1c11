/*
 * Fills a grid with one text cell per search label and colours each cell from the Boolean at the
 * same index of labelState. getView reuses recycled cells through a ViewHolder kept in the view
 * tag, so each cell is inflated and looked up only once. Both lists are held by the references
 * passed in, so changes the caller makes to them appear when the grid redraws.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.model.SearchLabelModel;

import java.util.List;

/**
 * Grid of search labels. labelState runs parallel to the labels, and the one marked true is shown
 * in red.
 */
public class SearchLabelGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<SearchLabelModel.DataEntity> dataEntities;
    /**
     * Read by index alongside dataEntities, so it needs at least as many entries as there are
     * labels. Each entry must be non-null, because getView unboxes it.
     */
    private List<Boolean> labelState;
    private LayoutInflater inflater;

    public SearchLabelGridViewAdapter(Context context, List<SearchLabelModel.DataEntity> dataEntities,
                                      List<Boolean> labelState) {
        this.context = context;
        this.dataEntities = dataEntities;
        this.labelState = labelState;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception. getItem and getView have no
        // such guard and rely on getCount keeping positions in range.
        return dataEntities != null ? dataEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // First use of a cell: inflate the layout, find the TextView once and store it in the tag
        // for later reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_label, null);
            vh.textView_label = (TextView) convertView.findViewById(R.id.textView_label);
            convertView.setTag(vh);
        } else {
            // Recycled cell: the tag set on first use already holds its TextView.
            vh = (ViewHolder) convertView.getTag();
        }

        // With labels A, B and C and labelState false, true, false, only B's cell is drawn in
        // main_color_red, and the others use shop_item_title.
        vh.textView_label.setText(dataEntities.get(position).getName());
        // Both colours are set, so a recycled cell does not keep the previous label's colour.
        if (labelState.get(position)) {
            vh.textView_label.setTextColor(context.getResources().getColor(R.color.main_color_red));
        } else {
            vh.textView_label.setTextColor(context.getResources().getColor(R.color.shop_item_title));
        }
        return convertView;
    }

    /**
     * Holds the cell's TextView so that recycled cells skip findViewById.
     */
    private class ViewHolder {
        private TextView textView_label;
    }
}
