/*
 * Makes one intro page per Slider, filling the title and body text views of the slide layout.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Slider;

import java.util.List;

/** The intro's pages, one per slide of the index. */
public class CarrefourIntroAdapter extends CarrefourPagerAdapter {

    private final List<Slider> sliders;

    public CarrefourIntroAdapter(Context context, Activity activity, List<Slider> sliders) {
        super(context);
        this.sliders = sliders;
    }

    @Override
    public int getCount() {
        // A null list gives no pages, so makePage is never called with it.
        return sliders == null ? 0 : sliders.size();
    }

    @Override
    protected View makePage(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.carrefour_intro_slide, container, false);
        // The position stays below getCount, so it indexes the list directly; only the title and
        // description go on the page.
        Slider slider = sliders.get(position);
        ((TextView) page.findViewById(R.id.tv_title)).setText(slider.getTitle());
        ((TextView) page.findViewById(R.id.tv_body)).setText(slider.getDescription());
        return page;
    }
}
