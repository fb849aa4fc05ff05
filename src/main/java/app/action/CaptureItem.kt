/*
 * Models one capture result as a sealed hierarchy, so callers can branch exhaustively with when.
 * VideoItem holds a video with optional best-shot and preferred media paths, and PhotoItem holds a
 * single photo. Both variants compare by value and write themselves to a Parcel as strings, with
 * the tag stored by its enum name.
 */
package app.action

import android.os.Parcel
import android.os.Parcelable

sealed class CaptureItem {

    /**
     * The base returns null, and both subclasses override it with a non-null CaptureType.
     */
    open val tag: CaptureType?
        get() = null

    /**
     * @property tag тип записи
     * @property videoPath путь к файлу видео
     * @property bestShotPath путь к лучшему кадру
     * @property preferredMediaPath путь к предпочтительному медиафайлу
     */
    class VideoItem internal constructor(
        override val tag: CaptureType,
        val videoPath: String,
        val bestShotPath: String? = null,
        val preferredMediaPath: String? = null
    ) : CaptureItem(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /** @suppress */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoItem) return false

            if (tag != other.tag) return false
            if (videoPath != other.videoPath) return false
            if (bestShotPath != other.bestShotPath) return false
            if (preferredMediaPath != other.preferredMediaPath) return false

            return true
        }

        /** @suppress */
        override fun hashCode(): Int {
            // Uses the 31-multiplier scheme over the same four fields that equals compares, so
            // equal items get equal hashes. Null paths contribute 0.
            var result = tag.hashCode()
            result = 31 * result + videoPath.hashCode()
            result = 31 * result + (bestShotPath?.hashCode() ?: 0)
            result = 31 * result + (preferredMediaPath?.hashCode() ?: 0)
            return result
        }

        /** @suppress */
        override fun toString(): String {
            return "OzVideo(tag=$tag, videoPath=$videoPath, bestShotPath=$bestShotPath, preferredMediaPath=$preferredMediaPath)"
        }

        /** @suppress */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes the fields in a fixed order: tag name, video path, best shot, preferred
            // media. Whatever reads this parcel must consume them in exactly this order. The tag
            // is stored by constant name, so renaming an enum constant changes what is written.
            parcel.writeString(tag.name)
            parcel.writeString(videoPath)
            parcel.writeString(bestShotPath)
            parcel.writeString(preferredMediaPath)
        }

        /** Reads the fields back in the order writeToParcel wrote them. */
        companion object CREATOR : Parcelable.Creator<VideoItem> {
            override fun createFromParcel(parcel: Parcel): VideoItem = VideoItem(
                CaptureType.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readString(), parcel.readString()
            )

            override fun newArray(size: Int): Array<VideoItem?> = arrayOfNulls(size)
        }
    }

    /**
     * Equality and hash depend only on tag and photoPath.
     */
    class PhotoItem internal constructor(
        override val tag: CaptureType,
        val photoPath: String,
    ) : CaptureItem(), Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /** @suppress */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhotoItem) return false

            if (tag != other.tag) return false
            if (photoPath != other.photoPath) return false

            return true
        }

        /** @suppress */
        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + photoPath.hashCode()
            return result
        }

        /** @suppress */
        override fun toString(): String {
            return "OzDocumentPhoto(tag=$tag, photoPath=$photoPath)"
        }

        /** @suppress */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Uses the same layout as VideoItem: the tag name first, then the photo path.
            parcel.writeString(tag.name)
            parcel.writeString(photoPath)
        }

        /** Reads the fields back in the order writeToParcel wrote them. */
        companion object CREATOR : Parcelable.Creator<PhotoItem> {
            override fun createFromParcel(parcel: Parcel): PhotoItem = PhotoItem(
                CaptureType.valueOf(parcel.readString()!!), parcel.readString()!!
            )

            override fun newArray(size: Int): Array<PhotoItem?> = arrayOfNulls(size)
        }
    }
}
