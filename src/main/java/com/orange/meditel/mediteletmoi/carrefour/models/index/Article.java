/*
 * Name and price, both strings. CarrefourGainAdapter shows them as given, so any price formatting
 * comes from the answer.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** One article of a ticket and its price. */
public class Article implements Serializable {

    @Expose
    private String name;
    @Expose
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
