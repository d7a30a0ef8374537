/*
 * Forwards adapter item taps to the camera roll fragment by position only. The clicked view and
 * row id are ignored.
 */
package com.belsavik.mobilebenefits.onclicklistener;

import android.view.View;
import android.widget.AdapterView;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;

public class CameraRollItemClickListener implements AdapterView.OnItemClickListener {
    private final CameraRollFragment fragment;

    public CameraRollItemClickListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.itemSelected(position);
    }
}
