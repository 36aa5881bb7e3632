package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.utils.Fonts;

/**
 * A RadioButton using the app's Open Sans fonts that reshapes text it treats as Arabic.
 */
public class OrangeRadioButton extends RadioButton {
    public OrangeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs);
    }

    public OrangeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public OrangeRadioButton(Context context) {
        // Without attributes no font is set, so the platform default typeface stays.
        super(context);
    }

    private void setFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.meditel);
        // Index 0 is the first attribute of the styleable; "bold" and "semiBold" match ignoring
        // case, and anything else, or no value, gives regular.
        CharSequence charSequence = typedArray.getString(0);
        if (charSequence != null) {
            if (charSequence.toString().equalsIgnoreCase("bold"))
                setTypeface(Fonts.getOpen_sans_bold(context));
            else if (charSequence.toString().equalsIgnoreCase("semiBold"))
                setTypeface(Fonts.getOpen_sans_semi_bold(context));
            else setTypeface(Fonts.getOpen_sans_regular(context));
        } else setTypeface(Fonts.getOpen_sans_regular(context));
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text is reshaped only if every character is Arabic; a space or Latin letter leaves it as
        // given, while empty text passes the test.
        super.setText((text != null && ArabicUtilities.isArabicWord(text.toString())) ? ArabicUtilities.reshape(text.toString()) : text, type);
    }
}
