/*
 * Builds the native dialog content for a classic campaign by inflating a layout and filling its
 * text and buttons. One button always dismisses by finishing the activity, and up to two campaign
 * buttons finish the activity and then run their action.
 */
package com.dorbevex.android.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevex.android.R;
import com.dorbevex.android.internal.object.campaigns.ClassicCampaign;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

import java.util.ArrayList;
import java.util.List;

public class NativeInAppView extends LinearLayout {
    public NativeInAppView(final Activity activity, ClassicCampaign campaign) {
        super(activity);
        final ClassicCampaign _campaign = campaign;

        LayoutInflater.from(activity).inflate(R.layout.in_app_dialog, this, true);

        TextView mainText = findViewById(R.id.content_view);
        final LinearLayout layoutButtonContainer = findViewById(R.id.layout_button_containter);

        mainText.setText(_campaign.getText());

        List<CampaignButton> campaignButtons = _campaign.getCampaignButtons();
        int buttonCount = campaignButtons.size();
        // The count covers campaign buttons only: 0 or 1 lays them out side by side, 2 or more
        // stacks them.
        if (buttonCount <= 1) {
            layoutButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            layoutButtonContainer.setOrientation(LinearLayout.VERTICAL);
        }


        // button1 is always shown as the dismiss button and only finishes the activity.
        Button dismissButton = findViewById(R.id.button1);
        dismissButton.setVisibility(VISIBLE);
        dismissButton.setText(_campaign.getDismissButtonText());
        dismissButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });

        List<Button> buttonList = new ArrayList<>();
        buttonList.add((Button) findViewById(R.id.button2));
        buttonList.add((Button) findViewById(R.id.button3));
        // At most two campaign buttons are shown: with 3 only the first two appear, with 1 only
        // button2 is filled, and unused slots keep the visibility the layout gives them.
        for (int i = 0; i < Math.min(buttonCount, 2); i++) {
            Button button = buttonList.get(i);
            button.setVisibility(VISIBLE);
            final CampaignButton campaignButton = campaignButtons.get(i);
            button.setText(campaignButtons.get(i).getText());
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The activity is finished first, and doAction still receives that finishing
                    // activity.
                    activity.finish();
                    campaignButton.doAction(activity);
                }
            });
        }
    }
}
