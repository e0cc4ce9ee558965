/*
 * Binds voucher entries into rows built from the used-voucher item layout, showing the product
 * name, vendor name, order amount, product image and a coloured state label. getView gathers
 * values from the entry into defaulted locals, checking entry, product and vendor for null one
 * after another. It then sets them on views cached in a tag-held holder. State codes 1, 2 and 3
 * choose the label and colour; any other code displays the unknown label.
 */
package com.veltavo.qpg_app.adapter.mineqg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.MineQGBean;

import java.util.List;

/**
 * 已使用抢购券
 */
public class YetUseFragmentAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Expected non-null, since getCount and getItem read it with no null check.
     */
    private List<MineQGBean.ListEntity> mList;

    /**
     * Made once from the context in the constructor and reused for all row inflation.
     */
    private LayoutInflater inflater;

    public YetUseFragmentAdapter(Context context, List<MineQGBean.ListEntity> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list reference instead of appending to it, and leaves refreshing to the caller.
     */
    public void addData(List<MineQGBean.ListEntity> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // attachToRoot false with the parent supplied resolves the row's root parameters
            // against the list without attaching the row, which the list does itself.
            convertView = inflater.inflate(R.layout.item_yet_use_qg_fragment, viewGroup, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name); //抢购券名称
            holder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2); //商家名称
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price); //抢购券价格
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state); //抢购券状态
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview); //商品图片

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //获取相关数据
        String productName = null;
        String productImg = null;
        String name2 = null;
        double money = 0;
        // These defaults survive a null entry, and state 0 then lands in the unknown branch below.
        int state = 0; //状态：(1=未使用 2=已评论 3=已使用 )
        // Each level is guarded on its own, so with no product the entry's money and state are
        // still shown.
        if(null != mList && mList.size() > 0) {
            MineQGBean.ListEntity listEntity = mList.get(position);
            if(null != listEntity) {
                MineQGBean.ListEntity.ProductEntity product = listEntity.getProduct();
                if(null != product) {
                    productName = product.getProductName();
                    productImg = product.getProductImg();
                    // A product without a vendor leaves name2 null.
                    name2 = product.getVendor() != null ? product.getVendor().getVendorName() : null;
                }
                money = listEntity.getOrderMoney();
                state = listEntity.getState();
            }
        }

        // Empty-string concatenation displays a null name as "null", and formats a double amount,
        // for example 30, as "30.0".
        holder.tvName.setText("" + productName);
        holder.tvName2.setText("" + name2);
        holder.tvPrice.setText("" + money);
        // When the product is absent, the URL passed here is null.
        MyApplication.imageLoader.displayImage(productImg, holder.imageView);

        // For example, state 3 shows 已使用 in credit_available_background. Codes other than 1, 2 and
        // 3, including the default 0, get the unknown label.
        if(state == 1) {
            holder.tvState.setText("未使用");
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.base_theme_color));
        } else if(state == 3) {
            holder.tvState.setText("已使用");
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.credit_available_background));
        } else if(state == 2) {
            holder.tvState.setText("已评论");
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.text_chengse_color));
        } else {
            holder.tvState.setText("未知");
            holder.tvState.setTextColor(mContext.getResources().getColor(R.color.text_chengse_color));
        }

        return convertView;
    }

    /**
     * The row's child views, looked up once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        TextView tvName, tvName2, tvPrice, tvState;
        ImageView imageView;
    }
}
