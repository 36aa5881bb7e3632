/*
 * Generic base that answer classes extend to fix the header code type and the body type. Gson
 * resolves B through the subclass, for example BaseAnswer<Integer, Body>. Both fields are
 * read-only, and Serializable lets an answer go into a Bundle.
 */
package com.orange.meditel.mediteletmoi.model.jk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A backend answer: its header, whose code is read as N, and a body of type B, which Gson reads as
 * the subclass gives it.
 */
public class BaseAnswer<N extends Number, B> implements Serializable {

    @Expose
    private Header<N> header;
    @Expose
    private B body;

    public Header<N> getHeader() {
        return header;
    }

    public B getBody() {
        return body;
    }
}
