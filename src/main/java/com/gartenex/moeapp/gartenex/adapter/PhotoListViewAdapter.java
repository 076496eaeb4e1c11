/*
 * Renders a feed of photo posts, one row each, with the first picture as a full-width square
 * image. Each row also shows the title, the author's avatar and name, a time string, the post text
 * and a picture count. Rows are recycled through a ViewHolder stored in the view's tag, and every
 * bind rewrites all fields so nothing carries over from the row the view last showed. Tapping the
 * author area opens IndividualPageFragmentActivity for that author, passing the author's id.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.fragmentactivity.IndividualPageFragmentActivity;
import com.gartenex.moeapp.gartenex.model.PhotoListModel;
import com.gartenex.moeapp.gartenex.util.OtherUtils;
import com.gartenex.moeapp.gartenex.util.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PhotoListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PhotoListModel.DataEntity> dataEntities;
    private ImageLoader imageLoader;
    private WindowManager manager;
    private DisplayImageOptions options;
    private boolean login_state;

    public PhotoListViewAdapter(Context context, List<PhotoListModel.DataEntity> dataEntities, ImageLoader imageLoader,
                                DisplayImageOptions options, WindowManager manager, boolean login_state) {
        this.context = context;
        this.dataEntities = dataEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        this.manager = manager;
        this.login_state = login_state;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Zero rows when no list was given.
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
        // A new row is inflated and its eight child views cached once; later binds of a recycled
        // row read them from the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_photo_list_view, null);
            vh.linearLayout_other_info = (LinearLayout) convertView.findViewById(R.id.linearLayout_other_info);
            vh.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView);
            vh.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            vh.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            vh.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            vh.textView_info = (TextView) convertView.findViewById(R.id.textView_info);
            vh.textView_num = (TextView) convertView.findViewById(R.id.textView_num);
            vh.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        int screen_width = OtherUtils.obtainScreenSize("width", manager);
        // Declared final so the click listener below can capture this row's entry.
        final PhotoListModel.DataEntity dataEntity = dataEntities.get(position);
        // Both sides equal the screen width, e.g. 1080 x 1080 on a 1080-pixel-wide screen.
        vh.imageView.setLayoutParams(new FrameLayout.LayoutParams(screen_width, screen_width));
        // Only the first picture is shown, so an entry with no pictures throws here.
        imageLoader.displayImage(dataEntity.getPics().get(0).getUrl(), vh.imageView, options);
        vh.textView_title.setText(dataEntity.getName());

        // The avatar is read through getUser().getCharX() and loaded with the same display options
        // as the main picture.
        imageLoader.displayImage(dataEntity.getUser().getCharX().getAvatar(), vh.circleImageView, options);
        vh.textView_name.setText(dataEntity.getUser().getCharX().getName());
        vh.textView_time.setText(TimeUtils.getNewTime(dataEntity.getCreatedate()));
        vh.textView_info.setText(dataEntity.getText());
        // The label is the picture count plus "P", e.g. three pictures show "3P".
        vh.textView_num.setText(dataEntity.getPics().size() + "P");

        // A new listener is set on every bind and replaces the one from the row this view showed
        // before, so a tap always refers to the current position's author.
        vh.linearLayout_other_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndividualPageFragmentActivity.class);
                // The author's id travels under the extra key "id", which the opened activity must
                // read by that same key.
                intent.putExtra("id", dataEntity.getUser().get_id());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView textView_title, textView_name, textView_time, textView_info, textView_num;
        private ImageView imageView;
        private CircleImageView circleImageView;
        private LinearLayout linearLayout_other_info;
    }

}
