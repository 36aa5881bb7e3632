/*
 * Holds one set of chat styling values: resolved colours, drawable resource ids, pixel sizes and
 * four-sided CounterPair groups. A new instance starts with -2 for colours, 0 for sizes and icon
 * ids and null for groups, and loadColors fills them from app resources. mergeFrom then lays
 * another instance over this one, taking only the fields the other has set, so a partial override
 * can sit on top of a loaded base. applyTint is a static helper that loads a drawable and tints it
 * unless it is given the same -2 marker.
 */
package app.chat2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import app.holder.IntHolder;

public final class StyleConfig {
    
    /**
     * Callback taken from the constructor; StyledFragment passes null when it creates its config
     * lazily.
     */
    public Runnable onChange;
    
    /**
     * -2 marks a colour as unset: mergeFrom skips it and applyTint leaves the drawable untinted.
     * As an ARGB int, -2 is 0xFFFFFFFE, so a real colour of exactly that value is also read as
     * unset.
     */
    public int colorBackground = -2;
    public int colorForeground = -2;
    public int colorBorder = -2;
    
    public int colorText = -2;
    public int colorIcon = -2;
    public int colorHighlight = -2;
    public int colorShadow = -2;
    public int colorDivider = -2;
    public int colorHint = -2;
    public int colorLink = -2;
    
    /**
     * The icon fields are final boxes holding drawable resource ids, and 0 means unset. Because
     * the boxes are final, loadColors and mergeFrom write into value instead of replacing the box,
     * so code that holds a box sees later updates.
     */
    public final IntHolder iconDrawableA = new IntHolder();
    public int colorIndicator = -2;
    public final IntHolder iconDrawableB = new IntHolder();
    public int colorSecondaryIndicator = -2;
    public final IntHolder iconDrawableC = new IntHolder();
    
    public int colorTertiary = -2;
    public int colorFocus = -2;
    public int colorPressed = -2;
    public int colorDisabled = -2;
    
    public final IntHolder iconDrawableD = new IntHolder();
    public final IntHolder iconDrawableE = new IntHolder();
    public final IntHolder iconDrawableF = new IntHolder();
    
    public int colorTrack = -2;
    public int colorThumb = -2;
    public int colorBadge = -2;
    public int colorChip = -2;
    public int colorNavigation = -2;
    public int colorDrawer = -2;
    public int colorToolbar = -2;
    public int colorPanel = -2;
    public int colorSheet = -2;
    public int colorCard = -2;
    public int colorTab = -2;
    public int colorSearch = -2;
    public int colorSwitch = -2;
    public int colorSlider = -2;
    
    public int textColorPrimary = -2;
    public int textColorSecondary = -2;
    public int textColorDisabled = -2;
    
    public int colorFooter = -2;
    public int colorHeader = -2;
    public int colorSubtitle = -2;
    public int colorCaption = -2;
    public int colorOutline = -2;
    public int colorSurface = -2;
    public int colorOnSurface = -2;
    
    public int colorControlNormal = -2;
    public int colorControlActivated = -2;
    
    /**
     * Unlike the other colours, this starts with a colour resource id rather than a resolved
     * colour: the same id loadColors resolves for colorIndicator. loadColors never assigns it.
     * mergeFrom replaces it whenever the other config's array is non-empty, which a default-built
     * config always is.
     */
    public int[] gradientColors = { 2131099865 };
    
    public int colorRipple = -2;
    public int colorSelected = -2;
    public int colorError = -2;
    public int colorHover = -2;
    public int colorLabel = -2;
    
    public int strokeColor = -2;
    public int strokeWidthColor = -2;
    
    public int colorOverlay = -2;
    
    public int colorCheckedTint = -2;
    
