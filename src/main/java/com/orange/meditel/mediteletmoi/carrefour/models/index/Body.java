/*
 * Gathers what the Carrefour screens read from the index: texts, form choices, intro slides,
 * carousel offers and the ticket history. The snake_case JSON keys are mapped to camelCase fields.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** The body of the index. */
public class Body implements Serializable {

    @Expose
    private Strings strings;
    @Expose
    @SerializedName("form_data")
    private FormData formData;
    /**
     * Boxed, so a missing flag stays null, and unboxing it would throw.
     */
    @Expose
    @SerializedName("show_form")
    private Boolean showForm;
    @Expose
    private List<Slider> sliders;
    @Expose
    private List<Carousel> carousels;
    @Expose
    private List<History> history;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    @Expose
    @SerializedName("history_nb")
    private int historyNb;
    @Expose
    @SerializedName("show_more_history")
    private Boolean showMoreHistory;

    public Strings getStrings() {
        return strings;
    }

    public FormData getFormData() {
        return formData;
    }

    public Boolean getShowForm() {
        return showForm;
    }

    public List<Slider> getSliders() {
        return sliders;
    }

    public List<Carousel> getCarousels() {
        return carousels;
    }

    public List<History> getHistory() {
        return history;
    }

    public int getHistoryNb() {
        return historyNb;
    }

    public Boolean getShowMoreHistory() {
        return showMoreHistory;
    }
}
