/*
 * Shows the comments on a moe item, one row per CommentsEntity, with the commenter's name, a
 * relative time and the comment text. A comment that replies to someone gets a red "@name" prefix,
 * rendered through Html.fromHtml. All rows share one layout whose child views are cached in a
 * holder kept as the row's tag.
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
import com.gartenex.moeapp.gartenex.model.MoeDetailModel;
import com.gartenex.moeapp.gartenex.util.StringUtils;
import com.gartenex.moeapp.gartenex.util.TimeUtils;

import java.util.List;

/**
 * 萌物的评论列表适配器
 *
 */
public class MoeDetailCommentListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows, so getItem and getView are never reached.
     */
    private List<MoeDetailModel.DataEntity.CommentsEntity> commentsEntities;
    private LayoutInflater inflater;

    public MoeDetailCommentListViewAdapter(Context context, List<MoeDetailModel.DataEntity.CommentsEntity> commentsEntities) {
        this.context = context;
        this.commentsEntities = commentsEntities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return commentsEntities != null ? commentsEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentsEntities.get(position);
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
            convertView = inflater.inflate(R.layout.item_photo_detail_comment, null);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoeDetailModel.DataEntity.CommentsEntity m = commentsEntities.get(position);

        // When a reply target is present, the content is prefixed with the target in red. For
        // example, reply user "abc" and content "hi" show a red "@abc", then a space, then "hi".
        if (StringUtils.isNotNull(m.getReplyuser())) {
            holder.textView_content.setText(Html.fromHtml("<font color = #b42a42>" + "@" + m.getReplyuser() + "</font>"+ " " + m.getContent()));
        } else {
            // Plain comments are set as unstyled text.
            holder.textView_content.setText(m.getContent());
        }
        holder.textView_name.setText(m.getUser());
        holder.textView_time.setText(TimeUtils.getNewTime(m.getDatetime()));
        return convertView;
    }

    /**
     * Caches the row's name, time and content views between binds.
     */
    private class ViewHolder {
        private TextView textView_name;
        private TextView textView_time;
        private TextView textView_content;
    }
}
