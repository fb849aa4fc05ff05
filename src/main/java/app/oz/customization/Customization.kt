/*
 * Gathers the per-element UI style settings into one object: cancel button, center hint, dialog,
 * face frame and version text. Each part defaults to a new instance built with no arguments.
 * Equality, hash and text form delegate to each part's own implementation, so two instances are
 * equal only when every part's equals agrees.
 */
package app.oz.customization

class Customization(
    val cancelButtonCustomization: CancelButtonCustomization = CancelButtonCustomization(),
    val centerHintCustomization: CenterHintCustomization = CenterHintCustomization(),
    val dialogCustomization: DialogCustomization = DialogCustomization(),
    val frameCustomization: FaceFrameCustomization = FaceFrameCustomization(),
    val versionTextCustomization: VersionTextCustomization = VersionTextCustomization()
) {

    /** @suppress */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Customization) return false

        // Depends on each part overriding equals. A part compared by identity would make
        // separately built but identical settings unequal.
        if (cancelButtonCustomization != other.cancelButtonCustomization) return false
        if (centerHintCustomization != other.centerHintCustomization) return false
        if (dialogCustomization != other.dialogCustomization) return false
        if (frameCustomization != other.frameCustomization) return false
        if (versionTextCustomization != other.versionTextCustomization) return false

        return true
    }

    /** @suppress */
    override fun hashCode(): Int {
        // Combines the five parts in the same order equals checks them. Equal parts must yield
        // equal hashes for this to stay consistent with equals.
        var result = cancelButtonCustomization.hashCode()
        result = 31 * result + centerHintCustomization.hashCode()
        result = 31 * result + dialogCustomization.hashCode()
        result = 31 * result + frameCustomization.hashCode()
        result = 31 * result + versionTextCustomization.hashCode()
        return result
    }

    /** @suppress */
    override fun toString(): String {
        return "OzCustomization(cancelButtonCustomization=$cancelButtonCustomization, centerHintCustomization=$centerHintCustomization, dialogCustomization=$dialogCustomization, frameCustomization=$frameCustomization, versionTextCustomization=$versionTextCustomization)"
    }
}
