/*
 * Third guide page that only inflates fragment_guide_page3 and returns it as its view.
 */
package com.veltavo.qpg_app.fragment.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.fragment.BaseFragment;

/**
 * Third guide page; it only inflates its layout.
 */
public class Fragment3 extends BaseFragment {

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_guide_page3, container, false);
    }
}
