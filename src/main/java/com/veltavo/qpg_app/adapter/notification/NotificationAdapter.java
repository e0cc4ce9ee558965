/*
 * Shows a list of notification messages in an Android list view, one row per message with title,
 * content and creation time inside a container that gets a shadow through the hosting activity.
 * setListData replaces the list reference that getCount, getItem and getView all read, without
 * notifying the view. getView inflates a row once, stores its view holder as the tag, and reuses
 * that holder for recycled rows. Every field is written on every call, so a reused row never keeps
 * text from an earlier message.
 */
package com.veltavo.qpg_app.adapter.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.entity.MineNotificationEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Held by reference and replaced wholesale by setListData.
     */
    private List<MineNotificationEntity.ListBean> mList;
    /**
     * Must be a BaseActivity, because getView casts it for the shadow call.
     */
    private  Context mContext;
    public NotificationAdapter(Context context) {
        this.mContext = context;
    }

    public void setListData(List<MineNotificationEntity.ListBean> list){
        this.mList=list;
    }
    @Override
    public int getCount() {
        // A null or empty list yields zero rows rather than an exception.
        return (mList == null || mList.size() == 0) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notification, null);
            holder.mRl_notification = (RelativeLayout) convertView.findViewById(R.id.rl_notification);
            holder.mTv_notification_title = (TextView) convertView.findViewById(R.id.tv_notification_title);
            holder.mTv_notification_content = (TextView) convertView.findViewById(R.id.tv_notification_content);
            holder.mTv_notification_time = (TextView) convertView.findViewById(R.id.tv_notification_time);
            // Saving the holder as the tag is what lets the reuse branch above skip the
            // findViewById lookups on recycled rows.
            convertView.setTag(holder);
        }
        MineNotificationEntity.ListBean listBean = mList.get(position);
        if(!StringUtils.isEmpty(listBean.getMsgTitle())){
            holder.mTv_notification_title.setText(listBean.getMsgTitle());
        }else{
            holder.mTv_notification_title.setText("");
        }
        if(!StringUtils.isEmpty(listBean.getMsgContent())){
            holder.mTv_notification_content.setText(listBean.getMsgContent());
        }else{
            holder.mTv_notification_content.setText("");
        }
        if(!StringUtils.isEmpty(listBean.getMsgCreateTime())){
            holder.mTv_notification_time.setText(listBean.getMsgCreateTime());
        }else{
            holder.mTv_notification_time.setText("");
        }
        ((BaseActivity) mContext).setShadowProperty(holder.mRl_notification, "#100e4521", "#ffffff");
        return convertView;
    }

    class ViewHolder {
        RelativeLayout mRl_notification;
        TextView mTv_notification_title;
        TextView mTv_notification_content;
        TextView mTv_notification_time;
    }
}
