/*
 * Wraps the list of Store entries from the stores answer.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/** The stores. */
public class Infos implements Serializable {

    @Expose
    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }
}
