/*
 * Four-title variant of ThreeFragmentAdapter. The context is unused, and the fragment array may
 * hold at most four pages because titles are indexed by position.
 */
package com.veltavo.qpg_app.adapter.mineqg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.veltavo.qpg_app.adapter.ThreeFragmentAdapter;

/**
 * 我的抢购的四个标签页：全部、未使用、已使用、已评论
 */
public class MineQGAdapter extends ThreeFragmentAdapter {

    public MineQGAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
        super(fm, fragments, new String[]{"全部", "未使用", "已使用", "已评论"});
    }
}
