/*
 * Turns the "sdk_options" JSON of a campaign into display settings for its view (window size,
 * gravity, padding, overlay color, corners, close button, timeout and entry and exit animation)
 * and passes them between components as a Parcelable. parseOption or createOption runs the private
 * JSON constructor, which starts from the same defaults as the other two constructors and
 * overwrites only what the JSON supplies. Getters convert the stored dp values to pixels through
 * Configuration.fromDp and build Animation objects through AnimationMatcher. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.animation.Animation;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.utils.ConvertType;

import org.json.JSONObject;

public class DisplayOption implements Parcelable {
    /**
     * Values for cornerType: NORMAL is the default, and ROUND is set only when the JSON corner
     * type is "rounded".
     */
    public static final int NORMAL = 1;
    public static final int ROUND = 0;

    /**
     * Rebuilds an instance through the Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<DisplayOption> CREATOR = new Parcelable.Creator<DisplayOption>() {
        public DisplayOption createFromParcel(Parcel source) {
            return new DisplayOption(source);
        }

        public DisplayOption[] newArray(int size) {
            return new DisplayOption[size];
        }
    };

    private static final String CATEGORY = "category";
    private static final String DEFAULT_COLOR = "transparent";
    private static final String DEFAULT_OPACITY = "00";
    private static final String DEFAULT_VALUE_EFFECT = "fadein";
    private static final String DEFAULT_VALUE_EFFECT_FADE_OUT = "fadeout";
    private static final String DEFAULT_VALUE_POSITION = "center";
    private static final String JSON_KEY_ANIMATION = "animation";
    private static final String JSON_KEY_CLOSE_BUTTON = "close_button";
    private static final String JSON_KEY_CLOSE_BUTTON_APPEAR_TIME = "appear_timeout";
    private static final String JSON_KEY_CORNER = "corner";
    private static final String JSON_KEY_CORNER_DEFAULT = "normal";
    private static final String JSON_KEY_CORNER_TYPE = "type";
    private static final String JSON_KEY_DELAY = "delay";
    private static final String JSON_KEY_EFFECT = "effect";
    private static final String JSON_KEY_ENTRY = "entry";
    private static final String JSON_KEY_EXIT = "exit";
    private static final String JSON_KEY_OVERLAY = "overlay";
    private static final String JSON_KEY_OVERLAY_COLOR = "color";
    private static final String JSON_KEY_OVERLAY_OPACITY = "opacity";
    private static final String JSON_KEY_PADDING = "padding";
    private static final String JSON_KEY_POSITION = "position";
    private static final String JSON_KEY_POSITION_BOTTOM = "bottom";
    private static final String JSON_KEY_POSITION_LEFT = "left";
    private static final String JSON_KEY_POSITION_RIGHT = "right";
    private static final String JSON_KEY_POSITION_TOP = "top";
    private static final String JSON_KEY_RADIUS = "radius";
    private static final String JSON_KEY_RATIO = "ratio";
    private static final String JSON_KEY_ROUNDED = "rounded";
    private static final String JSON_KEY_SIZE = "size";
    private static final String JSON_KEY_SIZE_HORIZONTAL = "horizontal";
    private static final String JSON_KEY_SIZE_VERTICAL = "vertical";
    private static final String JSON_KEY_TIMEOUT = "timeout";
    private static final String JSON_KEY_WINDOWS = "window";
    private static final String JSON_NO_TIMEOUT = "none";
    /**
     * Key of the object inside the parent JSON that createOption hands to the JSON constructor.
     */
    private static final String KEY_SDK_OPTION = "sdk_options";
    private static final String TYPE = "type";
    /**
     * Serves both as the zero threshold in computeDisplaySize and as the size stored when the
     * requested window is as large as the device or larger on both axes.
     */
    private static final double defaultDisplaySize = 0.0d;
    private String category;
    /**
     * ARGB int from OpacityConverter; it stays 0 when there is no overlay object or the color
     * cannot be parsed.
     */
    private int color;
    /**
     * Milliseconds derived from the appear_timeout seconds; it stays 0 when that value is absent
     * or not positive.
     */
    private double closeButtonAppearTime;
    /**
     * Read only for rounded corners and returned without dp conversion.
     */
    private int cornerRadius;
    private int cornerType;
    /**
     * Seconds read from the JSON; getEntryEffect uses this value, capped at 5, as the animation
     * duration rather than as a start delay.
     */
    private double entryDelay;
    private String entryEffect;
    private double exitDelay;
    private String exitEffect;
    private boolean hasCloseButton;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    /**
     * Gravity flags built by getLayoutPosition from the position name.
     */
    private int position;
    private double ratio;
    private double sizeHorizontal;
    private double sizeVertical;
    /**
     * Milliseconds; 0 when the JSON says "none" or gives no usable number.
     */
    private long timeout;
    private Type type;
    /**
     * Never read from JSON; it stays 20 unless a parcel carries another value.
     */
    private float cardElevation;

    /**
     * Defaults used when no JSON options exist; the Parcel and JSON constructors start from the
     * same values, so keep the three in step.
     */
    public DisplayOption() {
        this.sizeHorizontal = 0.0d;
        this.sizeVertical = 0.0d;
        this.ratio = 1.0d;
        this.position = Gravity.CENTER;
        this.entryDelay = 0.0d;
        this.entryEffect = DEFAULT_VALUE_EFFECT;
        this.exitDelay = 0.0d;
        this.exitEffect = DEFAULT_VALUE_EFFECT_FADE_OUT;
        this.type = Type.POPUP;
        this.cornerType = NORMAL;
        this.cornerRadius = 0;
        this.category = null;
        this.color = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.timeout = 0;
        this.hasCloseButton = true;
        this.closeButtonAppearTime = 0.0d;
        this.cardElevation = 20.0f;
    }

    /**
     * Every field is read back after the defaults are set, so the read order must match
     * writeToParcel exactly, or values land in the wrong fields.
     */
    protected DisplayOption(Parcel in) {
        this.sizeHorizontal = 0.0d;
        this.sizeVertical = 0.0d;
        this.ratio = 1.0d;
        this.position = Gravity.CENTER;
        this.entryDelay = 0.0d;
        this.entryEffect = DEFAULT_VALUE_EFFECT;
        this.exitDelay = 0.0d;
        this.exitEffect = DEFAULT_VALUE_EFFECT_FADE_OUT;
        this.type = Type.POPUP;
        this.cornerType = NORMAL;
        this.cornerRadius = 0;
        this.category = null;
        this.color = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.timeout = 0;
        this.hasCloseButton = true;
        this.closeButtonAppearTime = 0.0d;
        this.cardElevation = 20.0f;
        this.sizeHorizontal = in.readDouble();
        this.sizeVertical = in.readDouble();
        this.ratio = in.readDouble();
        this.position = in.readInt();
        this.entryDelay = in.readDouble();
        this.entryEffect = in.readString();
        this.exitDelay = in.readDouble();
        this.exitEffect = in.readString();
        int tmpType = in.readInt();
        // -1 marks a null type; any other value indexes Type.values(), so reordering the enum
        // constants changes how stored ordinals decode.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.cornerType = in.readInt();
        this.cornerRadius = in.readInt();
        this.category = in.readString();
        this.color = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingBottom = in.readInt();
        this.paddingLeft = in.readInt();
        this.paddingRight = in.readInt();
        this.timeout = in.readLong();
        this.hasCloseButton = in.readByte() != 0;
        this.closeButtonAppearTime = in.readDouble();
        this.cardElevation = in.readFloat();
    }

    /**
     * Layout settings are read from the "window" object, while "type" and "animation" sit at the
     * top level of the options.
     */
    private DisplayOption(JSONObject options) {
        this.sizeHorizontal = 0.0d;
        this.sizeVertical = 0.0d;
        this.ratio = 1.0d;
        this.position = Gravity.CENTER;
        this.entryDelay = 0.0d;
        this.entryEffect = DEFAULT_VALUE_EFFECT;
        this.exitDelay = 0.0d;
        this.exitEffect = DEFAULT_VALUE_EFFECT_FADE_OUT;
        this.type = Type.POPUP;
        this.cornerType = NORMAL;
        this.cornerRadius = 0;
        this.category = null;
        this.color = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.timeout = 0;
        this.hasCloseButton = true;
        this.closeButtonAppearTime = 0.0d;
        this.cardElevation = 20.0f;
        JSONObject window = options.optJSONObject(JSON_KEY_WINDOWS);
        // Without a window object the constructor returns with every default, so type and
        // animation are not read even when they are present.
        if (window == null) {
            return;
        }
        JSONObject overlay = window.optJSONObject(JSON_KEY_OVERLAY);
        if (overlay != null) {
            // Missing keys fall back to the default opacity and color strings; any failure inside
            // createColor leaves the color at 0.
            this.color = OpacityConverter.createColor(overlay.optString(JSON_KEY_OVERLAY_OPACITY, DEFAULT_OPACITY), overlay.optString(JSON_KEY_OVERLAY_COLOR, DEFAULT_COLOR));
        }
        JSONObject padding = window.optJSONObject(JSON_KEY_PADDING);
        if (padding != null) {
            // Padding values are dp; the getters convert them to pixels.
            this.paddingBottom = padding.optInt(JSON_KEY_POSITION_BOTTOM, 0);
            this.paddingTop = padding.optInt(JSON_KEY_POSITION_TOP, 0);
            this.paddingLeft = padding.optInt(JSON_KEY_POSITION_LEFT, 0);
            this.paddingRight = padding.optInt(JSON_KEY_POSITION_RIGHT, 0);
        }
        // type is taken from the options object itself, not from window.
        this.type = findType(options.optString(TYPE));
        String timeoutString = window.optString(JSON_KEY_TIMEOUT);
        // The timeout is given in seconds and stored in milliseconds, so 15 becomes 15000; "none"
        // in any case, a missing key or a non-numeric value gives 0.
        this.timeout = (timeoutString == null || timeoutString.equalsIgnoreCase(JSON_NO_TIMEOUT)) ? 0 : ((long) window.optInt(JSON_KEY_TIMEOUT, 0)) * 1000;
        // A missing position falls back to "center", and getLayoutPosition turns the name into
        // Gravity flags.
        this.position = getLayoutPosition(window.optString(JSON_KEY_POSITION, DEFAULT_VALUE_POSITION));
        JSONObject size = window.optJSONObject(JSON_KEY_SIZE);
        if (size != null) {
            // optInt drops fractions, so 320.7 counts as 320 dp; both sides must then be at least
            // 1 for the ratio and size to be applied, otherwise both sizes stay 0.
            double sizeHorizontal2 = size.optInt(JSON_KEY_SIZE_HORIZONTAL, 0);
            double sizeVertical2 = size.optInt(JSON_KEY_SIZE_VERTICAL, 0);
            if (sizeHorizontal2 > 0.1d && sizeVertical2 > 0.1d) {
                // The ratio is read only when a valid size is present, and computeDisplaySize uses
                // it when exactly one axis overflows the device.
                this.ratio = window.optDouble(JSON_KEY_RATIO, 1.0d);
                computeDisplaySize(sizeHorizontal2, sizeVertical2, this.ratio);
            }
        }
        // optString yields an empty string, not null, when the category is absent.
        this.category = window.optString(CATEGORY);
        JSONObject closeButton = window.optJSONObject(JSON_KEY_CLOSE_BUTTON);
        if (closeButton != null) {
            // A numeric appear_timeout keeps the button and, when positive, turns seconds into
            // milliseconds (2.5 becomes 2500.0); a string hides the button; any other value or a
            // missing key keeps the default shown button with appear time 0.
            Object object = closeButton.opt(JSON_KEY_CLOSE_BUTTON_APPEAR_TIME);
            if ((object instanceof Integer) || (object instanceof Double)) {
                double valueDouble = 0.0d;
                // If the conversion throws, valueDouble stays 0 and the button is kept without an
                // appear time.
                try {
                    valueDouble = ConvertType.toDouble(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (valueDouble <= 0.0d) {
                    this.hasCloseButton = true;
                } else if (valueDouble > 0.0d) {
                    this.closeButtonAppearTime = 1000.0d * valueDouble;
                    this.hasCloseButton = true;
                }
            } else if (object instanceof String) {
                this.hasCloseButton = false;
            }
        }
        JSONObject corner = window.optJSONObject(JSON_KEY_CORNER);
        // Only corner type "rounded" in any case switches to ROUND and reads the radius (default
        // 0); any other type keeps NORMAL with radius 0.
        if (corner != null && corner.optString(JSON_KEY_CORNER_TYPE, JSON_KEY_CORNER_DEFAULT).equalsIgnoreCase(JSON_KEY_ROUNDED)) {
            this.cornerType = ROUND;
            this.cornerRadius = corner.optInt(JSON_KEY_RADIUS, 0);
        }

        // Delays are stored as given, and effect names go on unchanged to AnimationMatcher when
        // the animations are built.
        JSONObject animation = options.optJSONObject(JSON_KEY_ANIMATION);
        if (animation != null) {
            JSONObject entry = animation.optJSONObject(JSON_KEY_ENTRY);
            if (entry != null) {
                this.entryDelay = entry.optDouble(JSON_KEY_DELAY, 0.0d);
                this.entryEffect = entry.optString(JSON_KEY_EFFECT, DEFAULT_VALUE_EFFECT);
            }
            JSONObject exit = animation.optJSONObject(JSON_KEY_EXIT);
            if (exit != null) {
                this.exitDelay = exit.optDouble(JSON_KEY_DELAY, 0.0d);
                this.exitEffect = exit.optString(JSON_KEY_EFFECT, DEFAULT_VALUE_EFFECT_FADE_OUT);
            }
        }
    }

    /**
     * Never returns null: absent or unusable options give a default instance.
     */
    public static DisplayOption parseOption(JSONObject parent) {
        DisplayOption displayOption = createOption(parent);
        return displayOption == null ? new DisplayOption() : displayOption;
    }

    /**
     * Returns null only when parent is null or lacks sdk_options; a present key whose value is not
     * a JSON object gives a default instance instead.
     */
    public static DisplayOption createOption(JSONObject parent) {
        if (parent == null || !parent.has(KEY_SDK_OPTION)) {
            return null;
        }
        JSONObject options = parent.optJSONObject(KEY_SDK_OPTION);
        return options == null ? new DisplayOption() : new DisplayOption(options);
    }

    /**
     * Matches names ignoring case; an empty, missing or unknown name gives POPUP.
     */
    private Type findType(String receivedType) {
        return Type.BANNER.name().equalsIgnoreCase(receivedType) ? Type.BANNER : Type.FULLSCREEN.name().equalsIgnoreCase(receivedType) ? Type.FULLSCREEN : Type.EMBEDDED.name().equalsIgnoreCase(receivedType) ? Type.EMBEDDED : Type.POPUP;
    }

    public String getCategory() {
        return this.category;
    }

    public int getColor() {
        return this.color;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * AnimationMatcher picks the animation for the effect name and the "entry" role; its duration
     * then comes from entryDelay.
     */
    public Animation getEntryEffect(Context context) {
        Animation ret = AnimationMatcher.match(this.entryEffect, context, "entry");
        // Truncates the seconds to a whole number and caps them at 5, so 2.7 gives 2000 ms and 8
        // gives 5000 ms.
        ret.setDuration(Math.min(Double.valueOf(this.entryDelay).longValue(), 5) * 1000);
        return ret;
    }

    public Animation getExitEffect(Context context) {
        Animation ret = AnimationMatcher.match(this.exitEffect, context, "exit");
        // Same truncation and 5-second cap as the entry animation, applied to exitDelay.
        ret.setDuration(Math.min(Double.valueOf(this.exitDelay).longValue(), 5) * 1000);
        return ret;
    }

    public int getPosition() {
        return this.position;
    }

    public double getRatio() {
        return this.ratio;
    }

    /**
     * Truncates the stored dp size toward zero, so 320.9 becomes 320.
     */
    private int getSizeHorizontal() {
        return new Double(this.sizeHorizontal).intValue();
    }

    private int getSizeVertical() {
        return new Double(this.sizeVertical).intValue();
    }

    /**
     * Maps a position name, ignoring case, to Gravity flags; null, blank, "center" or any
     * unrecognised name gives CENTER.
     */
    private int getLayoutPosition(String layout) {
        if (layout == null || layout.trim().length() == 0 || layout.equalsIgnoreCase("center")) {
            return Gravity.CENTER;
        }
        if (layout.equalsIgnoreCase("centerTop")) {
            return Gravity.CENTER_HORIZONTAL;
        }
        if (layout.equalsIgnoreCase("centerBottom")) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        if (layout.equalsIgnoreCase("topLeft")) {
            // Left-side names use the layout-direction-relative START, whereas right-side names
            // use the absolute RIGHT.
            return Gravity.TOP | Gravity.START;
        }
        if (layout.equalsIgnoreCase("topRight")) {
            return Gravity.TOP | Gravity.RIGHT;
        }
        if (layout.equalsIgnoreCase("bottomLeft")) {
            return Gravity.BOTTOM | Gravity.START;
        }
        if (layout.equalsIgnoreCase("bottomRight")) {
            return Gravity.BOTTOM | Gravity.RIGHT;
        }
        if (layout.equalsIgnoreCase("centerLeft")) {
            return Gravity.CENTER_VERTICAL | Gravity.START;
        }
        if (layout.equalsIgnoreCase("centerRight")) {
            return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        return Gravity.CENTER;
    }

    public long getTimeout() {
        return this.timeout;
    }

    /**
     * Pixel width from the truncated dp width; 0 when no size was applied.
     */
    public int getWidthInPx() {
        return Configuration.fromDp(getSizeHorizontal());
    }

    public int getWidthInDp() {
        return getSizeHorizontal();
    }

    public int getHeightInDp() {
        return getSizeVertical();
    }

    public int getHeightInPx() {
        return Configuration.fromDp(getSizeVertical());
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public int getCornerType() {
        return this.cornerType;
    }

    /**
     * Lists every field except cardElevation.
     */
    public String toString() {
        return "DisplayOption{category='" + this.category + '\'' + ", sizeHorizontal=" + this.sizeHorizontal + ", sizeVertical=" + this.sizeVertical + ", ratio=" + this.ratio + ", position=" + this.position + ", entryDelay=" + this.entryDelay + ", entryEffect='" + this.entryEffect + '\'' + ", exitDelay=" + this.exitDelay + ", exitEffect='" + this.exitEffect + '\'' + ", type=" + this.type + ", cornerType=" + this.cornerType + ", cornerRadius=" + this.cornerRadius + ", color=" + this.color + ", paddingTop=" + this.paddingTop + ", paddingBottom=" + this.paddingBottom + ", paddingLeft=" + this.paddingLeft + ", paddingRight=" + this.paddingRight + ", timeout=" + this.timeout + ", hasCloseButton=" + this.hasCloseButton + ", closeButtonAppearTime=" + this.closeButtonAppearTime + '}';
    }

    public double getCloseButtonAppearTime() {
        return this.closeButtonAppearTime;
    }

    public int getPaddingBottomInPx() {
        return Configuration.fromDp(this.paddingBottom);
    }

    public int getPaddingLeftInPx() {
        return Configuration.fromDp(this.paddingLeft);
    }

    public int getPaddingTopInPx() {
        return Configuration.fromDp(this.paddingTop);
    }

    public int getPaddingRightInPx() {
        return Configuration.fromDp(this.paddingRight);
    }

    public boolean hasCloseButton() {
        return this.hasCloseButton;
    }

    /**
     * Compares every field except cardElevation; most doubles use Double.compare, so NaN equals
     * NaN and 0.0 differs from -0.0, while closeButtonAppearTime uses plain != instead.
     */
    public boolean equals(Object o) {
        boolean sameEntryEffect;
        boolean sameExitEffect;
        boolean sameCategory;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DisplayOption that = (DisplayOption) o;
        if (Double.compare(that.sizeHorizontal, this.sizeHorizontal) != 0) {
            return false;
        }
        if (Double.compare(that.sizeVertical, this.sizeVertical) != 0) {
            return false;
        }
        if (Double.compare(that.ratio, this.ratio) != 0) {
            return false;
        }
        if (this.position != that.position) {
            return false;
        }
        if (Double.compare(that.entryDelay, this.entryDelay) != 0) {
            return false;
        }
        if (Double.compare(that.exitDelay, this.exitDelay) != 0) {
            return false;
        }
        if (this.cornerType != that.cornerType) {
            return false;
        }
        if (this.cornerRadius != that.cornerRadius) {
            return false;
        }
        if (this.color != that.color) {
            return false;
        }
        if (this.paddingTop != that.paddingTop) {
            return false;
        }
        if (this.paddingBottom != that.paddingBottom) {
            return false;
        }
        if (this.paddingLeft != that.paddingLeft) {
            return false;
        }
        if (this.paddingRight != that.paddingRight) {
            return false;
        }
        if (this.timeout != that.timeout) {
            return false;
        }
        if (this.hasCloseButton != that.hasCloseButton) {
            return false;
        }
        if (this.closeButtonAppearTime != that.closeButtonAppearTime) {
            return false;
        }
        // String fields count as equal when both are null or equals() holds.
        if (this.entryEffect != null) {
            sameEntryEffect = this.entryEffect.equals(that.entryEffect);
        } else {
            sameEntryEffect = that.entryEffect == null;
        }
        if (!sameEntryEffect) {
            return false;
        }
        if (this.exitEffect != null) {
            sameExitEffect = this.exitEffect.equals(that.exitEffect);
        } else {
            sameExitEffect = that.exitEffect == null;
        }
        if (!sameExitEffect) {
            return false;
        }
        if (this.type != that.type) {
            return false;
        }
        if (this.category != null) {
            sameCategory = this.category.equals(that.category);
        } else {
            sameCategory = that.category == null;
        }
        if (sameCategory) {
            return true;
        }
        return false;
    }

    /**
     * Resets the width to 0, the same value stored when no size is applied.
     */
    public void setSizeHorizontal() {
        this.sizeHorizontal = 0.0d;
    }

    public void setSizeVertical() {
        this.sizeVertical = 0.0d;
    }

    public float getCardElevation() {
        return this.cardElevation;
    }

    /**
     * Writes the fields in the exact order the Parcel constructor reads them; a new field must go
     * in at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.sizeHorizontal);
        dest.writeDouble(this.sizeVertical);
        dest.writeDouble(this.ratio);
        dest.writeInt(this.position);
        dest.writeDouble(this.entryDelay);
        dest.writeString(this.entryEffect);
        dest.writeDouble(this.exitDelay);
        dest.writeString(this.exitEffect);
        // A null type is written as -1, which the Parcel constructor reads back as null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.cornerType);
        dest.writeInt(this.cornerRadius);
        dest.writeString(this.category);
        dest.writeInt(this.color);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingBottom);
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingRight);
        dest.writeLong(this.timeout);
        // The boolean goes out as one byte, and any non-zero byte reads back as true.
        dest.writeByte(this.hasCloseButton ? (byte) 1 : 0);
        dest.writeDouble(this.closeButtonAppearTime);
        dest.writeFloat(this.cardElevation);
    }

    /**
     * Sets the appear time to 1.0, in the millisecond units that the JSON constructor stores.
     */
    public void setCloseButtonAppearTime() {
        this.closeButtonAppearTime = 1.0d;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Fits the requested dp size to the device dp size. With a 360x640 dp device, 300x500 fits and
     * is kept; 400x700 exceeds both axes (diffs 40 and 60) and becomes 0x0, and exactly 360x640
     * also becomes 0x0 because the test uses >=.
     */
    private void computeDisplaySize(double displayHorizontalSize, double displayVerticalSize, double displayRatio) {
        // Index 0 is taken as the width and index 1 as the height, both in dp.
        int[] deviceDimension = Configuration.getDeviceDimensionInDp();
        int deviceWidth = deviceDimension[0];
        int deviceHeight = deviceDimension[1];
        double deviceHeightSize = deviceHeight;
        double diffY = displayVerticalSize - deviceHeightSize;
        double deviceWidthSize = deviceWidth;
        double diffX = displayHorizontalSize - deviceWidthSize;
        // Both dimensions exceed the device: fall back to the default size
        if (diffY >= defaultDisplaySize && diffX >= defaultDisplaySize) {
            this.sizeHorizontal = defaultDisplaySize;
            this.sizeVertical = defaultDisplaySize;
        } else if (diffY > defaultDisplaySize) {
            this.sizeVertical = deviceHeightSize;
            this.sizeHorizontal = diffY * displayRatio;
        } else if (diffX > defaultDisplaySize) {
            this.sizeHorizontal = deviceWidthSize;
            this.sizeVertical = diffX * displayRatio;
        } else {
            this.sizeHorizontal = displayHorizontalSize;
            this.sizeVertical = displayVerticalSize;
        }
    }

    /**
     * Forces the close button back on, undoing a string appear_timeout.
     */
    public void setHasCloseButton() {
        this.hasCloseButton = true;
    }

    /**
     * View kinds chosen by findType; parcels store their ordinal position.
     */
    public enum Type {
        BANNER,
        EMBEDDED,
        FULLSCREEN,
        POPUP
    }
}
