package com.orange.meditel.mediteletmoi.carrefour.models.form_submission;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.Header;
import java.io.Serializable;

/** The answer to the sign-up form. */
public class FormSubmission implements Serializable {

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
