/*
 * A list row showing a cloud offer's size and monthly price, which forwards clicks to an
 * OnFooterBarClickListener2. Setting the model stores it and posts the text updates through the
 * hosting Activity's UI thread, so the view's context must be an Activity.
 */
package com.orange.meditel.mediteletmoi.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.data.CloudNotActivated;

public class ItemCloudNotActivatedView extends LinearLayout implements View.OnClickListener{
    private RelativeLayout mLayout;

    private View mView;
    private TextView tvMeasure;
    private TextView tvPrice;

    private Context mContext;
    private OnFooterBarClickListener2 mListenerClick;
    private CloudNotActivated mCloudActivated;

    public void setOnFooterBarClickListener(OnFooterBarClickListener2 listener) {
        this.mListenerClick = listener;
    }

    public ItemCloudNotActivatedView(Context context) {
        super(context);
        init(context);
    }

    public ItemCloudNotActivatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // With this view as root, inflate attaches the layout and returns the root, so mView is
        // this view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.view_item_cloud_not_activated, this);

        mLayout = (RelativeLayout) mView.findViewById(R.id.myLayout);
        tvMeasure = (TextView) mView.findViewById(R.id.cloud_measure);
        tvPrice = (TextView) mView.findViewById(R.id.cloud_price);

        // Skipped in the layout editor preview, where no listener can be attached.
        if(!isInEditMode()){
            mView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are ignored.
        if (mListenerClick != null) {
            mListenerClick.onButtonFooterClicked(view);
        }
    }

    private void setFooterItem(final CloudNotActivated cloudActivated) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each text is updated only when both of its parts are present; otherwise the
                // previous text stays.
                if (cloudActivated.getMeasure() != null && cloudActivated.getUnitOfMeasure() != null)
                    tvMeasure.setText(cloudActivated.getMeasure() + " " + cloudActivated.getUnitOfMeasure());

                if (cloudActivated.getTaxIncludedAmount() != null && cloudActivated.getCurrencyCode() != null)
                    tvPrice.setText(cloudActivated.getTaxIncludedAmount() + " " + cloudActivated.getCurrencyCode()+mContext.getString(R.string.cloud_actives_mois));
            }
        });
    }

    public CloudNotActivated getmCloudActivated() {
        return mCloudActivated;
    }

    /**
     * Stores the model first, then schedules the text refresh.
     */
    public void setmCloudActivated(CloudNotActivated cloudActivated) {
        this.mCloudActivated = cloudActivated;
        setFooterItem(cloudActivated);
    }

    public RelativeLayout getFooterLayout(){
        return mLayout;
    }

    public interface OnFooterBarClickListener2 {
        public void onButtonFooterClicked(View viewList);
    }
}
