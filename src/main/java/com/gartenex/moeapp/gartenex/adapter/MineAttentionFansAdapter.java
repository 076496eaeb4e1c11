/*
 * Shows a list of followed users or fans, each with avatar, name, gender icon and a follow toggle.
 * getView binds each row from listEntities and reads the self flag from
 * MineAttentionFansController's list at the same position. Clicking the toggle flips the follow
 * flag in the controller's model, updates the label, sends the change to the server through
 * IndividualController, and broadcasts "com.gartenex.num.refresh" so count displays can update. A
 * logged-out user is sent to the login screen.
 */
package com.gartenex.moeapp.gartenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.controller.IndividualController;
import com.gartenex.moeapp.gartenex.controller.MineAttentionFansController;
import com.gartenex.moeapp.gartenex.fragmentactivity.LoginFragmentActivity;
import com.gartenex.moeapp.gartenex.model.MineAttentionFansModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 我的关注、粉丝适配器
 */
public class MineAttentionFansAdapter extends BaseAdapter {
    private Context context;
    private MineAttentionFansModel.DataEntity dataEntitity;
    private List<MineAttentionFansModel.DataEntity.ListEntity> listEntities;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * uid is passed to attentionFollow as the acting user when a follow is toggled.
     */
    private String uid,type;
    /**
     * Fixed when the adapter is built, so a login after that does not change how rows are bound
     * until a new adapter is made.
     */
    private boolean login_state;

    public MineAttentionFansAdapter(Context context, MineAttentionFansModel.DataEntity dataEntitity, List<MineAttentionFansModel.DataEntity.ListEntity> listEntities
            , ImageLoader imageLoader, DisplayImageOptions options, String uid, String type, boolean login_state) {
        this.context = context;
        this.login_state = login_state;
        this.dataEntitity = dataEntitity;
        this.listEntities = listEntities;
        this.imageLoader = imageLoader;
        this.options = options;
        this.uid = uid;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count comes from listEntities alone, even though getView also indexes the
        // controller's lists.
        return listEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return listEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The holder keeps the four row views so later binds skip findViewById.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mine_follow, null);
            //头像
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView);
            //名字
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            //关注
            holder.textView_attention = (TextView) convertView.findViewById(R.id.textView_attention);
            //性别
            holder.imageView_sex = (ImageView) convertView.findViewById(R.id.imageView_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //将数据填充进去
        final MineAttentionFansModel.DataEntity.ListEntity listEntity = listEntities.get(position);

            if (login_state) {  //登陆的话，要判断是否已关注了
                // Assumes the controller's list holds the same entries, in the same order, as
                // listEntities. Otherwise the self flag would come from a different user than the
                // rest of the row.
                if (MineAttentionFansController.getInstance().getListEntities().get(position).getIsSelf()) {
                    //是自己
                    holder.textView_attention.setVisibility(View.GONE);
                } else {
                    //不是自己
                    holder.textView_attention.setVisibility(View.VISIBLE);
                    if (listEntity.getIsFollow()) {
                        //已关注
                        holder.textView_attention.setText(context.getResources().getString(R.string.mine_attention));
                    } else {
                        //未关注
                        holder.textView_attention.setText(context.getResources().getString(R.string.mine_no_attention));
                    }
                }
            } else {   //没登陆的话，就放未关注
                // Logged-out rows always show the not-followed label, whatever the entry's follow
                // flag is.
                holder.textView_attention.setText(context.getResources().getString(R.string.mine_no_attention));
            }

        //头像
        imageLoader.displayImage(listEntity.getCharX().getAvatar(), holder.circleImageView, options);
        //名字
        holder.textView_name.setText(listEntity.getCharX().getName());
        //性别 0:未知 1:男 2:女
        if (listEntity.getCharX().getGender() == 0) {
            // Gender 0, 1 and 2 each pick an icon. Any other value sets no background, so a reused
            // view keeps the icon it had before.
            holder.imageView_sex.setBackgroundResource(R.mipmap.sex_neutral);
        } else if (listEntity.getCharX().getGender() == 1) {
            holder.imageView_sex.setBackgroundResource(R.mipmap.sex_man);
        } else if (listEntity.getCharX().getGender() == 2) {
            holder.imageView_sex.setBackgroundResource(R.mipmap.sex_woman);
        }

        // A new listener is set on every bind, replacing the one from the view's earlier row. It
        // captures this row's position and listEntity.
        holder.textView_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in branch chooses follow or unfollow from listEntity's flag, but
                // writes the new flag through the controller's dataEntity list at the same
                // position.
                if (login_state) {
                    if (listEntity.getIsFollow()) {
                        //此时为关注，点击后就为未关注了
                        //关注/粉丝有关注、未关注两种状态，点击后要在界面上反映出来
                        MineAttentionFansController.getInstance().getDataEntity().getList().get(position).setIsFollow(false);//设置数据
                        // The label is set straight away, without waiting for the server call
                        // below.
                        holder.textView_attention.setText(context.getResources().getString(R.string.mine_no_attention));//设置界面显示
                        //保存至服务器
                        IndividualController.getInstance().attentionFollow(context, uid, listEntity.get_id(), "0");
                        // Broadcasts on "com.gartenex.num.refresh" with state and type extras, so
                        // receivers registered for that action can update.
                        Intent intent = new Intent("com.gartenex.num.refresh");
                        intent.putExtra("state", "未关注");
                        intent.putExtra("type", "关注");
                        context.sendBroadcast(intent);
                    } else {
                        //此时为未关注，点击后就为关注了
                        MineAttentionFansController.getInstance().getDataEntity().getList().get(position).setIsFollow(true);//设置数据
                        holder.textView_attention.setText(context.getResources().getString(R.string.mine_attention));//设置界面显示
                        //保存至服务器
                        IndividualController.getInstance().attentionFollow(context, uid, listEntity.get_id(), "1");
                        // Following broadcasts state "已关注" with type "粉丝", and unfollowing
                        // broadcasts "未关注" with "关注"; receivers of the action read both extras.
                        Intent intent = new Intent("com.gartenex.num.refresh");
                        intent.putExtra("state", "已关注");
                        intent.putExtra("type", "粉丝");
                        context.sendBroadcast(intent);
                    }
                } else {
                    //未登录，先跳转到登录界面
                    Intent intent = new Intent(context, LoginFragmentActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the four views of item_mine_follow for one recycled row.
     */
    private class ViewHolder {
        private ImageView imageView_sex;
        private CircleImageView circleImageView;
        private TextView textView_name;
        private TextView textView_attention;
    }
}
