/*
 * Gson reads body.infos.html_content and body.strings.page_title into the nested classes, with the
 * header's code typed as Integer; these nested Infos and Strings are separate from the same-named
 * classes in other packages and, unlike them, are not Serializable.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orange.meditel.mediteletmoi.model.jk.BaseAnswer;

/**
 * The Yo description (yo/description): header, and a body with the page title and its HTML.
 */
public class YoInfo extends BaseAnswer<Integer, YoInfo.Body> {

    public static class Body {
        @Expose
        private Infos infos;
        @Expose
        private Strings strings;

        public Infos getInfos() {
            return infos;
        }

        public Strings getStrings() {
            return strings;
        }
    }

    public static class Infos {
        /**
         * The JSON key differs from the field name, hence the explicit mapping.
         */
        @SerializedName("html_content")
        private String htmlContent;

        public String getHtmlContent() {
            return htmlContent;
        }
    }

    public static class Strings {
        @SerializedName("page_title")
        private String pageTitle;

        public String getPageTitle() {
            return pageTitle;
        }
    }
}
