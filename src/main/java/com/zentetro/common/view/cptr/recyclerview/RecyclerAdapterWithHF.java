/*
 * Puts footer views after the wrapped adapter's items and hands every other position straight to
 * it, so item positions are the same in both adapters. Each footer gets its own negative view
 * type, which onCreateViewHolder maps back to the footer's index. addFooter and removeFooter
 * notify a full data change. Bound items get a click listener that reports the holder's current
 * position to OnItemClickListener and skips footer positions.
 */
package com.zentetro.common.view.cptr.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter, adding footer views after its items (the load-more footer of
 * PtrFrameLayout) and an item click listener. Positions given to the listener are the wrapped
 * adapter's own positions.
 */
public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer at index i has view type TYPE_FOOTER_BASE - i, so index 0 is -1000 and index 1 is
     * -1001.
     */
    private static final int TYPE_FOOTER_BASE = -1000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mAdapter;
    /**
     * The list order is the display order after the last item.
     */
    private final List<View> mFooters = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position);
    }

    public RecyclerAdapterWithHF(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addFooter(View view) {
        // Adding a view that is already a footer does nothing.
        if (!mFooters.contains(view)) {
            mFooters.add(view);
            // A full change notification, so footers whose index shifted are redrawn.
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View view) {
        if (mFooters.remove(view)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = mAdapter.getItemCount();
        if (position >= count) {
            // With 10 items, position 11 is footer 1, which gives type -1001.
            return TYPE_FOOTER_BASE - (position - count);
        }
        return mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This reverses getItemViewType: type -1001 gives index 1, while a wrapped type such as 0
        // gives -1000 and falls through to the wrapped adapter.
        int footerIndex = TYPE_FOOTER_BASE - viewType;
        if (footerIndex >= 0 && footerIndex < mFooters.size()) {
            View footer = mFooters.get(footerIndex);
            // A view can have only one parent, so the footer is detached from any earlier
            // container, such as one made by a previous call for the same type.
            if (footer.getParent() != null) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            // A fresh full-width container holds the footer for this holder.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(footer);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the container.
            return new RecyclerView.ViewHolder(container) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footers have nothing to bind; their content is set when the holder is created.
        if (position >= mAdapter.getItemCount()) {
            return;
        }
        mAdapter.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so moved items report where
                // they are now. NO_POSITION during pending changes and footer positions are
                // ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION
                        && pos < mAdapter.getItemCount()) {
                    mOnItemClickListener.onItemClick(RecyclerAdapterWithHF.this, holder, pos);
                }
            }
        });
    }
}
