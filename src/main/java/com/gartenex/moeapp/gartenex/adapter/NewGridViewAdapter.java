/*
 * Feeds grid cells from a caller-supplied list of entries, each shown as a square picture, a name
 * and a price. The adapter keeps the list, the image loader, its display options and a window
 * manager from construction. getView reuses a recycled cell through its tagged ViewHolder and
 * sizes the picture from the current screen width. It then hands the first picture's URL to the
 * image loader and prints the price after trimming one trailing zero.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.model.NewListModel;
import com.gartenex.moeapp.gartenex.util.OtherUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so edits to the caller's list show up once the adapter's
     * notifyDataSetChanged is called.
     */
    private List<NewListModel.DataEntity> dataEntities;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private WindowManager manager;

    public NewGridViewAdapter(Context context, List<NewListModel.DataEntity> dataEntities, ImageLoader imageLoader,
                              DisplayImageOptions options, WindowManager manager) {
        this.context = context;
        this.dataEntities = dataEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        this.manager = manager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero cells.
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
        // Views are inflated and looked up only for a fresh cell; the holder is stored as the tag
        // so recycled cells skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_new_gridview, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageView_icon);
            vh.textView = (TextView) convertView.findViewById(R.id.textView_info);
            vh.textView_price = (TextView) convertView.findViewById(R.id.textView_price);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        int screen_width = OtherUtils.obtainScreenSize("width", manager);

        // The side is (width - 33) / 2 in integer math, so a 1080-pixel-wide screen gives 1047 / 2
        // = 523 pixels for both width and height.
        vh.imageView.setLayoutParams(new FrameLayout.LayoutParams((screen_width - 33) / 2, (screen_width - 33) / 2));
        // Only the first picture is shown; an entry with an empty picture list throws here.
        imageLoader.displayImage(dataEntities.get(position).getPics().get(0).getUrl(), vh.imageView, options);
        vh.textView.setText(dataEntities.get(position).getName());

        String price = dataEntities.get(position).getPrice();

        // Compares the raw string's length with the dot position in the parsed float's text.
        // "12.50" parses to "12.5", and 5 - 2 = 3, so the trailing zero is cut; "12.34" keeps its
        // last digit. The price must parse as a float or this throws.
        if ((price.length() - ("" + Float.parseFloat(price)).indexOf(".")) == 3 && price.endsWith("0")) {
            price = price.substring(0, price.length() - 1);
        }

        // The shown text is Float's own string form, so "12" becomes "12.0" and "12.50" becomes
        // "12.5".
        vh.textView_price.setText("￥ " + ("" + Float.parseFloat(price)));

        return convertView;
    }

    public class ViewHolder {
        private ImageView imageView;
        private TextView textView, textView_price;
    }
}
