/*
 * Delivers a chosen AgeRange to the listener through one method.
 */
package com.orange.meditel.mediteletmoi.carrefour.callbacks;

import com.orange.meditel.mediteletmoi.carrefour.models.index.AgeRange;

public interface AgeSelectionCallback {
    void onAgeSelected(AgeRange range);
}
