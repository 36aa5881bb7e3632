package com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer;

/**
 * Has no fields, so any keys under this object are ignored.
 */
public class Strings {


    /**
     * No args constructor for use in serialization
     * 
     */
    public Strings() {
    }

}
