/*
 * Holds optional text styling for the center hint. Every field defaults to null, and instances
 * compare by value.
 */
package app.oz.customization

import android.graphics.Typeface
import androidx.annotation.ColorInt

class CenterHintCustomization(
    val textSize: Float? = null,
    val typeface: Typeface? = null,
    @ColorInt val textColor: Int? = null,
    val letterSpacing: Float? = null
) {
    /** @suppress */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CenterHintCustomization) return false

        // Casting to Any? makes the Float comparison use boxed equals rather than IEEE comparison.
        // As a result NaN equals NaN, and 0.0f differs from -0.0f.
        if ((textSize as Any?) != (other.textSize as Any?)) return false
        if (typeface != other.typeface) return false
        if (textColor != other.textColor) return false
        if ((letterSpacing as Any?) != (other.letterSpacing as Any?)) return false

        return true
    }

    /** @suppress */
    override fun hashCode(): Int {
        // Hashes the same four fields as equals. Float.hashCode uses the bit pattern, which is
        // consistent with the boxed comparison above.
        var result = textSize?.hashCode() ?: 0
        result = 31 * result + (typeface?.hashCode() ?: 0)
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (letterSpacing?.hashCode() ?: 0)
        return result
    }

    /** @suppress */
    override fun toString(): String {
        return "OzCenterHintCustomization(textSize=$textSize, typeface=$typeface, textColor=$textColor, letterSpacing=$letterSpacing)"
    }
}
