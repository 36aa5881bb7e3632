package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.utils.Fonts;

/**
 * A RadioButton using the app's fonts (attribute meditel's orangeFont: bold, semiBold or regular)
 * that reshapes text it treats as Arabic, as OrangeButton does.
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
        super(context);
    }

    private void setFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.meditel);
        CharSequence charSequence = typedArray.getString(0);
        if (charSequence != null && charSequence.toString().equalsIgnoreCase("bold"))
            setTypeface(Fonts.getOpen_sans_bold(context));
        else if (charSequence != null && charSequence.toString().equalsIgnoreCase("semiBold"))
            setTypeface(Fonts.getOpen_sans_semi_bold(context));
        else setTypeface(Fonts.getOpen_sans_regular(context));
        typedArray.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText((text != null && ArabicUtilities.isArabicWord(text.toString())) ? ArabicUtilities.reshape(text.toString()) : text, type);
    }
}
