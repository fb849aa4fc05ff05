/*
 * Wraps one ARGB color int for the version text. The two-argument constructor uses a bit flag to
 * choose a default translucent white, and equals and hashCode use the color alone.
 */
package app.oz.customization;

import android.graphics.Color;

/**
 * Use this class to customize SDK version text color and visibility
 *
 * @param textColor color for version text, use this param to make it transparent to hide it
 */
public final class VersionTextCustomization {

    private final int textColor;

    public VersionTextCustomization() {
        // Bit 0 of 1 is set, so the color becomes the translucent white below, not 0.
        this(0, 1);
    }

    /**
     * @param textColor color for version text
     */
    public VersionTextCustomization(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Uses a semi-transparent white when bit 0 of {@code defaults} is set.
     */
    public VersionTextCustomization(int textColor, int defaults) {
        // Color.argb(100, 255, 255, 255) is white with alpha 100 of 255, about 39% opaque. Passing
        // textColor 0 with defaults 0 gives alpha 0, which makes the text invisible.
        this((defaults & 1) != 0 ? Color.argb(100, 255, 255, 255) : textColor);
    }

    /**
     * @return version text color
     */
    public int getTextColor() {
        return textColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VersionTextCustomization)) {
            return false;
        }
        VersionTextCustomization other = (VersionTextCustomization) o;
        return textColor == other.textColor;
    }

    @Override
    public int hashCode() {
        return textColor;
    }

    @Override
    public String toString() {
        return "OzVersionTextCustomization(textColor=" + textColor + ")";
    }
}
