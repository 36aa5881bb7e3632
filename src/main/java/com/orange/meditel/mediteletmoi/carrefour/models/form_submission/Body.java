/*
 * Has no fields, so Gson reading JSON into it ignores every key.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.form_submission;

import java.io.Serializable;

public class Body implements Serializable {
}
