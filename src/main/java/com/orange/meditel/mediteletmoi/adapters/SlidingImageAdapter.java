/*
 * Backs a ViewPager with one ImageView per article, created on demand and loaded through Glide.
 * The constructor flag decides once whether the Arabic or the default image URL is used.
 * instantiateItem returns the page view itself as the key object, which is why isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.model.Article;

import java.util.ArrayList;

/** The dashboard's news slider: one page per article, showing its image (the Arabic one in Arabic). */
public class SlidingImageAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Article> articles;
    private final boolean isArabic;

    public SlidingImageAdapter(Context context, ArrayList<Article> articles, boolean isArabic) {
        this.context = context;
        this.articles = articles;
        this.isArabic = isArabic;
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Article article = articles.get(position);
        Glide.with(context).load(isArabic ? article.getmImageUrlAr() : article.getmImageURL()).into(image);
        // The pager adapter has to add the page to the container itself before returning it, or
        // the page has no view.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
