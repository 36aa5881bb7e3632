package app.embedded;

/**
 * Styleable attribute id arrays: framework attribute ids followed by app attribute ids.
 */
public abstract class AttrIds {
    public static final int[] CUSTOM_ATTRS;
    public static final int[] DEFAULT_ATTRS;

    static {
        DEFAULT_ATTRS = new int[]{16842927, 16842948};
        CUSTOM_ATTRS = new int[]{16842931, 16842996, 16842997, 2130969412, 2130969413};
    }
}
