/*
 * Fills one list row per comment with the commenter's name, a time string from
 * TimeUtils.getNewTime and the comment text. Rows are recycled through a ViewHolder kept in each
 * view's tag. A comment that replies to someone gets an "@name" prefix in a fixed highlight color.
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
import com.gartenex.moeapp.gartenex.model.PhotoDetailModel;
import com.gartenex.moeapp.gartenex.util.StringUtils;
import com.gartenex.moeapp.gartenex.util.TimeUtils;

import java.util.List;

public class PhotoDetailCommentListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list itself is kept, and a null list gives zero rows in getCount.
     */
    private List<PhotoDetailModel.DataEntity.CommentsEntity> commentsEntities;

    public PhotoDetailCommentListViewAdapter(Context context, List<PhotoDetailModel.DataEntity.CommentsEntity> commentsEntities) {
        this.context = context;
        this.commentsEntities = commentsEntities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder vh;
        // Inflating and finding child views happen once per new row; reused rows get their holder
        // back from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_photo_detail_comment, null);
            vh.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            vh.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            vh.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PhotoDetailModel.DataEntity.CommentsEntity entity = commentsEntities.get(position);

        // In the reply branch the whole string, including the comment content, goes through
        // Html.fromHtml, so tags in the content are rendered; the other branch sets the content as
        // plain text.
        if (StringUtils.isNotNull(entity.getReplyuser())) {
            vh.textView_content.setText(Html.fromHtml("<font color = #b42a42>@" + entity.getReplyuser() + "</font> "
                    + entity.getContent()));
        } else {
            vh.textView_content.setText(entity.getContent());
        }
        vh.textView_name.setText(entity.getUser());
        vh.textView_time.setText(TimeUtils.getNewTime(entity.getCreatedate()));

        return convertView;
    }

    private class ViewHolder {
        private TextView textView_name, textView_time, textView_content;
    }
}
