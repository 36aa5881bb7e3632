/*
 * Text view that takes its typeface from the first attribute of the app's font styleable and
 * replaces any text ArabicUtilities judges Arabic with its reshaped form before TextView stores
 * it. The two static helpers are package-level, so the radio button class applies exactly the same
 * font choice and reshaping.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.utils.Fonts;

/**
 * A TextView using the app's fonts (attribute meditel's orangeFont: bold, semiBold or regular)
 * that reshapes text it treats as Arabic, as OrangeButton does.
 */
public class OrangeTextView extends TextView {
    public OrangeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(this, context, attrs);
    }

    public OrangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(this, context, attrs);
    }

    public OrangeTextView(Context context) {
        super(context);
    }

    /** Sets on view the font its orangeFont attribute names; OrangeRadioButton uses it too. */
    static void setFont(TextView view, Context context, AttributeSet attrs) {
        // Index 0 of the styleable array is read as the font name; no value, or any value other
        // than bold or semiBold (case aside), selects the regular font.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.meditel);
        CharSequence charSequence = typedArray.getString(0);
        if (charSequence != null && charSequence.toString().equalsIgnoreCase("bold"))
            view.setTypeface(Fonts.getOpen_sans_bold(context));
        else if (charSequence != null && charSequence.toString().equalsIgnoreCase("semiBold"))
            view.setTypeface(Fonts.getOpen_sans_semi_bold(context));
        else view.setTypeface(Fonts.getOpen_sans_regular(context));
        // Must come after the last read, since recycling hands the array back for reuse.
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(reshaped(text), type);
    }

    /** The text reshaped if it is Arabic, else as given. */
    static CharSequence reshaped(CharSequence text) {
        // Null passes through unchanged, and non-Arabic text comes back as the same CharSequence
        // with its spans. Arabic text is reshaped from toString(), so any spans are dropped.
        return (text != null && ArabicUtilities.isArabicWord(text.toString())) ? ArabicUtilities.reshape(text.toString()) : text;
    }
}
