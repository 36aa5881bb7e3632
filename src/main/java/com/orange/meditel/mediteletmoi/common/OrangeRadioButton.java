/*
 * Radio button that takes its typeface from the font attribute through the text view class's
 * setFont helper, and passes every text it gets through that class's reshaped helper before
 * storing it.
 */
package com.orange.meditel.mediteletmoi.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A RadioButton using the app's fonts (attribute meditel's orangeFont: bold, semiBold or regular)
 * that reshapes text it treats as Arabic, as OrangeButton does.
 */
public class OrangeRadioButton extends RadioButton {
    public OrangeRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        OrangeTextView.setFont(this, context, attrs);
    }

    public OrangeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        OrangeTextView.setFont(this, context, attrs);
    }

    /**
     * Built from code without attributes, so no font is applied and the platform default typeface
     * stays.
     */
    public OrangeRadioButton(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructors also call this while applying XML text; reshaped is static, so
        // no field needs to be ready yet.
        super.setText(OrangeTextView.reshaped(text), type);
    }
}