    /**
     * Sizes are whole pixels and stay 0 until loaded; mergeFrom also reads 0 as unset, so an
     * override cannot force a size down to 0.
     */
    public int iconSize;
    public int iconPadding;
    public int badgeWidth;
    public int badgeHeight;
    public int badgeRadius;
    public int badgeOffset;
    public int textSize;
    public int textSpacing;
    public int lineHeight;
    public int letterSpacing;
    public int maxWidth;
    public int minWidth;
    public int minHeight;
    public int maxHeight;
    public int elevation;
    public int radius;
    public int strokeSize;
    /**
     * Four-sided groups built by loadColors and null before it; mergeFrom copies the reference, so
     * after a merge both configs share one CounterPair object.
     */
    public CounterPair paddingSmall;
    public CounterPair paddingMedium;
    public CounterPair marginSmall;
    public CounterPair marginMedium;
    public CounterPair marginLarge;
    public CounterPair cornerSmall;
    public CounterPair cornerMedium;
    public CounterPair cornerLarge;
    public CounterPair cornerXLarge;
    public CounterPair insetsSmall;
    public CounterPair insetsLarge;
    public int dividerSize;
    public int spacing;
    public int cornerInset;
    public int cornerOffset;
    public int strokeOffset;

    /**
     * onChange may be null; nothing else is set here, so colours stay -2 and sizes 0 until
     * loadColors or mergeFrom runs.
     */
    public StyleConfig(Runnable runnable) {
        this.onChange = runnable;
    }
    
