/*
 * Wraps the given adapter in a BaseAdapter that appends the footer views after the real items.
 * Positions below the wrapped adapter's count go to it unchanged, and the rest map to footers in
 * the order they were added.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** A GridView that shows footer views after its items. */
public class GridViewWithHeaderAndFooter extends GridView {
    /**
     * Read at every call of the wrapper, but addFooterView doesn't notify the grid. A new footer
     * therefore shows only after the next data change or a new setAdapter.
     */
    private final List<View> mFooters = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        mFooters.add(view);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                // For example, 5 items and 2 footers give 7 positions. Positions 5 and 6 return
                // footers 0 and 1, with a null item and id -1.
                return adapter.getCount() + mFooters.size();
            }

            @Override
            public Object getItem(int position) {
                return position < adapter.getCount() ? adapter.getItem(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position < adapter.getCount() ? adapter.getItemId(position) : -1;
            }

            @Override
            public int getViewTypeCount() {
                // All footers share one extra type, numbered after the wrapped adapter's types so
                // that no item type clashes with it.
                return adapter.getViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                return position < adapter.getCount() ? adapter.getItemViewType(position) : adapter.getViewTypeCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A footer's own view is returned as it is, and convertView is ignored for it.
                return position < adapter.getCount() ? adapter.getView(position, convertView, parent)
                        : mFooters.get(position - adapter.getCount());
            }

            @Override
            public void registerDataSetObserver(android.database.DataSetObserver observer) {
                super.registerDataSetObserver(observer);
                // Registering on both lets notifyDataSetChanged of the wrapped adapter reach the
                // grid directly.
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
                super.unregisterDataSetObserver(observer);
                adapter.unregisterDataSetObserver(observer);
            }
        });
    }
}
