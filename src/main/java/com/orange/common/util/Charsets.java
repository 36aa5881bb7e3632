/*
 * Holds UTF_8 as a constant taken from StandardCharsets; the private constructor stops the class
 * from being instantiated.
 */
package com.orange.common.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** The charsets the app names. */
public final class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