    /**
     * Colours come through the Context, which resolves them against its theme and configuration,
     * and sizes come through Resources; either lookup throws Resources.NotFoundException for an id
     * that doesn't exist. A later call overwrites every value it sets, including ones an earlier
     * mergeFrom applied, so overrides must be merged after loading.
     */
    public final void loadColors(Context context, Resources resources) {
        
        colorBackground = context.getColor(2131101058);
        colorForeground = context.getColor(2131099849);
        colorBorder = context.getColor(2131099856);
        colorText = context.getColor(2131101036);
        colorIcon = context.getColor(2131101028);
        colorHighlight = context.getColor(2131101029);
        colorShadow = context.getColor(2131101031);
        colorDivider = context.getColor(2131101035);
        colorHint = context.getColor(2131099860);
        colorLink = context.getColor(2131099850);
        colorIndicator = context.getColor(2131099865);
        // Icons are stored as raw resource ids, not loaded drawables; a caller can load and tint
        // one with applyTint.
        iconDrawableA.value = 2131231034;
        colorSecondaryIndicator = context.getColor(2131099846);
        iconDrawableB.value = 2131231030;
        colorTertiary = context.getColor(2131099862);
        iconDrawableC.value = 2131231032;
        colorFocus = context.getColor(2131099864);
        iconDrawableD.value = 2131231033;
        colorPressed = context.getColor(2131099845);
        iconDrawableE.value = 2131231029;
        colorDisabled = context.getColor(2131099861);
        iconDrawableF.value = 2131231031;
        
        TypedValue typedValue = new TypedValue();
        
        textColorPrimary = context.getColor(2131101048);
        textColorSecondary = context.getColor(2131101040);
        textColorDisabled = context.getColor(2131101062);
        colorControlNormal = context.getColor(2131101039);
        colorControlActivated = context.getColor(2131101038);
        strokeColor = context.getColor(2131101057);
        strokeWidthColor = context.getColor(2131101061);
        colorOverlay = context.getColor(2131101060);
        colorCheckedTint = context.getColor(2131101049);
        colorSelected = context.getColor(2131101041);
        colorError = context.getColor(2131101047);
        colorHover = context.getColor(2131101059);
        colorRipple = context.getColor(2131101042);
        colorLabel = context.getColor(2131099854);
        colorTrack = context.getColor(2131099847);
        colorThumb = context.getColor(2131101056);
        colorBadge = context.getColor(2131101055);
        colorChip = context.getColor(2131101053);
        colorNavigation = context.getColor(2131101054);
        colorDrawer = context.getColor(2131101051);
        colorToolbar = context.getColor(2131101052);
        colorPanel = context.getColor(2131099866);
        colorSheet = context.getColor(2131099863);
        colorCard = context.getColor(2131101063);
        colorTab = context.getColor(2131099848);
        colorSearch = context.getColor(2131101037);
        colorSwitch = context.getColor(2131101044);
        colorFooter = context.getColor(2131101033);
        colorHeader = context.getColor(2131101032);
        colorSubtitle = context.getColor(2131101034);
        colorCaption = context.getColor(2131101030);
        // Outline has no resource of its own and takes the caption colour just read, so the two
        // start equal; mergeFrom can still set them apart.
        colorOutline = colorCaption;
        colorSlider = context.getColor(2131099853);
        colorSurface = context.getColor(2131099858);
        colorOnSurface = context.getColor(2131099857);
        
        // getDimension returns pixels already scaled for screen density as a float, and the int
        // cast drops the fraction toward zero: 24dp at density 1.5 gives 36.0 and stays 36, while
        // 10dp at 1.75 gives 17.5 and becomes 17.
        iconSize = (int) resources.getDimension(2131166099);
        iconPadding = (int) resources.getDimension(2131166098);
        badgeWidth = (int) resources.getDimension(2131166130);
        badgeHeight = (int) resources.getDimension(2131166132);
        badgeRadius = (int) resources.getDimension(2131166131);
        badgeOffset = (int) resources.getDimension(2131166128);
        
        textSize = (int) resources.getDimension(2131165349);
        textSpacing = (int) resources.getDimension(2131165358);
        lineHeight = (int) resources.getDimension(2131165339);
        letterSpacing = (int) resources.getDimension(2131166094);
        maxWidth = (int) resources.getDimension(2131166115);
        minWidth = (int) resources.getDimension(2131165341);
        minHeight = (int) resources.getDimension(2131165348);
        maxHeight = (int) resources.getDimension(2131166088);
        elevation = (int) resources.getDimension(2131166087);
        radius = (int) resources.getDimension(2131166090);
        strokeSize = (int) resources.getDimension(2131166084);
        dividerSize = (int) resources.getDimension(2131166086);
        spacing = (int) resources.getDimension(2131166089);
        cornerInset = (int) resources.getDimension(2131166118);
        cornerOffset = (int) resources.getDimension(2131166119);
        strokeOffset = (int) resources.getDimension(2131166129);
        
        // The four values are read from four separate dimensions in the order CounterPair's
        // constructor takes them. Keep each group's order matching that parameter order.
        paddingSmall = new CounterPair(
                (int) resources.getDimension(2131166121),
                (int) resources.getDimension(2131166123),
                (int) resources.getDimension(2131166122),
                (int) resources.getDimension(2131166120));
        paddingMedium = new CounterPair(
                (int) resources.getDimension(2131165337),
                (int) resources.getDimension(2131165340),
                (int) resources.getDimension(2131165338),
                (int) resources.getDimension(2131165336));
        marginSmall = new CounterPair(
                (int) resources.getDimension(2131166092),
                (int) resources.getDimension(2131166095),
                (int) resources.getDimension(2131166093),
                (int) resources.getDimension(2131166091));
        marginMedium = new CounterPair(
                (int) resources.getDimension(2131165364),
                (int) resources.getDimension(2131165366),
                (int) resources.getDimension(2131165365),
                (int) resources.getDimension(2131165363));
        marginLarge = new CounterPair(
                (int) resources.getDimension(2131165333),
                (int) resources.getDimension(2131165335),
                (int) resources.getDimension(2131165334),
                (int) resources.getDimension(2131165332));
        insetsSmall = new CounterPair(
                (int) resources.getDimension(2131166082),
                (int) resources.getDimension(2131166085),
                (int) resources.getDimension(2131166083),
                (int) resources.getDimension(2131166081));
        insetsLarge = new CounterPair(
                (int) resources.getDimension(2131166078),
                (int) resources.getDimension(2131166080),
                (int) resources.getDimension(2131166079),
                (int) resources.getDimension(2131166077));
        cornerSmall = new CounterPair(
                (int) resources.getDimension(2131165355),
                (int) resources.getDimension(2131165357),
                (int) resources.getDimension(2131165356),
                (int) resources.getDimension(2131165354));
        cornerMedium = new CounterPair(
                (int) resources.getDimension(2131165360),
                (int) resources.getDimension(2131165362),
                (int) resources.getDimension(2131165361),
                (int) resources.getDimension(2131165359));
        cornerLarge = new CounterPair(
                (int) resources.getDimension(2131165329),
                (int) resources.getDimension(2131165331),
                (int) resources.getDimension(2131165330),
                (int) resources.getDimension(2131165328));
        cornerXLarge = new CounterPair(
                (int) resources.getDimension(2131165351),
                (int) resources.getDimension(2131165353),
                (int) resources.getDimension(2131165352),
                (int) resources.getDimension(2131165350));
        
    }
    
