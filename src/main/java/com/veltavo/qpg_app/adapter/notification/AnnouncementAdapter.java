/*
 * Shows a list of announcement entries in an Android list view, one row per entry. setListData
 * only swaps the list reference that getCount, getItem and getView read, and does not notify the
 * view. getView fills a row's title, content and creation time, and gives its container a shadow
 * through the hosting activity.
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
import com.veltavo.qpg_app.entity.MineProclamationEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and replaced wholesale by each setListData call.
     */
    private List<MineProclamationEntity.ListBean> mList;
    /**
     * Must be a BaseActivity, because getView casts it to call setShadowProperty; it also supplies
     * the inflater.
     */
    private  Context mContext;
    public AnnouncementAdapter(Context context) {
        this.mContext = context;
    }

    public void setListData(List<MineProclamationEntity.ListBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the view can be shown before any
        // data arrives.
        return (mList == null || mList.size() == 0) ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return  mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A holder is reused only when the recycled view carries one as its tag; otherwise a fresh
        // row is inflated and its four views are looked up.
        if (convertView!=null&&convertView.getTag()!=null) {
            holder= (ViewHolder) convertView.getTag();
        }else{
            holder=new ViewHolder();
            // With a null root, the row's root layout attributes are not resolved against a
            // parent.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_announcement,null);
            holder.mRl_announcement= (RelativeLayout) convertView.findViewById(R.id.rl_announcement);
            holder.mTv_announcement_title= (TextView) convertView.findViewById(R.id.tv_announcement_title);
            holder.mTv_announcement_content= (TextView) convertView.findViewById(R.id.tv_announcement_content);
            holder.mTv_announcement_time= (TextView) convertView.findViewById(R.id.tv_announcement_time);
        }
         MineProclamationEntity.ListBean listBean = mList.get(position);
        // Each text is written only when its value is non-empty per StringUtils.isEmpty; an empty
        // value leaves the text view showing whatever it already held.
        if(!StringUtils.isEmpty(listBean.getArticleTitle())){
            holder.mTv_announcement_title.setText(listBean.getArticleTitle());
        }
        if(!StringUtils.isEmpty(listBean.getArticleContent())){
            holder.mTv_announcement_content.setText(listBean.getArticleContent());
        }
        if(!StringUtils.isEmpty(listBean.getArticleCreateTime())){
            holder.mTv_announcement_time.setText(listBean.getArticleCreateTime());
        }
        ((BaseActivity)mContext).setShadowProperty(holder.mRl_announcement, "#100e4521", "#ffffff");
        return convertView;
    }

    class ViewHolder{
        RelativeLayout mRl_announcement;
        TextView mTv_announcement_title;
        TextView mTv_announcement_content;
        TextView mTv_announcement_time;
    }
}
