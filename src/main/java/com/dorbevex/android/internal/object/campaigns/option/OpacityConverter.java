/*
 * Builds an ARGB color int from an opacity percentage and a "#RRGGBB" color string by looking up a
 * two-digit hex alpha in a percent-to-hex table.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

public class OpacityConverter {

    /**
     * "50%" and "#FF0000" give alpha "80" and "#80FF0000"; any parse failure, including a
     * percentage outside 0–100, returns 0.
     */
    public static int createColor(String opacity, String color) {
        int argb = 0;
        try {
            int opacityInt = Integer.parseInt(opacity.replace("%", ""));
            argb = Color.parseColor("#" + buildOpacityMapping().get(opacityInt) + color.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return argb;
    }

    /**
     * The table is rebuilt on every call, with keys 0 to 100.
     */
    private static Map<Integer, String> buildOpacityMapping() {
	   Map<Integer, String> mapping = new HashMap<>();
       int nb=100;
        double number;
        // Each step continues from the rounded value so the percentages stay exact
        for (double i = 1 ; i >=0 ; i=number-0.01) {
            number =((double) Math.round(i * nb)) / 100;
            int decimal = (int) Math.round(255 * number);
            String hex = Integer.toHexString(decimal).toUpperCase();
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            mapping.put((int) Math.round(number*100),hex);
        }
        mapping.put(58,"94");
        return mapping;
    }
}
