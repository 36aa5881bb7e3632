package com.orange.meditel.mediteletmoi.carrefour.models.form_submission;

import com.orange.meditel.mediteletmoi.carrefour.models.BaseAnswer;

/** The answer to the sign-up form. */
public class FormSubmission extends BaseAnswer<Body> {
}
