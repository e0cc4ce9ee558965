/*
 * Binds bargain entries into list rows showing the product image, a struck-through normal price,
 * the current price, title, distance, hit and bargain counts, plus a bargain button whose label,
 * background and enabled state follow the entry's fields. Rows are reused through a holder stored
 * in each row's tag. A button click goes to the listener set with setBargainClickListener, with
 * the row position and the button. The button's tag holds that row's current-price TextView, and
 * setBtnBargainStatus lets the click handler relabel the button afterwards.
 */
package com.veltavo.qpg_app.adapter.kanjia;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.BargainFragmentBean;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.RoundedImage.RoundedImageView;

import java.util.List;

/**
 * 讨价还价Adapter
 */
public class BargainFragmentAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context mContext;

    /**
     * Must be non-null, since getCount and getView read it without any check.
     */
    private List<BargainFragmentBean.ListEntity> mList;

    /**
     * Holds the holder of the row bound most recently by getView, not one per row.
     */
    private ViewHolder holder;

    public BargainFragmentAdapter(Context context, List<BargainFragmentBean.ListEntity> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference rather than appending to it, and triggers no refresh itself.
     */
    public void addData(List<BargainFragmentBean.ListEntity> list) {
        mList = list;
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
        // Ids are plain positions, so they do not stay tied to an entry once addData swaps the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the item layout's root layout_ attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargain, null);
            holder.imageView = (RoundedImageView) convertView.findViewById(R.id.iv_car);
            holder.btnBargain = (Button) convertView.findViewById(R.id.btn_bargain);
            holder.tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvDis = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tvBrwseNum = (TextView) convertView.findViewById(R.id.tv_browse_num);
            holder.tvBargainCount = (TextView) convertView.findViewById(R.id.tv_bargain_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // An empty image URL falls back to the default image, so in that case a recycled row does
        // not keep the previous row's picture.
        if (!StringUtils.isEmpty(mList.get(position).getProductImg())) {
            MyApplication.imageLoader.displayImage(mList.get(position).getProductImg(), holder.imageView);
        } else {
            holder.imageView.setImageResource(R.mipmap.img_default_a);
        }

        holder.tv_price2.setText("￥" + mList.get(position).getNormalPrice());
        // Adds the strike-through flag to the original price, so it shows crossed out next to the
        // current price.
        holder.tv_price2.getPaint().setFlags(holder.tv_price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Prefixing an empty string turns the value into text; if the value were an int,
        // TextView.setText(int) would look it up as a string resource id instead.
        holder.tvPrice.setText("" + mList.get(position).getCurPrice());
        holder.tvTitle.setText(mList.get(position).getProductName());
        // Expects getVendor() to be non-null for every entry; StringUtils.formatDistance formats the
        // distance.
        holder.tvDis.setText(StringUtils.formatDistance(mList.get(position).getVendor().getDist()));
        holder.tvBrwseNum.setText("" + mList.get(position).getHitsCount());
        holder.tvBargainCount.setText("" + mList.get(position).getKanCount());

        // The button carries this row's current-price TextView as its tag, so a click handler can
        // reach that price view from the button alone.
        holder.btnBargain.setTag(holder.tvPrice);
        // These are read once into locals for the choice below. For example, an entry not yet
        // bargained with curKanPrice 80, minPrice 80 and productRemain 0 gets the disabled
        // floor-price button, not the sold-out one.
        int curKanPrice = mList.get(position).getCurKanPrice();
        int minPrice = mList.get(position).getMinPrice();
        int productRemain = mList.get(position).getProductRemain();
        Log.d("Dong", "curKanPrice = " + curKanPrice + " ,minPrice " + minPrice + ",productRemain" + productRemain);
        // Checks run in priority order: already bargained, then floor price reached, then sold
        // out; any other row gets the plain button, so a recycled view loses its old state.
        if (mList.get(position).isIsKan()) {//用户已砍过
            holder.btnBargain.setText("再砍");
            holder.btnBargain.setBackgroundResource(R.mipmap.but_m_z);
            holder.btnBargain.setEnabled(true);
        } else if (curKanPrice == minPrice) {//到达底价
            holder.btnBargain.setBackgroundResource(R.mipmap.but_m_d);
            holder.btnBargain.setText("底价");
            holder.btnBargain.setEnabled(false);
        } else if (productRemain == 0) {//抢完
            holder.btnBargain.setText("抢光");
            holder.btnBargain.setBackgroundResource(R.mipmap.but_m_g);
            holder.btnBargain.setEnabled(false);
        } else {
            holder.btnBargain.setText("砍价");
            holder.btnBargain.setBackgroundResource(R.mipmap.but_m_z);
            holder.btnBargain.setEnabled(true);
        }
        // A fresh listener is made on each bind and captures this position, so a recycled button
        // reports the row it currently shows. The field is read at click time, so a listener set
        // after binding still fires.
        holder.btnBargain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBargainClickListener != null) {
                    onBargainClickListener.onBargainClick(position, view);
                }
            }
        });

        return convertView;
    }

    /**
     * Child views found once when a row is inflated, then reused on every later bind of that row
     * through the view's tag.
     */
    public class ViewHolder {
        RoundedImageView imageView;
        TextView tv_price2;
        public TextView tvPrice;
        TextView tvTitle;
        TextView tvDis;
        TextView tvBrwseNum;
        Button btnBargain;
        TextView tvBargainCount;
    }

    /**
     * Marks the button as already bargained ("再砍"): view is the clicked row's button, as
     * onBargainClick hands it over.
     */
    public void setBtnBargainStatus(View view) {
        ((Button) view).setText("再砍");
        view.setBackgroundResource(R.mipmap.but_m_z);
    }


    /**
     * Callback for bargain button clicks: the position of the bound entry and the clicked Button
     * itself.
     */
    public interface OnBargainClickListener {
        void onBargainClick(int position, View view);
    }

    /**
     * Null until setBargainClickListener is called; clicks made while it is null do nothing.
     */
    private OnBargainClickListener onBargainClickListener;

    public void setBargainClickListener(OnBargainClickListener onBargainClickListener) {
        this.onBargainClickListener = onBargainClickListener;
    }
}
