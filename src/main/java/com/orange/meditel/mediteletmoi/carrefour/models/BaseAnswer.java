/*
 * Each subclass fixes B to its own package's Body, so Gson finds the body's type through the
 * superclass. There are no setters; the fields are filled by deserialization.
 */
package com.orange.meditel.mediteletmoi.carrefour.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** A Carrefour answer: its header and a body of type B, which Gson reads as the subclass gives it. */
public class BaseAnswer<B> implements Serializable {

    @Expose
    private Header header;
    @Expose
    private B body;

    public Header getHeader() {
        return header;
    }

    public B getBody() {
        return body;
    }
}
