/*
 * Title, description and image reference of one intro slide, all plain strings;
 * CarrefourIntroAdapter shows the title and description.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** One page of the intro. */
public class Slider implements Serializable {

    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
