/*
 * Adapts a list of the user's published entries to three row layouts: photo, moe and shop.
 * getItemViewType folds each entry's numeric type into one of three view types. getView uses that
 * value to inflate or recover the matching holder and to choose which fields to fill. Rows are
 * recycled through the holder kept in the view tag, and images load through the supplied
 * ImageLoader with shared options.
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
import com.gartenex.moeapp.gartenex.controller.IndividualController;
import com.gartenex.moeapp.gartenex.model.IndividualListModel;
import com.gartenex.moeapp.gartenex.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 个人界面界面数据的适配器
 */
public class IndividualListAdapter extends BaseAdapter {
    /**
     * Used for the inflater and for the string resources in the shop rows.
     */
    private Context context;
    /**
     * The adapter reads this list live on every call, so edits to it show once the list view
     * redraws.
     */
    private List<IndividualListModel.DataEntity> dataEntities;
    private LayoutInflater inflater;
    /**
     * The same options are applied to every displayImage call in getView.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    public IndividualListAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options, List<IndividualListModel.DataEntity> dataEntities) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.dataEntities = dataEntities;
        // The inflater is built once here and not on each getView call.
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
        // The position doubles as the id, so an id does not stay with an entry when the list
        // changes.
        return position;
    }

    /**
     * 返回所有item的类型个数
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here 0 to 2.
        // ListView uses it to keep one pool of recycled views per type.
        return 3;
    }

    /**
     * @return 不同的type对应的值
     */
    @Override
    public int getItemViewType(int position) {
        // Entry types 0, 4 and 7 map to 0 (photo), types 1, 2 and 6 to 1 (moe), and types 3 and 8
        // to 2 (shop). Any other type falls to BaseAdapter's default of 0. For example, type 6
        // gives 1, and type 5 gives 0, so it is drawn with the photo layout.
        return dataEntities.get(position).getType() == 0 || dataEntities.get(position).getType() == 4
                || dataEntities.get(position).getType() == 7 ? 0
                : dataEntities.get(position).getType() == 1 || dataEntities.get(position).getType() ==
                2 || dataEntities.get(position).getType() == 6 ?
                1 : dataEntities.get(position).getType() == 3 || dataEntities.get(position).getType() ==
                8 ? 2 : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewPhotoHolder holder_photo = null;
        ViewMoeHolder holder_moe = null;
        ViewShopHolder holder_shop = null;
        // The view type picks both the layout to inflate and the holder to use. ListView passes
        // back only a convertView made for the same view type, so the tag cast below matches that
        // holder class.
        int type = getItemViewType(position);

        //如果缓存convertView为空,则需要创建View
        if (convertView == null) {
            // Each case inflates its layout against parent only for layout params (attachToRoot
            // false). It stores the holder as the tag so findViewById runs once per row view and
            // not on every bind.
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_mine_list_photo, parent, false);
                    holder_photo = new ViewPhotoHolder();
                    holder_photo.textView_type = (TextView) convertView.findViewById(R.id.textView_type);
                    holder_photo.textView_num = (TextView) convertView.findViewById(R.id.textView_num);
                    holder_photo.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
                    holder_photo.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    holder_photo.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
                    holder_photo.textView_describe = (TextView) convertView.findViewById(R.id.textView_describe);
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
            // Recycled views already carry their holder, so no lookup is repeated.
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
        //设置数据
        IndividualListModel.DataEntity dataEntity = dataEntities.get(position);
        // Only the holder for this type is non-null, and each case fills only that one. The four
        // fields shared by every layout (type text, time, title or name, image) are set in each
        // case.
        switch (type) {
            case 0:
                //我发布的(type 0,4,7)
                //标题
                holder_photo.textView_title.setText(dataEntity.getName());
                //图片数
                holder_photo.textView_num.setText("" + dataEntity.getPictotal() + "P");
                //介绍
                holder_photo.textView_describe.setText(dataEntity.getContent());
                //类型
                holder_photo.textView_type.setText(dataEntity.getText());
                //时间
                holder_photo.textView_time.setText(TimeUtils.getNewTime(dataEntity.getCreatedate()));
                //图像
                imageLoader.displayImage(dataEntity.getPic(), holder_photo.imageView, options);
                break;
            case 1:
                String price_s = dataEntity.getPrice();
                // Compares the raw string length with the position of the point in the float's
                // text, and drops a trailing zero when the result is 3. For "12.50" this gives
                // 5 - 2 = 3, so the string becomes "12.5". "12.55" and "12.5" stay unchanged.
                // A null or non-numeric price throws.
                int num = price_s.length() - ((""+Float.parseFloat(price_s)).indexOf("."));
                if (num == 3 && price_s.endsWith("0")){
                    price_s = price_s.substring(0, price_s.length() - 1);
                }
                //我发布的(type 1,2,6)
                //价格
                holder_moe.textView_price.setText("￥ " + Float.parseFloat(price_s));
                //detail内名称
                holder_moe.textView_name.setText(dataEntity.getShop());
                //类型
                holder_moe.textView_type.setText("" + dataEntity.getText());
                //时间
                holder_moe.textView_time.setText(TimeUtils.getNewTime(dataEntity.getCreatedate()));
                //标题
                holder_moe.textView_describe.setText(dataEntity.getName());
                //图像
                imageLoader.displayImage(dataEntity.getPic(), holder_moe.imageView, options);
                break;
            case 2:
                //我发布的(type 3,8)
                //标题
                holder_shop.textView_title.setText(dataEntity.getName());
                //赞数
                holder_shop.textView_goodstotal.setText(context.getResources().getString(R.string.you) + dataEntity.getGoodstotal() + context.getResources().getString(R.string.much));

                // Tags are joined as font spans separated by an ideographic space. getColor must
                // return the colour without its leading "#". tags stays empty when the tag list is
                // empty.
                String tags = "";
                // The tag list is read fresh on every loop pass. For two tags the result is the
                // first span, an ideographic space, then the second span; a single tag gives one
                // span with no separator.
                for (int i = 0; i < dataEntity.getTagsEntities().size(); i++) {
                    if (i == 0) {
                        // Only the first tag has no leading separator. Every later tag, whichever
                        // branch it takes, is appended with the space in front.
                        tags = "<font color=" + "#" + dataEntity.getTagsEntities().get(i).getColor() + ">" + dataEntity.getTagsEntities().get(i).getName() + "</font>";
                    } else if (i == IndividualController.getInstance().getTagsEntities().size()) {
                        tags += "　" + "<font color=" + "#" + dataEntity.getTagsEntities().get(i).getColor() + ">" + dataEntity.getTagsEntities().get(i).getName() + "</font>";
                    } else {
                        tags += "　" + "<font color=" + "#" + dataEntity.getTagsEntities().get(i).getColor() + ">" + dataEntity.getTagsEntities().get(i).getName() + "</font>";
                    }
                }

                // Html.fromHtml turns the font tags into coloured spans. An empty tags string
                // gives empty text.
                holder_shop.textView_tags.setText(Html.fromHtml(tags));
                //类型
                holder_shop.textView_type.setText("" + dataEntity.getText());
                //时间
                holder_shop.textView_time.setText(TimeUtils.getNewTime(dataEntity.getCreatedate()));
                //图像
                imageLoader.displayImage(dataEntity.getPic(), holder_shop.imageView, options);
                break;
        }
        // The returned view keeps its holder tag, so the next call can reuse it.
        return convertView;
    }

    //我的--列表的键合类---针对发布的类型之一（我发布的）
    private class ViewPhotoHolder {
        /**
         * Views of item_mine_list_photo, looked up once when the row is inflated.
         */
        private TextView textView_type;
        private TextView textView_num;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_title;
        private TextView textView_describe;
    }

    //我的--列表的键合类---针对发布的类型之二（我发布的）
    private class ViewMoeHolder {
        /**
         * Views of item_mine_list_moe, including the price field that only this layout has.
         */
        private TextView textView_type;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_price;
        private TextView textView_name;
        private TextView textView_describe;
    }

    //我的--列表的键合类---针对发布的类型之三（我发布的）
    private class ViewShopHolder {
        /**
         * Views of item_mine_list_shop, including the like-count and tag fields.
         */
        private TextView textView_type;
        private TextView textView_time;
        private ImageView imageView;
        private TextView textView_title;
        private TextView textView_goodstotal;
        private TextView textView_tags;
    }
}
