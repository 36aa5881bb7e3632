package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The answer to a scanned ticket: the gain and its articles. */
public class ScanResult implements Serializable {

    @Expose
    private Header header;
    @Expose
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }
}
