package com.orange.common.util;

import java.nio.charset.Charset;

/** The charsets SmsVerificationHelper hashes with before Android's StandardCharsets (API 19). */
public final class Charsets {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    private Charsets() {
    }
}
