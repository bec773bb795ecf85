/*
 * Rebuilds every tag view from the adapter when the adapter is set, and again when its
 * setSelectedList fires onChanged. Each view's click selects its position first and only then
 * calls the listener. mSelectedPosition remembers which child carries the selected state, so one
 * select call can move that state from the old child to the new one.
 */
package com.pelvavel.wz.view.flowtag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter with single choice: a tapped tag becomes the selected
 * one (View.setSelected, so a state_selected background shows it) and the listener is told.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int mSelectedPosition = -1;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null) {
            // Unhooks the old adapter, so its later setSelectedList calls no longer rebuild this
            // layout.
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // The children are all new, so no child carries the selected state yet.
        mSelectedPosition = -1;
        TagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (mOnTagClickListener != null) {
                        // The listener's boolean result is not used: the selection has already
                        // changed by this point.
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
        // single choice: the first preselected position that exists
        for (Object p : adapter.getPreCheckedList()) {
            int pos = (Integer) p;
            if (pos >= 0 && pos < adapter.getCount()) {
                select(pos);
                break;
            }
        }
    }

    private void select(int position) {
        // The bounds check skips clearing when nothing is selected yet, which is the -1 case.
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            getChildAt(mSelectedPosition).setSelected(false);
        }
        mSelectedPosition = position;
        getChildAt(position).setSelected(true);
    }
}
