/*
 * Binds a list of ShopDetailMoeModel entries into grid cells showing a square picture, a name and
 * a price. It uses the same item_new_gridview layout and the same steps as NewGridViewAdapter. A
 * recycled cell returns its cached child views from the tag, and the picture side is recomputed
 * from the screen width on each bind. The price is trimmed of one trailing zero before being
 * reprinted as a float.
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
import com.gartenex.moeapp.gartenex.model.ShopDetailMoeModel;
import com.gartenex.moeapp.gartenex.util.OtherUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopDetailMoeGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ShopDetailMoeModel.DataEntity> dataEntities;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Read on every getView call to get the current screen width.
     */
    private WindowManager manager;

    public ShopDetailMoeGridViewAdapter(Context context, List<ShopDetailMoeModel.DataEntity> dataEntities,
                                        ImageLoader imageLoader, DisplayImageOptions options, WindowManager manager) {
        this.context = context;
        this.dataEntities = dataEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        this.manager = manager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With no list, the grid has no cells.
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
        // Inflation and view lookup run only for a fresh cell; a reused one gets its holder back
        // via getTag.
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

        // Integer division: a 720-pixel-wide screen gives (720 - 33) / 2 = 343 pixels per side.
        vh.imageView.setLayoutParams(new FrameLayout.LayoutParams((screen_width - 33) / 2, (screen_width - 33) / 2));
        // An entry whose picture list is empty throws at get(0).
        imageLoader.displayImage(dataEntities.get(position).getPics().get(0).getUrl(), vh.imageView, options);
        vh.textView.setText(dataEntities.get(position).getName());

        String price = dataEntities.get(position).getPrice();

        // "8.90" parses to "8.9", and 4 - 1 = 3, so the trailing zero is cut before display; "8.99"
        // keeps its last digit. A price that is not numeric throws.
        if ((price.length() - ("" + Float.parseFloat(price)).indexOf(".")) == 3 && price.endsWith("0")) {
            price = price.substring(0, price.length() - 1);
        }

        // Printed via Float's string form, so a price of "8" shows as "￥ 8.0".
        vh.textView_price.setText("￥ " + ("" + Float.parseFloat(price)));

        return convertView;
    }

    public class ViewHolder {
        private ImageView imageView;
        private TextView textView, textView_price;
    }
}
