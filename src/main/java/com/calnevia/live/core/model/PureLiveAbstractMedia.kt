/*
 * Models captured media as a sealed, parcelable hierarchy with a video and a document-photo
 * variant, each carrying a required tag.
 */
package com.calnevia.live.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class PureLiveAbstractMedia : Parcelable {

    open val tag: PureLiveMediaTag? = null

    /**
     * The sealed hierarchy makes this when exhaustive; videos return the nullable best-shot path,
     * photos their photo path.
     */
    fun getImagePath() = when (this) {
        is PureLiveVideo -> this.bestShotPath
        is PureLiveDocumentPhoto -> this.photoPath
    }

    @Parcelize
    data class PureLiveVideo(
        override val tag: PureLiveMediaTag,
        val videoPath: String,
        val bestShotPath: String?,
        val preferredMediaPath: String?
    ) : PureLiveAbstractMedia()

    @Parcelize
    data class PureLiveDocumentPhoto(
        override val tag: PureLiveMediaTag,
        val photoPath: String
    ) : PureLiveAbstractMedia()
}
