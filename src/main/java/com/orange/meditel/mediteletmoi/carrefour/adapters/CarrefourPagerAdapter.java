/*
 * Turns PagerAdapter into a view-per-page adapter. Subclasses build each view, and this class
 * attaches it, uses it as the page's key and detaches it.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/** A pager of the Carrefour screens whose pages are plain views, each made by the subclass. */
public abstract class CarrefourPagerAdapter extends PagerAdapter {

    protected final Context context;

    protected CarrefourPagerAdapter(Context context) {
        this.context = context;
    }

    /** The view of the page at position, not yet added to container. */
    protected abstract View makePage(ViewGroup container, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // makePage must return a view without a parent, or addView throws; the subclasses inflate
        // with attachToRoot false for this reason.
        View page = makePage(container, position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the whole test.
        return view == object;
    }
}
