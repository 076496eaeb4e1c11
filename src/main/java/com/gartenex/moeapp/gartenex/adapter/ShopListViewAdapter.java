/*
 * Lists shops, each row showing the logo, the shop name, a goods-count line and its tags as
 * colored text. Rows are recycled through a ViewHolder in the view's tag. Each bind loads the logo
 * URL through the image loader and rebuilds the tag line as HTML font spans, one per tag, which
 * Html.fromHtml turns into styled text.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.controller.ShopController;
import com.gartenex.moeapp.gartenex.model.ShopListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShopListModel.DataEntity> dataEntities;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ShopListViewAdapter(Context context, List<ShopListModel.DataEntity> dataEntities, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.dataEntities = dataEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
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
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_list_view, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            vh.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            vh.textView_goodstotal = (TextView) convertView.findViewById(R.id.textView_goodstotal);
            vh.textView_tags = (TextView) convertView.findViewById(R.id.textView_tags);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ShopListModel.DataEntity entity = dataEntities.get(position);
        // The logo is loaded with the caller's display options; if getLogo() returns null this
        // throws.
        imageLoader.displayImage(entity.getLogo().getUrl(), vh.imageView, options);
        vh.textView_title.setText(entity.getName());
        // The count sits between two string resources, so its wording comes from R.string.you and
        // R.string.much around the raw number.
        vh.textView_goodstotal.setText(context.getResources().getString(R.string.you) + entity.getGoodstotal()
                + context.getResources().getString(R.string.much));
        // Starts empty, so a shop with no tags shows an empty tag line.
        String tagsInfo = "";
        for (int i = 0; i < entity.getTags().size(); i++) {
            if (i == 0) {
                // The color value is inserted unquoted into the attribute, so it must be something
                // Html.fromHtml accepts as a color, such as a name or a hex code.
                tagsInfo = "<font color=" + entity.getTags().get(i).getColor() + ">" + entity.getTags().get(i).getName()
                        + "</font>";
            } else {
                if (i == ShopController.getInstance().getTagsEntities().size()) {
                    tagsInfo = tagsInfo + "　<font color=" + entity.getTags().get(i).getColor() + ">" + entity.getTags().get(i).getName()
                            + "</font>";
                } else {
                    tagsInfo = tagsInfo + "　<font color=" + entity.getTags().get(i).getColor() + ">" + entity.getTags().get(i).getName()
                            + "</font>";
                }
            }
        }

        vh.textView_tags.setText(Html.fromHtml(tagsInfo));

        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView textView_title, textView_goodstotal, textView_tags;
    }
}
