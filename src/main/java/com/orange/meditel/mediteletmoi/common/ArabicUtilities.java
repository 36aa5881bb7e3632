/*
 * Reshapes text for Arabic display and turns numeric HTML-style entities back into characters.
 * Text is split into lines, then into words on whitespace. Each word is classed using the
 * ArabicReshaper glyph and haraka tables. Wholly Arabic words are reshaped as one unit, mixed
 * words are cut into Arabic and non-Arabic runs first, and other words pass through unchanged.
 * encodeArab runs enCode and entity decoding ahead of this pipeline, and getArabicEnabledTextView
 * applies a cached font and right alignment.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ArabicUtilities {
    private static final String FONTS_LOCATION_PATH = "fonts/DejaVuSans.ttf";
    /**
     * Loaded from assets on the first getArabicEnabledTextView call and then reused by every later
     * call.
     */
    static Typeface face;

    /**
     * A character counts as Arabic if it is the first column of any ARABIC_GLPHIES row or any
     * HARAKATE entry.
     */
    private static boolean isArabicCharacter(char c) {
        for (int i = 0; i < ArabicReshaper.ARABIC_GLPHIES.length; i++) {
            if (ArabicReshaper.ARABIC_GLPHIES[i][0] == c)
                return true;
        }
        for (int i = 0; i < ArabicReshaper.HARAKATE.length; i++) {
            if (ArabicReshaper.HARAKATE[i] == c)
                return true;
        }
        return false;
    }

    /**
     * Null gives no words. Runs of whitespace give empty words in the middle, and trailing empty
     * words are dropped by split.
     */
    private static String[] getWords(String sentence) {
        if (sentence != null)
            return sentence.split("\\s");
        return new String[0];
    }

    /**
     * False for an empty string.
     */
    public static boolean hasArabicLetters(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (isArabicCharacter(word.charAt(i)))
                return true;
        }
        return false;
    }

    /**
     * True for an empty string, since no character fails the check.
     */
    public static boolean isArabicWord(String word) {
        for (int i = 0; i < word.length(); i++) {
            if (!isArabicCharacter(word.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Cuts a word at each switch between Arabic and non-Arabic characters. With A for an Arabic
     * character and L for another, "LLAAL" gives "LL", "AA", "L".
     */
    private static String[] getWordsFromMixedWord(String word) {
        int i = 0;
        String current = "";
        List<String> words = new ArrayList<>();

        while (i < word.length()) {
            if (isArabicCharacter(word.charAt(i))) {
                // An Arabic character closes a pending non-Arabic run and starts a new one.
                if (!current.equals("") && !isArabicWord(current)) {
                    words.add(current);
                    current = "" + word.charAt(i);
                } else {
                    current += word.charAt(i);
                }
            } else {
                // A non-Arabic character closes a pending Arabic run.
                if (!current.equals("") && isArabicWord(current)) {
                    words.add(current);
                    current = "" + word.charAt(i);
                } else {
                    current += word.charAt(i);
                }
            }
            i++;
        }
        // Flushes the last run, which the loop never adds itself.
        if (!current.equals(""))
            words.add(current);

        return words.toArray(new String[words.size()]);
    }

    /**
     * Lines are reshaped separately and rejoined with "\n". split drops trailing empty lines, so
     * "a\n" comes back as "a". Null returns null.
     */
    public static String reshape(String text) {
        if (text != null) {
            StringBuffer result = new StringBuffer();
            String[] sentences = text.split("\n");
            for (int i = 0; i < sentences.length; i++) {
                result.append(ArabicUtilities.reshapeSentence(sentences[i]));
                if (i < sentences.length - 1) {
                    result.append("\n");
                }
            }
            return result.toString();
        }
        return null;
    }

    /**
     * Spaces and line separators are first turned into the entity for code 32 so they survive
     * splitting on ";"; text before an entity in a piece is kept as it is, entity codes that parse
     * as a number become that character, and the rest are kept with "0032" turned back into a space.
     */
    public static String encodeArab(String sources) {
        StringBuilder stringBuilder = new StringBuilder();
        // Trimming happens after spaces become entities, so only other edge whitespace is trimmed.
        String UnicodeStringArabic = enCode(sources).replaceAll(" ", "&#0032;").replaceAll(System.getProperty("line.separator"), "&#0032;").trim();
        String[] vUniCode = UnicodeStringArabic.split(";");
        for (String finalStr : vUniCode) {
            // start < 0 means the piece holds no entity. It is appended whole, and the ";" that
            // split removed is lost, so "a;b" becomes "ab".
            int start = finalStr.indexOf("&#");
            if (start != 0) {
                stringBuilder.append(start < 0 ? finalStr : finalStr.substring(0, start));
                if (start < 0)
                    continue;
                finalStr = finalStr.substring(start);
            }
            // Strips only the first "&#", leaving the code digits, for example "0032".
            finalStr = finalStr.replaceFirst("&#", "");
            try {
                // "0032" parses as 32, so spaces turned into entities come back as spaces here.
                int valChar = Integer.parseInt(finalStr);
                // %C prints the code point as an upper-case character.
                stringBuilder.append(String.format("%C", valChar));
            } catch (Exception e) {
                // Codes that do not parse as an integer are kept as text.
                stringBuilder.append(finalStr.replace("0032", " "));
            }
        }
        // Reshaping runs on the decoded text, so decoded Arabic characters are shaped too.
        return ArabicUtilities.reshape(stringBuilder.toString());
    }

    /**
     * Each byte of the default-charset encoding of text becomes one character in the range 0 to
     * 255. The UTF-8 encode and decode that follow give back those same characters.
     */
    public static String isoToUtf8(String text) throws UnsupportedEncodingException {
        byte[] bytes = new String(text.getBytes(), "ISO-8859-1").getBytes("UTF-8");
        String str = new String(bytes, "UTF-8");
        return str;
    }

    /**
     * Empty middle words from repeated whitespace are kept and rejoined with single spaces, so "a
     * b" keeps both spaces.
     */
    public static String reshapeSentence(String sentence) {
        String[] words = getWords(sentence);
        StringBuffer result = new StringBuffer("");
        for (int i = 0; i < words.length; i++) {
            // Words with no Arabic character, including empty ones, are appended unchanged.
            if (hasArabicLetters(words[i])) {
                if (isArabicWord(words[i]))
                    result.append(new ArabicReshaper(words[i]).getReshapedWord());
                else {
                    // Each run is reshaped on its own and the runs are joined with no space
                    // between them.
                    String[] separators = getWordsFromMixedWord(words[i]);
                    for (int j = 0; j < separators.length; j++) {
                        result.append(new ArabicReshaper(separators[j]).getReshapedWord());
                    }
                }
            } else {
                result.append(words[i]);
            }
            // The separator goes only between words, so no space is added at the end.
            if (i < words.length - 1) {
                result.append(" ");
            }
        }
        return result.toString();
    }

        public static TextView getArabicEnabledTextView(Context context, TextView textView) {
            // The first caller's context loads the font for all later callers.
            if (face == null)
                face = Typeface.createFromAsset(context.getAssets(), FONTS_LOCATION_PATH);
            textView.setTypeface(face);
            textView.setGravity(Gravity.RIGHT);
            return textView;
        }

    /**
     * Replaces entity codes in sources with the texts they pair with in the table below. Null
     * gives an empty string.
     */
    public static String enCode(String sources) {
        String[][] allUniCodes =
                {
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a0", "&#224;"},		//à
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a1", "&#225;"}, 		//á
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a2", "&#226;"},		//â
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a3", "&#227;"},		//ã
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a4", "&#228;"},		//ä
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a5", "&#229;"},		//å
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a6", "&#230;"},		//æ
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a7", "&#231;"},		//ç
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a1", "&#199;"},		//Ç
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00a8", "&#232;"},		//è
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00aa", "&#234;"},		//ê
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00ab", "&#235;"},		//ë
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00ac", "&#236;"},		//ì
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00ad", "&#237;"},		//í
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00ae", "&#238;"},		//î
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00af", "&#239;"},		//ï
                        {"\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u2039\u00c5\u201c", "&#145;"},
                        {"\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac\u00c3\u00a2\u00e2\u20ac\u017e\u00c2\u00a2", "&#146;"},
                        {"\"", "&quot;"},						//"
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b9", "&#249;"},		//ù
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00b4", "&#244;"},     //ô
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00ba", "&#250;"},		//ú
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00bb", "&#251;"},		//û
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00bc", "&#252;"},		//ü
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00bd", "&#254;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\u00bf", "&#255;"},		//ÿ
                        {"\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u00a1", "&#353;"},
                        {"\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00ab", "&#171;"},		//«
                        {"\u00c3\u0192\u00e2\u20ac\u0161\u00c3\u201a\u00c2\u00bb", "&#187;"},		//»
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u20ac\u0161\u00c2\u00ac", "&#192;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u201a\u00c2\ufffd", "&#193;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c5\u00a1", "&#194;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u2020\u00e2\u20ac\u2122", "&#195;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c5\u00be", "&#196;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a6", "&#197;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a0", "&#198;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00a1", "&#199;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u2039\u00e2\u20ac\u00a0", "&#200;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b0", "&#201;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u2026\u00c2\u00a0", "&#202;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u00a2\u00e2\u201a\u00ac\u00c2\u00b9", "&#203;"},
                        {"\u00c3\u0192\u00c6\u2019\u00c3\u2026\u00e2\u20ac\u2122", "&#204;"},
                        {"&", "&#38;"},							//&
                        {"\u00c3\u0192\u00c2\u00a2\u00c3\u00a2\u00e2\u201a\u00ac\u00c5\u00a1\u00c3\u201a\u00c2\u00ac", "&#128;"},
                        {"'", "&#130;"}, 						//'
                        {"\u00c3\u0192\u00e2\u20ac\u00a0\u00c3\u00a2\u00e2\u201a\u00ac\u00e2\u201e\u00a2", "&#131;"},
                        {"\u00c3\u0192\u00e2\u20ac\u00a6\u00c3\u201a\u00c2\u00a1", "&#154;"},
                        {">", "&#155;"},						//>
                        {"<", "&#139;"}, 						//<
                        {"'", "&#39;"}, 						// apostrophe
                        {"\u00c3\u00a9", "&#233;"}, 						//é
                        {"<", "&lt;"}, 							//<
                        {">", "&gt;"},
                };

        // Each row holds the replacement text first and the entity it replaces second.
        String result = "";
        if (sources != null) {
            result = sources;
            // Rows run in table order, so a later row can match text made by an earlier one. For
            // example, "&#38;lt;" first becomes "&lt;" and then "<".
            for (int i = 0; i < allUniCodes.length; i++) {
                String toReplace = allUniCodes[i][1];
                String replace = allUniCodes[i][0];
                // replaceAll reads the entity as a regex and the first column as a replacement
                // pattern.
                result = result.replaceAll(toReplace, replace);
            }
        }
        return result;
    }
}
