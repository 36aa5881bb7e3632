/*
 * A vertical LinearLayout that turns a list of CollectionItem into TextView buttons styled from
 * fields that the setters fill. The styles are read only while setItems builds the buttons, so a
 * setter's change shows only after the next setItems call. A tap marks its item selected, rebuilds
 * every button from the same list to repaint them, then tells the listener.
 */
package com.mitanix.dimelosdk.utilities.DMXCollectionPicker;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.picker.CollectionItem;

/**
 * The options of a select message, one bordered button each; a tap selects the option and tells
 * the listener.
 */
public class DMXCollectionPicker extends LinearLayout {
    /** Told which option was tapped. */
    public interface OnItemClickListener {
        void onClick(CollectionItem item, int position);
    }

    /**
     * Kept by reference, not copied: a tap writes selected into the caller's objects, and the
     * click handler rebuilds from this same list.
     */
    private ArrayList<CollectionItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * All zero until set: a text size of 0 px shows no text and colour 0 is transparent, so a
     * picker that was never styled draws nothing visible.
     */
    private int textSize, textColor, selectedTextColor, borderWidth, borderColor, selectedBorderColor;
    private int backgroundNormal, backgroundPressed, horizontalMargin, verticalMargin;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private Typeface font;

    public DMXCollectionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setItems(ArrayList<CollectionItem> items) {
        this.items = items;
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final CollectionItem item = items.get(i);
            final int position = i;
            TextView button = new TextView(getContext());
            button.setText(item.title);
            // The size is in raw pixels, so callers pass an already scaled value: 42 means 42 px
            // on any screen.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            button.setTextColor(item.selected ? selectedTextColor : textColor);
            button.setTypeface(font);
            button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(item.selected ? backgroundPressed : backgroundNormal);
            shape.setStroke(borderWidth, item.selected ? selectedBorderColor : borderColor);
            button.setBackground(shape);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            // Each button copies the picker's own gravity as its layout gravity, so a centred
            // picker centres its buttons.
            params.gravity = getGravity();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped item's flag is set; the other items keep theirs as they
                    // were.
                    item.selected = true;
                    setItems(DMXCollectionPicker.this.items);
                    if (listener != null) {
                        // position is the index the button was built with; the rebuild just before
                        // keeps the list order, so it still matches the item.
                        listener.onClick(item, position);
                    }
                }
            });
            addView(button, params);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }
    public void setTextSize(int size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setSelectedTextColor(int color) { selectedTextColor = color; }
    public void setBorderWidth(int width) { borderWidth = width; }
    public void setBorderColor(int color) { borderColor = color; }
    public void setSelectedBorderColor(int color) { selectedBorderColor = color; }
    public void setLayoutBackgroundColorNormal(int color) { backgroundNormal = color; }
    public void setLayoutBackgroundColorPressed(int color) { backgroundPressed = color; }
    public void setItemHorizontalMargin(int margin) { horizontalMargin = margin; }
    public void setItemVerticalMargin(int margin) { verticalMargin = margin; }
    public void setTextPaddingLeft(int padding) { paddingLeft = padding; }
    public void setTextPaddingRight(int padding) { paddingRight = padding; }
    public void setTextPaddingTop(int padding) { paddingTop = padding; }
    public void setTexPaddingBottom(int padding) { paddingBottom = padding; }
    public void setTextFont(Typeface typeface) { font = typeface; }
}
