/*
 * Wraps one theme resource id for the alert dialog. The two-argument constructor uses a bit flag
 * to choose the default theme, and equals and hashCode use the id alone.
 */
package app.oz.customization;

import com.calnevia.live.R;

/**
 * Use this class to customize alert dialog appearance
 *
 * @param style custom theme resource containing colors and text styles
 */
public final class DialogCustomization {

    private final int style;

    public DialogCustomization() {
        // Bit 0 of 1 is set, so this resolves to R.style.Sdk_Dialog_Theme and the 0 is dropped.
        this(0, 1);
    }

    /**
     * @param style theme resource containing colors and text styles
     */
    public DialogCustomization(int style) {
        this.style = style;
    }

    /**
     * Uses the default dialog theme when bit 0 of {@code defaults} is set.
     */
    public DialogCustomization(int style, int defaults) {
        // Only bit 0 matters: defaults 1 or 5 give the default theme, and 0 or 4 keep style.
        this((defaults & 1) != 0 ? R.style.Sdk_Dialog_Theme : style);
    }

    public int getStyle() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DialogCustomization)) {
            return false;
        }
        DialogCustomization other = (DialogCustomization) o;
        return style == other.style;
    }

    @Override
    public int hashCode() {
        return style;
    }

    @Override
    public String toString() {
        return "OzDialogCustomization(style=" + style + ")";
    }
}
