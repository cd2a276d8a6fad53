/*
 * Small stand-in for TagAdapter of the flowlayout library (com.zhy.view.flowlayout), written for
 * this project; not that library. It makes the tag views for a TagFlowLayout, is told when a tag
 * is selected or unselected, and holds the positions to show as selected.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    TagFlowLayout mFlowLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
        view.setSelected(true);
    }

    public void unSelected(int position, View view) {
        view.setSelected(false);
    }

    /** Replaces the selected positions; a layout showing this adapter rebuilds its tags with them. */
    public void setSelectedList(Set<Integer> positions) {
        mSelectedPositions.clear();
        mSelectedPositions.addAll(positions);
        if (mFlowLayout != null) {
            mFlowLayout.showAdapter();
        }
    }

    Set<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }
}
