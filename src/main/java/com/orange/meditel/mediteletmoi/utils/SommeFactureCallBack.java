/*
 * Callback interface with a single method that hands a Facture to its implementer.
 */
package com.orange.meditel.mediteletmoi.utils;

import com.orange.meditel.mediteletmoi.bo.facture.Facture;

public interface SommeFactureCallBack {
     void refrshTotalFacture(Facture facture);

}
