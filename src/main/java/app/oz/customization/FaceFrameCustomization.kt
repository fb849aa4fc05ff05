/*
 * Describes how the face frame is drawn: outline shape, corner radius, stroke width, and a colour
 * for when the face is outside the frame and another for when it is inside. Every field has a
 * non-null default: oval, 8f, 5f, red and green. Instances compare by value.
 */
package app.oz.customization

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Кастомизация рамки распознавания лица
 *
 * @property strokeWidth ширина линии рамки
 * @property cornerRadius радиус закругления углов
 * @property geometryType геометрия контура рамки. По умолчанию - [GeometryType.OVAL]
 * @property strokeColorFaceOutOfFrame цвет рамки, когда лицо вне рамки
 * @property strokeColorFaceInFrame цвет рамки, когда лицо в рамке
 *
 */
class FaceFrameCustomization(
    val geometryType: GeometryType = GeometryType.OVAL,
    val cornerRadius: Float = 8f,
    val strokeWidth: Float = 5f,
    @ColorInt val strokeColorFaceOutOfFrame: Int = Color.RED,
    @ColorInt val strokeColorFaceInFrame: Int = Color.GREEN,
) {
    /** @suppress */
    enum class GeometryType {
        OVAL, RECTANGLE
    }

    /** @suppress */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceFrameCustomization) return false

        if (geometryType != other.geometryType) return false
        // Boxing to Any makes the Float comparison use equals, so NaN matches NaN and 0f differs
        // from -0f. This keeps equals in line with Float.hashCode below.
        if ((cornerRadius as Any) != (other.cornerRadius as Any)) return false
        if ((strokeWidth as Any) != (other.strokeWidth as Any)) return false
        if (strokeColorFaceOutOfFrame != other.strokeColorFaceOutOfFrame) return false
        if (strokeColorFaceInFrame != other.strokeColorFaceInFrame) return false

        return true
    }

    /** @suppress */
    override fun hashCode(): Int {
        // The enum hash is the JVM identity hash. It is stable within one process but can differ
        // between runs.
        var result = geometryType.hashCode()
        result = 31 * result + cornerRadius.hashCode()
        result = 31 * result + strokeWidth.hashCode()
        // Colour ints are added directly, since an Int's hash is its own value. Overflow during
        // accumulation wraps silently.
        result = 31 * result + strokeColorFaceOutOfFrame
        result = 31 * result + strokeColorFaceInFrame
        return result
    }

    /** @suppress */
    override fun toString(): String {
        return "OzFaceFrameCustomization(geometryType=$geometryType, cornerRadius=$cornerRadius, strokeWidth=$strokeWidth, strokeColorFaceOutOfFrame=$strokeColorFaceOutOfFrame, strokeColorFaceInFrame=$strokeColorFaceInFrame)"
    }

}
