/*
 * Wraps one drawable resource id for the cancel button. The two-argument constructor uses a bit
 * flag to swap in the default close drawable, and equals and hashCode compare only that id.
 */
package app.oz.customization;

import com.calnevia.live.R;

/**
 * Use this class to customize cancel button UI
 *
 * @param customImage custom drawable resource
 */
public final class CancelButtonCustomization {

    private final int customImage;

    public CancelButtonCustomization() {
        // Bit 0 of 1 is set, so this picks R.drawable.ib_close_action_button and ignores the 0.
        this(0, 1);
    }

    /**
     * @param customImage drawable resource
     */
    public CancelButtonCustomization(int customImage) {
        this.customImage = customImage;
    }

    /**
     * Uses the default close drawable when bit 0 of {@code defaults} is set.
     */
    public CancelButtonCustomization(int customImage, int defaults) {
        // Only the lowest bit counts: defaults 3 picks the close drawable, while defaults 2 keeps
        // customImage.
        this((defaults & 1) != 0 ? R.drawable.ib_close_action_button : customImage);
    }

    /**
     * @return drawable resource
     */
    public int getCustomImage() {
        return customImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CancelButtonCustomization)) {
            return false;
        }
        CancelButtonCustomization other = (CancelButtonCustomization) o;
        return customImage == other.customImage;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which matches equals comparing only this field.
        return customImage;
    }

    @Override
    public String toString() {
        return "OzCancelButtonCustomization(customImage=" + customImage + ")";
    }
}
