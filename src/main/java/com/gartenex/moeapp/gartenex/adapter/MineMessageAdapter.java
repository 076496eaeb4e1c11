/*
 * Lists message entries in one row layout whose child views are cached in a holder kept as the
 * row's tag. Each row shows a name line built as HTML, a relative time from TimeUtils and the
 * message content. After that, the read flag overrides the name line and sets the text colours of
 * both the name and the content.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.model.MineMessageModel;
import com.gartenex.moeapp.gartenex.util.TimeUtils;

import java.util.List;

public class MineMessageAdapter extends BaseAdapter {

    private Context context;
    private List<MineMessageModel.DataEntity> dataEntities;
    private LayoutInflater inflater;

    public MineMessageAdapter(Context context, List<MineMessageModel.DataEntity> dataEntities) {
        this.context = context;
        this.dataEntities = dataEntities;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder is made together with a new row, or read back from the tag of a recycled row.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, so the root layout parameters in the XML are
            // not resolved against the list.
            convertView = inflater.inflate(R.layout.item_mine_message, null);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MineMessageModel.DataEntity m = dataEntities.get(position);
        // A message whose username equals the system administrator string shows only its title in
        // red. Any other message shows the username in red, then two spaces, then the title.
        if (m.getUsername().equals("系统管理员")) {
            holder.textView_name.setText(Html.fromHtml("<font color = #b42a42>" + m.getTitle() + "</font>"));
        } else {
            holder.textView_name.setText(Html.fromHtml("<font color = #b42a42>" + m.getUsername() + "</font>" + "  " + m.getTitle()));
        }
        holder.textView_time.setText(TimeUtils.getNewTime(m.getCreatedate()));
        holder.textView_content.setText(m.getContent());

        // Read rows replace the name line with a grey username plus title, and this applies to
        // administrator messages as well. Name and content colours are set in both branches because
        // recycled rows would otherwise keep the previous message's colour.
        if (m.getIsRead()) {
            holder.textView_name.setText(Html.fromHtml("<font color = #423c3d>" + m.getUsername() + "</font>" + "  " + m.getTitle()));
            holder.textView_name.setTextColor(context.getResources().getColor(R.color.shop_item_title));
            holder.textView_content.setTextColor(context.getResources().getColor(R.color.shop_item_title));
        } else {
            holder.textView_name.setTextColor(context.getResources().getColor(R.color.shop_item_goodstotal));
            holder.textView_content.setTextColor(context.getResources().getColor(R.color.shop_item_goodstotal));
        }
        return convertView;
    }

    /**
     * Caches the row's three text views between binds.
     */
    private class ViewHolder {
        private TextView textView_name;
        private TextView textView_time;
        private TextView textView_content;
    }
}
