/*
 * Builds a letter-to-forms table once at class load, then reshapes one word per instance. For each
 * letter it finds the nearest neighbours that aren't diacritics and decides whether it joins the
 * one before and the one after. It then picks the matching form, and a lam followed by an alef
 * variant becomes one ligature. Characters outside the table, diacritics included, are copied
 * unchanged.
 */
package com.orange.meditel.mediteletmoi.common;

/**
 * Turns an Arabic word into the presentation forms (Unicode block FE70-FEFF) each letter takes
 * from its neighbours: isolated, final, initial or medial, with the lam-alef ligatures.
 */
public class ArabicReshaper {

    /** One row per letter: the letter, then its isolated, final, initial and medial forms (0: none). */
    public static final char[][] ARABIC_GLPHIES;
    /** The diacritics, which keep their place and don't break the joining. */
    public static final char[] HARAKATE = {'\u064B', '\u064C', '\u064D', '\u064E', '\u064F', '\u0650', '\u0651', '\u0652', '\u0670'};

    static {
        // the presentation forms follow the letters' order, two forms for the letters that join
        // only to the previous one, four for those that join on both sides
        String letters = "\u0621\u0622\u0623\u0624\u0625\u0626\u0627\u0628\u0629\u062A\u062B\u062C\u062D\u062E\u062F\u0630\u0631"
                + "\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063A\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u0649\u064A";
        String twoForms = "\u0622\u0623\u0624\u0625\u0627\u0629\u062F\u0630\u0631\u0632\u0648\u0649";
        ARABIC_GLPHIES = new char[letters.length()][];
        // One running counter hands out the forms in order. The letters string and twoForms must
        // therefore list exactly the block's letters in block order, since adding a letter shifts
        // every later row.
        char form = '\uFE80';
        for (int i = 0; i < letters.length(); i++) {
            char c = letters.charAt(i);
            // The first letter gets one form, the letters in twoForms get two (isolated and final)
            // and the rest get four. Unused slots stay 0, which joinsNext and the shaping step
            // test for.
            int count = c == '\u0621' ? 1 : twoForms.indexOf(c) >= 0 ? 2 : 4;
            char[] row = new char[5];
            row[0] = c;
            for (int f = 0; f < count; f++) {
                row[1 + f] = form++;
            }
            ARABIC_GLPHIES[i] = row;
        }
    }

    private final String word;

    public ArabicReshaper(String word) {
        this.word = word;
    }

    /**
     * Linear scan over the table; returns null for any character not in it, such as a diacritic or
     * a Latin letter.
     */
    private static char[] rowOf(char c) {
        for (char[] row : ARABIC_GLPHIES) {
            if (row[0] == c) return row;
        }
        return null;
    }

    private static boolean isHaraka(char c) {
        for (char h : HARAKATE) {
            if (h == c) return true;
        }
        return false;
    }

    /** The letter joins the one after it (it has an initial form). */
    private static boolean joinsNext(char c) {
        char[] row = rowOf(c);
        return row != null && row[3] != 0;
    }

    /**
     * Returns the index of the nearest character in the step's direction that isn't a diacritic,
     * or -1 past the word's edge, so diacritics never break a join.
     */
    private int neighbour(int i, int step) {
        for (int j = i + step; j >= 0 && j < word.length(); j += step) {
            if (!isHaraka(word.charAt(j))) return j;
        }
        return -1;
    }

    public String getReshapedWord() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            char[] row = rowOf(c);
            if (row == null) {
                out.append(c);
                continue;
            }
            int prev = neighbour(i, -1);
            int next = neighbour(i, 1);
            // A letter is joined from behind when the letter before it has an initial form.
            boolean fromPrev = prev >= 0 && joinsNext(word.charAt(prev));
            if (c == '\u0644' && next >= 0 && "\u0622\u0623\u0625\u0627".indexOf(word.charAt(next)) >= 0) {
                // lam-alef ligature: FEF5 (madda), FEF7 (hamza above), FEF9 (hamza below), FEFB (alef)
                char lig = (char) ('\uFEF5' + 2 * "\u0622\u0623\u0625\u0627".indexOf(word.charAt(next)));
                // lig + 1 is the ligature's final form, used when the lam is joined from behind.
                // Setting i to next skips the alef, so any diacritics between the lam and the alef
                // are dropped.
                out.append(fromPrev ? (char) (lig + 1) : lig);
                i = next;
                continue;
            }
            char[] nextRow = next >= 0 ? rowOf(word.charAt(next)) : null;
            // Joining forward needs both sides: this letter must have an initial form and the next
            // letter a final form. For example, a two-form letter between two joining letters has
            // no initial form, so it takes its final form, row[2].
            boolean toNext = row[3] != 0 && nextRow != null && nextRow[2] != 0;
            char shaped = fromPrev && toNext ? row[4] : fromPrev ? row[2] : toNext ? row[3] : row[1];
            // A 0 slot falls back to the isolated form: the one-form letter after a joining letter
            // would want row[2], which is 0.
            out.append(shaped != 0 ? shaped : row[1]);
        }
        return out.toString();
    }
}
