/*
 * Small stand-in for TagFlowLayout of the flowlayout library (com.zhy.view.flowlayout), written
 * for this project; not that library. It shows a TagAdapter's views as flowing tags; a tap on a
 * tag toggles its selection, tells the adapter (onSelected / unSelected) and then the
 * OnSelectListener with the selected positions.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null) {
            mTagAdapter.mFlowLayout = null;
        }
        mTagAdapter = adapter;
        mTagAdapter.mFlowLayout = this;
        showAdapter();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedPositions);
    }

    @SuppressWarnings("unchecked")
    void showAdapter() {
        removeAllViews();
        mSelectedPositions.clear();
        mSelectedPositions.addAll(mTagAdapter.getSelectedPositions());
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            addView(tagView);
            if (mSelectedPositions.contains(i)) {
                mTagAdapter.onSelected(i, tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position, tagView);
                }
            });
        }
    }

    /**
     * Any number of tags can be selected here; the library's TagFlowLayout can cap the selection
     * with its max_select attribute.
     */
    private void toggle(int position, View tagView) {
        if (mSelectedPositions.remove(position)) {
            mTagAdapter.unSelected(position, tagView);
        } else {
            mSelectedPositions.add(position);
            mTagAdapter.onSelected(position, tagView);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(new HashSet<>(mSelectedPositions));
        }
    }
}
