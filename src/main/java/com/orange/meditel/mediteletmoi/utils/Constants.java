package com.orange.meditel.mediteletmoi.utils;

import java.util.Arrays;
import java.util.List;

/** Values shared by several screens. */
public class Constants {
    /** Data volume units, index i standing for 1024^i bytes. */
    public static final List<String> UNIT_BYTE = Arrays.asList("o", "Ko", "Mo", "Go", "To");
    /** Where the Mobile Connect sign-in sends the browser back with its result. */
    public static final String URL_MOBILE_CONNECT_REDIRECT_URI_PROD = "https://apps.operator.example/appbackend/v7.8/backend/web/sso/login-authorization.php";
}
