/*
 * Builds one clickable page per Carousel on the intro slide layout, showing only its title. A tap
 * goes to CarrefourUtils with the offer's link and whether the link opens in the app.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Carousel;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;

import java.util.List;

/** The dashboard's carousel: one page per offer; a tap opens the offer's link. */
public class DashboardCarouselAdapter extends CarrefourPagerAdapter {

    private final List<Carousel> carousels;

    public DashboardCarouselAdapter(Context context, Activity activity, List<Carousel> carousels) {
        super(context);
        this.carousels = carousels;
    }

    @Override
    public int getCount() {
        // A null list gives an empty carousel.
        return carousels == null ? 0 : carousels.size();
    }

    @Override
    protected View makePage(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.carrefour_intro_slide, container, false);
        // final so that the click listener captures this page's item.
        final Carousel carousel = carousels.get(position);
        ((TextView) page.findViewById(R.id.tv_title)).setText(carousel.getTitle());
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link the tap does nothing.
                if (carousel.getActionLink() != null) {
                    // Boolean.TRUE.equals reads a missing getExterneInApp as false instead of
                    // throwing on unboxing.
                    CarrefourUtils.handelExternalActions(context, carousel.getActionLink(), Boolean.TRUE.equals(carousel.getExterneInApp()));
                }
            }
        });
        return page;
    }
}
