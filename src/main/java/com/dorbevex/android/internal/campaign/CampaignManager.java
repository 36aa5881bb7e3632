/*
 * Picks in-app campaigns from the database for display and records views. Both getters scan the
 * stored list in order. Each returns the first campaign of the wanted kind that
 * InAppTemplateManager reports ready, or null when the list is null or nothing matches.
 */
package com.dorbevex.android.internal.campaign;

import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.network.InAppTemplateManager;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;

import java.util.List;

public class CampaignManager {

    public static InAppCampaign getEmbeddedCampaign() {
        List<InAppCampaign> campaigns = Hub.getDatabase().loadInAppCampaigns();

        if (campaigns == null) {
            return null;
        }

        for (InAppCampaign campaign : campaigns) {
            if (campaign.isEmbedded() && InAppTemplateManager.isReadyForDisplay(campaign)) {
                return campaign;
            }
        }

        return null;
    }

    public static InAppCampaign getBannerCampaign() {
        List<InAppCampaign> campaigns = Hub.getDatabase().loadInAppCampaigns();

        if (campaigns == null) {
            return null;
        }

        for (InAppCampaign campaign : campaigns) {
            if (campaign.isBanner() && InAppTemplateManager.isReadyForDisplay(campaign)) {
                return campaign;
            }
        }

        return null;
    }

    public static void updateCampaign(InAppCampaign campaign) {
        // Embedded and every-time campaigns are never marked viewed, so they stay eligible for
        // later displays.
        if (!campaign.isEmbedded() && !campaign.isEveryTime()) {
            Hub.getDatabase().markCampaignAsViewed(campaign);
        }
    }

}
