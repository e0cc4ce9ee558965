/*
 * Lists the membership levels, each row showing a badge image and a line of privilege text.
 * initView pairs the images and names arrays by index into MemberPrivilegeEntity items and shows
 * them through an inline ArrayAdapter.
 */
package com.veltavo.qpg_app.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.entity.MemberPrivilegeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员制度：各等级会员及其特权
 */
public class VipSystemActivity extends BaseActivity {

    /**
     * Parallel to names: entry i of each forms one row, five rows here. The loop runs to
     * images.length, so names needs at least as many entries.
     */
    private final int[] images = {R.mipmap.img_hy_a, R.mipmap.img_hy_b, R.mipmap.img_hy_c,
            R.mipmap.img_hy_d, R.mipmap.img_hy_e};
    private final String[] names = {"注册会员：免费估价，在线申请贷款与车险",
            "铜牌会员：注册会员特权，另享专属客服",
            "银牌会员：铜牌会员特权，另享贷款审批优先",
            "金牌会员：银牌会员特权，另享砍价次数翻倍",
            "钻石会员：金牌会员特权，另享免费上门服务"};

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        List<MemberPrivilegeEntity> list = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            MemberPrivilegeEntity entity = new MemberPrivilegeEntity();
            entity.imageId = images[i];
            entity.name = names[i];
            list.add(entity);
        }
        ((ListView) findViewById(R.id.lv_vip)).setAdapter(
                new ArrayAdapter<MemberPrivilegeEntity>(this, R.layout.item_vip, list) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Recycled rows are reused and only new rows are inflated. Both image and
                        // text are set on every call, so a reused row never keeps another level's
                        // content.
                        if (convertView == null) {
                            convertView = getLayoutInflater().inflate(R.layout.item_vip, parent, false);
                        }
                        ((ImageView) convertView.findViewById(R.id.iv_vip)).setImageResource(getItem(position).imageId);
                        ((TextView) convertView.findViewById(R.id.tv_vip)).setText(getItem(position).name);
                        return convertView;
                    }
                });
    }

    @Override
    protected void initData() {
        setTitile("会员制度");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_system);
    }
}
