/*
 * Describes one carousel entry as five nullable values that Gson reads and Java serialization can
 * carry. toString renders all five on one line.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Carousel implements Serializable {

    /**
     * Only the three snake_case keys are named explicitly. Under the default naming policy, image
     * and title are read by their field names.
     */
    @SerializedName("action_link")
    private String actionLink;
    @SerializedName("action_type")
    private String actionType;
    /**
     * This is a Boolean wrapper, so a missing key leaves null rather than false. Unboxing that
     * null into a boolean throws NullPointerException.
     */
    @SerializedName("externe_in_app")
    private Boolean externeInApp;
    @Expose
    private String image;
    @Expose
    private String title;

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, the Boolean is not, and nulls print as null. For
        // example, only title Promo set gives actionLink='null', externeInApp=null, title='Promo'.
        return "Carousel{" +  "actionLink='" + actionLink + '\'' +
                ", actionType='" + actionType + '\'' +
                ", externeInApp=" + externeInApp +
                ", image='" + image + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    /**
     * @return The actionLink
     */
    public String getActionLink() {
        return actionLink;
    }

    public void setActionLink(String actionLink) {
        this.actionLink = actionLink;
    }

    /**
     * @return The actionType
     */
    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * @return The externeInApp
     */
    public Boolean getExterneInApp() {
        return externeInApp;
    }

    public void setExterneInApp(Boolean externeInApp) {
        this.externeInApp = externeInApp;
    }

    /**
     * @return The image
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
