/*
 * Shows the picture-and-text entries of a moe detail, one row per ShowsEntity, using one cached
 * row layout. Row i takes its title and text from the shows list at index i and its image URL from
 * the pictures list at the same index. The two lists are therefore read in parallel by position,
 * and the picture loads through the shared ImageLoader with the given options.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.model.MoeDetailModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 萌物详情中的图文详情适配器
 *
 */
public class MoeDetailShowListViewAdapter extends BaseAdapter {

    private Context context;
    private List<MoeDetailModel.DataEntity.ShowsEntity> showsEntities;
    /**
     * Read at the same index as showsEntities, so it needs at least as many entries as
     * showsEntities has.
     */
    private List<MoeDetailModel.DataEntity.ShowsEntity.PicsEntity> picsEntities;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflater;

    public MoeDetailShowListViewAdapter(Context context, List<MoeDetailModel.DataEntity.ShowsEntity> showsEntities, List<MoeDetailModel.DataEntity.ShowsEntity.PicsEntity> picsEntities, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.showsEntities = showsEntities;
        this.picsEntities = picsEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from the shows list alone, and a null list counts as zero rows.
        return showsEntities != null ? showsEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return showsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters in the XML are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_moe_more_thing, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            holder.textView_describe = (TextView) convertView.findViewById(R.id.textView_describe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoeDetailModel.DataEntity.ShowsEntity m = showsEntities.get(position);
        // The picture for row i is the one at index i of the separate pictures list, not one taken
        // from the ShowsEntity itself.
        MoeDetailModel.DataEntity.ShowsEntity.PicsEntity n = picsEntities.get(position);

        // The image loads asynchronously into the row's ImageView using the shared display
        // options.
        imageLoader.displayImage(n.getUrl(), holder.imageView, options);
        holder.textView_title.setText(m.getName());
        holder.textView_describe.setText(m.getText());

        return convertView;
    }

    /**
     * Caches the row's image, title and description views between binds.
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView textView_title;
        private TextView textView_describe;
    }
}
