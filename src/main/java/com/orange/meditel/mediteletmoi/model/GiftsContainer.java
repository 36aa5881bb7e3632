/*
 * Gson model of the gift raffle answer: a top-level "response" object holding the texts, the
 * eligibility and the gifts, all read-only. The snake_case JSON names map to camelCase fields
 * through SerializedName, while eligibility and gifts keep their JSON names.
 */
package com.orange.meditel.mediteletmoi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The gift-tombola answers, read by Gson: the raffle's texts, the line's eligibility and the gifts. */
public class GiftsContainer {

    /**
     * Null when the JSON has no "response" object.
     */
    private Response response;

    public Response getResponse() {
        return response;
    }

    /** The "response" part: eligibility 1 eligible, 0 not eligible (recharge first), -1 and 2 as the screen shows them. */
    public static class Response {
        /**
         * Every text field is null when its key is missing from the JSON.
         */
        @SerializedName("header_label")
        private String headerLabel;
        @SerializedName("description_first_step")
        private String descriptionFirstStep;
        @SerializedName("description_second_step")
        private String descriptionSecondStep;
        @SerializedName("description_not_eligible")
        private String descriptionNotEligible;
        @SerializedName("btn_cmt_marche")
        private String btnCmtMarche;
        @SerializedName("description_cmt_marche")
        private String descriptionCmtMarche;
        /**
         * A primitive int, so a missing value reads as 0, which is the not-eligible case.
         */
        private int eligibility;
        /**
         * Null, not empty, when the JSON has no "gifts" array.
         */
        private List<Gift> gifts;

        public String getHeaderLabel() {
            return headerLabel;
        }

        public String getDescriptionFirstStep() {
            return descriptionFirstStep;
        }

        public String getDescriptionSecondStep() {
            return descriptionSecondStep;
        }

        public String getDescriptionNotEligible() {
            return descriptionNotEligible;
        }

        public String getBtnCmtMarche() {
            return btnCmtMarche;
        }

        public String getDescriptionCmtMarche() {
            return descriptionCmtMarche;
        }

        public int getEligibility() {
            return eligibility;
        }

        public List<Gift> getGifts() {
            return gifts;
        }
    }
}
