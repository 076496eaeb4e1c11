/*
 * Lists shops with their logo, name, goods count and a follow toggle label. getView binds each
 * ShopsEntity into a cached holder and attaches a click listener to the toggle. On each click the
 * listener calls ShopDetailController.attentionShop with the stored uid, the shop id and 0 to
 * unfollow or 1 to follow. It then flips the label and the entity's state flag right away, so the
 * next bind of that entity shows the new state.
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
import com.gartenex.moeapp.gartenex.controller.ShopDetailController;
import com.gartenex.moeapp.gartenex.model.MineShopDetailListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MineShopDetailListAdapter extends BaseAdapter {

    private Context context;
    private List<MineShopDetailListModel.DataEntity.ShopsEntity> shopsEntities;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * User id sent with every follow or unfollow request made from a row.
     */
    private String uid;
    private LayoutInflater inflater;

    public MineShopDetailListAdapter(Context context, List<MineShopDetailListModel.DataEntity.ShopsEntity> shopsEntities, ImageLoader imageLoader, DisplayImageOptions options, String uid) {
        this.context = context;
        this.shopsEntities = shopsEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        this.uid = uid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return shopsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return shopsEntities.get(position);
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
            convertView = inflater.inflate(R.layout.item_attention_shop, null);
            holder.imageView_photo = (ImageView) convertView.findViewById(R.id.imageView_photo);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_goodstotal = (TextView) convertView.findViewById(R.id.textView_goodstotal);
            holder.textView_attention = (TextView) convertView.findViewById(R.id.textView_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listener below can capture it; the listener reads and flips this
        // entity's state flag.
        final MineShopDetailListModel.DataEntity.ShopsEntity m = shopsEntities.get(position);

        // The logo object must be non-null, because its URL is read directly.
        imageLoader.displayImage(m.getLogo().getUrl(), holder.imageView_photo, options);
        holder.textView_name.setText(m.getName());
        holder.textView_goodstotal.setText(context.getResources().getString(R.string.you) + m.getGoodstotal() + context.getResources().getString(R.string.much));
        // The label reflects the entity's current state, which earlier clicks may have changed
        // locally.
        holder.textView_attention.setText(context.getResources().getString(m.isState() ? R.string.mine_attention : R.string.mine_no_attention));

        // A new listener replaces the previous one on every bind, so a recycled row toggles the
        // entity it now shows and not the one it showed before.
        holder.textView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A followed shop sends 0, shows the unfollowed label and clears the flag, so the
                // next click follows it again with 1.
                if (m.isState() == true) {
                    ShopDetailController.getInstance().attentionShop(context, uid, m.get_id(), 0);
                    holder.textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
                    holder.textView_attention.setText(context.getResources().getString(R.string.mine_no_attention));
                    m.setState(false);
                } else {
                    ShopDetailController.getInstance().attentionShop(context, uid, m.get_id(), 1);
                    holder.textView_attention.setBackgroundResource(R.drawable.attention_frame_shape);
                    holder.textView_attention.setText(context.getResources().getString(R.string.mine_attention));
                    m.setState(true);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView_photo;
        private TextView textView_name;
        private TextView textView_goodstotal;
        private TextView textView_attention;
    }
}