    // Copies every value that is set in the other config; colours of -2, sizes and drawables of 0 and null boxes count as unset.
    public final void mergeFrom(StyleConfig o) {
        
        // Each field is checked on its own, so the order of the copies doesn't matter. Every field
        // but onChange is covered, and a new field needs its own line here or overrides of it are
        // dropped.
        if (o.colorSurface != -2) colorSurface = o.colorSurface;
        
        if (o.colorOnSurface != -2) colorOnSurface = o.colorOnSurface;
        
        if (o.colorBackground != -2) colorBackground = o.colorBackground;
        if (o.colorForeground != -2) colorForeground = o.colorForeground;
        if (o.colorBorder != -2) colorBorder = o.colorBorder;
        
        if (o.colorText != -2) colorText = o.colorText;
        if (o.colorIcon != -2) colorIcon = o.colorIcon;
        if (o.colorHighlight != -2) colorHighlight = o.colorHighlight;
        if (o.colorShadow != -2) colorShadow = o.colorShadow;
        if (o.colorDivider != -2) colorDivider = o.colorDivider;
        if (o.colorHint != -2) colorHint = o.colorHint;
        if (o.colorLink != -2) colorLink = o.colorLink;
        
        if (o.textColorPrimary != -2) textColorPrimary = o.textColorPrimary;
        if (o.textColorSecondary != -2) textColorSecondary = o.textColorSecondary;
        if (o.textColorDisabled != -2) textColorDisabled = o.textColorDisabled;
        
        if (o.colorControlNormal != -2) colorControlNormal = o.colorControlNormal;
        if (o.colorControlActivated != -2) colorControlActivated = o.colorControlActivated;
        // Checks length rather than a sentinel and assigns the other config's array itself, so
        // later writes to its elements show in both configs.
        if (o.gradientColors.length > 0) gradientColors = o.gradientColors;
        if (o.strokeColor != -2) strokeColor = o.strokeColor;
        if (o.strokeWidthColor != -2) strokeWidthColor = o.strokeWidthColor;
        if (o.colorOverlay != -2) colorOverlay = o.colorOverlay;
        if (o.colorRipple != -2) colorRipple = o.colorRipple;
        
        if (o.colorNavigation != -2) colorNavigation = o.colorNavigation;
        if (o.colorDrawer != -2) colorDrawer = o.colorDrawer;
        if (o.colorToolbar != -2) colorToolbar = o.colorToolbar;
        if (o.colorPanel != -2) colorPanel = o.colorPanel;
        if (o.colorSheet != -2) colorSheet = o.colorSheet;

        if (o.colorCard != -2) colorCard = o.colorCard;
        if (o.colorTab != -2) colorTab = o.colorTab;
        if (o.colorSearch != -2) colorSearch = o.colorSearch;

        if (o.colorSwitch != -2) colorSwitch = o.colorSwitch;
        if (o.colorHeader != -2) colorHeader = o.colorHeader;
        if (o.colorFooter != -2) colorFooter = o.colorFooter;
        if (o.colorSubtitle != -2) colorSubtitle = o.colorSubtitle;

        if (o.colorSlider != -2) colorSlider = o.colorSlider;
        if (o.colorTrack != -2) colorTrack = o.colorTrack;
        if (o.colorThumb != -2) colorThumb = o.colorThumb;
        if (o.colorBadge != -2) colorBadge = o.colorBadge;
        if (o.colorChip != -2) colorChip = o.colorChip;

        // Example: if o.textSize is 0 and this one is 42, it stays 42; if o.textSize is 36, this
        // becomes 36.
        if (o.textSize != 0) textSize = o.textSize;
        if (o.textSpacing != 0) textSpacing = o.textSpacing;
        if (o.lineHeight != 0) lineHeight = o.lineHeight;
        if (o.letterSpacing != 0) letterSpacing = o.letterSpacing;

        if (o.colorCheckedTint != -2) colorCheckedTint = o.colorCheckedTint;
        if (o.colorSelected != -2) colorSelected = o.colorSelected;
        if (o.colorError != -2) colorError = o.colorError;
        if (o.colorHover != -2) colorHover = o.colorHover;
        if (o.colorLabel != -2) colorLabel = o.colorLabel;

        // Only the box's value is written, so this config keeps its own IntHolder objects, unlike
        // the CounterPair groups below, which are shared after merging.
        if (o.iconDrawableA.value != 0) iconDrawableA.value = o.iconDrawableA.value;
        if (o.iconDrawableE.value != 0) iconDrawableE.value = o.iconDrawableE.value;
        if (o.iconDrawableC.value != 0) iconDrawableC.value = o.iconDrawableC.value;
        
        if (o.colorIndicator != -2) colorIndicator = o.colorIndicator;
        if (o.colorSecondaryIndicator != -2) colorSecondaryIndicator = o.colorSecondaryIndicator;
        if (o.colorTertiary != -2) colorTertiary = o.colorTertiary;
        
        if (o.iconDrawableD.value != 0) iconDrawableD.value = o.iconDrawableD.value;
        if (o.iconDrawableF.value != 0) iconDrawableF.value = o.iconDrawableF.value;
        if (o.iconDrawableB.value != 0) iconDrawableB.value = o.iconDrawableB.value;
        if (o.colorFocus != -2) colorFocus = o.colorFocus;
        if (o.colorPressed != -2) colorPressed = o.colorPressed;
        if (o.colorDisabled != -2) colorDisabled = o.colorDisabled;
        
        if (o.iconSize != 0) iconSize = o.iconSize;
        if (o.iconPadding != 0) iconPadding = o.iconPadding;
        
        if (o.badgeWidth != 0) badgeWidth = o.badgeWidth;
        if (o.badgeHeight != 0) badgeHeight = o.badgeHeight;
        if (o.badgeRadius != 0) badgeRadius = o.badgeRadius;
        if (o.badgeOffset != 0) badgeOffset = o.badgeOffset;
        
        if (o.maxWidth != 0) maxWidth = o.maxWidth;
        if (o.minWidth != 0) minWidth = o.minWidth;
        if (o.maxHeight != 0) maxHeight = o.maxHeight;
        if (o.elevation != 0) elevation = o.elevation;
        if (o.radius != 0) radius = o.radius;
        if (o.strokeSize != 0) strokeSize = o.strokeSize;
        if (o.minHeight != 0) minHeight = o.minHeight;
        if (o.dividerSize != 0) dividerSize = o.dividerSize;
        if (o.spacing != 0) spacing = o.spacing;
        if (o.cornerInset != 0) cornerInset = o.cornerInset;
        if (o.cornerOffset != 0) cornerOffset = o.cornerOffset;
        if (o.strokeOffset != 0) strokeOffset = o.strokeOffset;
        
        // Outline and caption are merged separately, so an override that sets only caption leaves
        // outline at the copy it took during loading.
        if (o.colorOutline != -2) colorOutline = o.colorOutline;
        
        if (o.colorCaption != -2) colorCaption = o.colorCaption;
        
        // References are copied, not the objects; a null group in o leaves this config's group in
        // place, even if that group is also null.
        if (o.paddingSmall != null) paddingSmall = o.paddingSmall;
        if (o.paddingMedium != null) paddingMedium = o.paddingMedium;
        if (o.marginSmall != null) marginSmall = o.marginSmall;
        if (o.marginMedium != null) marginMedium = o.marginMedium;
        if (o.marginLarge != null) marginLarge = o.marginLarge;
        
        if (o.insetsSmall != null) insetsSmall = o.insetsSmall;
        if (o.insetsLarge != null) insetsLarge = o.insetsLarge;
        
        if (o.cornerSmall != null) cornerSmall = o.cornerSmall;
        if (o.cornerMedium != null) cornerMedium = o.cornerMedium;
        if (o.cornerLarge != null) cornerLarge = o.cornerLarge;
        if (o.cornerXLarge != null) cornerXLarge = o.cornerXLarge;
        
    }
    
    /**
     * Loads the drawable through Context.getDrawable and tints it with setTint. Passing -2, the
     * unset colour, returns the drawable untinted, so a caller can pass a config colour field
     * straight through.
     */
    public static Drawable applyTint(Context ctx, int drawableRes, int color) {
        
        Drawable d = ctx.getDrawable(drawableRes);
        
        if (color != -2) {
            
            d.setTint(color);
            
        }
        
        // Returns the same Drawable instance that was tinted.
        return d;
        
    }
    
}
