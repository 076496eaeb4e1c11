/*
 * Binds a list of MineListModel entries to three row layouts (photo, moe and shop), chosen from
 * each entry's numeric type code. getItemViewType maps the type code to view type 0, 1 or 2.
 * getView inflates that type's layout only when no recycled row is supplied. It caches the child
 * views in a holder stored as the row's tag, then fills them from the entry. Every row shows a
 * relative time from TimeUtils.getNewTime, and its picture is loaded through the shared
 * ImageLoader with the given display options.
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
import com.gartenex.moeapp.gartenex.model.MineListModel;
import com.gartenex.moeapp.gartenex.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/***
 * 个人中心列表适配器
 *
 */
public class MineListAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Entries to show. getCount, getItem, getItemViewType and getView all index into this list, so
     * it must not be null.
     */
    private List<MineListModel.DataEntity> dataEntities;
    private LayoutInflater inflater;

    public MineListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<MineListModel.DataEntity> dataEntities) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.dataEntities = dataEntities;
        // The inflater is created once here and reused by getView for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dataEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes if entries before it are added
        // or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0, 1 and 2), so the
        // list recycles a row only into a row of the same layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes 0, 4 and 7 use the photo layout, codes 1, 2 and 6 the moe layout, and codes 3
        // and 8 the shop layout.
        if (dataEntities.get(position).getType() == 0 || dataEntities.get(position).getType() == 4 || dataEntities.get(position).getType() == 7) {
            return 0;
        } else if (dataEntities.get(position).getType() == 1 || dataEntities.get(position).getType() == 2 || dataEntities.get(position).getType() == 6) {
            return 1;
        } else if (dataEntities.get(position).getType() == 3 || dataEntities.get(position).getType() == 8) {
            return 2;
        }
        // Any other type code falls through to BaseAdapter's default of 0, so it is shown with the
        // photo layout.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder for this row's view type is assigned below; the other two stay null and
        // are never read.
        ViewPhotoHolder holder_photo = null;
        ViewMoeHolder holder_moe = null;
        ViewShopHolder holder_shop = null;
        int type = getItemViewType(position);
        // A new row inflates its type's layout, looks up its child views once and keeps them in
        // the view's tag for later reuse.
        if (convertView == null) {
            switch (type) {
                case 0:
                    // Passing the parent with attachToRoot false lets the layout's root parameters
                    // be resolved against the list without adding the row to it.
                    convertView = inflater.inflate(R.layout.item_mine_list_photo, parent, false);
                    holder_photo = new ViewPhotoHolder();
                    holder_photo.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
                    holder_photo.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
                    holder_photo.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    holder_photo.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
                    holder_photo.textView_describe = (TextView) convertView.findViewById(R.id.textView_describe);
                    holder_photo.textView_num = (TextView) convertView.findViewById(R.id.textView_num);
                    convertView.setTag(holder_photo);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_mine_list_moe, parent, false);
                    holder_moe = new ViewMoeHolder();
                    holder_moe.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
                    holder_moe.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
                    holder_moe.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    holder_moe.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
                    holder_moe.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
                    holder_moe.textView_describe = (TextView) convertView.findViewById(R.id.textView_describe);
                    convertView.setTag(holder_moe);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_mine_list_shop, parent, false);
                    holder_shop = new ViewShopHolder();
                    holder_shop.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
                    holder_shop.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
                    holder_shop.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    holder_shop.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
                    holder_shop.textView_goodstotal = (TextView) convertView.findViewById(R.id.textView_goodstotal);
                    holder_shop.textView_tags = (TextView) convertView.findViewById(R.id.textView_tags);
                    convertView.setTag(holder_shop);
                    break;
            }
        } else {
            // A recycled row always has the same view type as this position, so its tag holds the
            // matching holder class.
            switch (type) {
                case 0:
                    holder_photo = (ViewPhotoHolder) convertView.getTag();
                    break;
                case 1:
                    holder_moe = (ViewMoeHolder) convertView.getTag();
                    break;
                case 2:
                    holder_shop = (ViewShopHolder) convertView.getTag();
                    break;
            }
        }

        MineListModel.DataEntity m = dataEntities.get(position);

        switch (type) {
            case 0:
                holder_photo.textView_title.setText(m.getName());
                // The picture count gets a "P" suffix, so a count of 12 shows as "12P".
                holder_photo.textView_num.setText(m.getPictotal() + "P");
                holder_photo.textView_describe.setText(m.getContent());
                holder_photo.textView_type.setText(m.getText());
                holder_photo.textView_time.setText(TimeUtils.getNewTime(m.getCreatedate()));
                imageLoader.displayImage(m.getPic(), holder_photo.imageView, options);
                break;
            case 1:
                String price = m.getPrice();
                // A trailing zero is dropped when two characters follow the position of the
                // decimal point in the float's text. For example "12.50" parses to 12.5, the point
                // is at index 2, and 5 - 2 = 3, so the text becomes "12.5". The price text must
                // parse as a float.
                if (price.length() - ("" + Float.parseFloat(price)).indexOf(".") == 3 && price.endsWith("0")) {
                    price = (price.substring(0, price.length() - 1));
                }
                // The price is parsed again for display, so it appears in Float's text form; for
                // example "12.5" shows as "￥ 12.5" and "8" shows as "￥ 8.0".
                holder_moe.textView_price.setText("￥ " + Float.parseFloat(price));
                holder_moe.textView_name.setText(m.getShop());
                holder_moe.textView_type.setText(m.getText() + "");
                holder_moe.textView_time.setText(TimeUtils.getNewTime(m.getCreatedate()));
                holder_moe.textView_describe.setText(m.getName());
                imageLoader.displayImage(m.getPic(), holder_moe.imageView, options);
                break;
            case 2:
                holder_shop.textView_title.setText(m.getName());
                // The goods total sits between two string resources, as prefix and suffix.
                holder_shop.textView_goodstotal.setText(context.getResources().getString(R.string.you) + m.getGoodstotal() + context.getResources().getString(R.string.much));
                // Each tag becomes an HTML font span coloured with "#" plus the tag's colour, and
                // a full-width space comes before every span after the first. For example, two
                // tags A and B give a span for A, a full-width space, then a span for B. With no
                // tags the string stays empty.
                String tags = "";
                for (int i = 0; i < m.getTagsEntities().size(); i++) {
                    if (i == 0) {
                        tags = "<font color=#" + m.getTagsEntities().get(i).getColor() + ">" + m.getTagsEntities().get(i).getName() + "</font>";
                    } else if (i == m.getTagsEntities().size()) {
                        tags += "　<font color=#" + m.getTagsEntities().get(i).getColor() + ">" + m.getTagsEntities().get(i).getName() + "</font>";
                    } else {
                        tags += "　<font color=#" + m.getTagsEntities().get(i).getColor() + ">" + m.getTagsEntities().get(i).getName() + "</font>";
                    }
                }
                // Html.fromHtml turns the font spans into coloured styled text for the tags row.
                holder_shop.textView_tags.setText(Html.fromHtml(tags));
                holder_shop.textView_type.setText(m.getText() + "");
                holder_shop.textView_time.setText(TimeUtils.getNewTime(m.getCreatedate()));
                imageLoader.displayImage(m.getPic(), holder_shop.imageView, options);
                break;
        }
        return convertView;
    }

    /**
     * Holds the photo layout's child views so that recycled rows skip findViewById.
     */
    private class ViewPhotoHolder {
        private TextView textView_type;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_title;
        private TextView textView_describe;
        private TextView textView_num;
    }

    /**
     * Holds the moe layout's child views, including the price and shop name.
     */
    private class ViewMoeHolder {
        private TextView textView_type;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_price;
        private TextView textView_name;
        private TextView textView_describe;
    }

    /**
     * Holds the shop layout's child views, including the goods total and the tags line.
     */
    private class ViewShopHolder {
        private TextView textView_type;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_title;
        private TextView textView_goodstotal;
        private TextView textView_tags;
    }
}
