/*
 * Holds the outcome of a media upload, a folder identifier and a list of source media, both
 * possibly null, and compares by value.
 */
package app.action

/**
 * Результат загрузки медиа
 *
 * @property folderId - идентификатор папки
 * @property sourceMedia - список исходных медиа
 */
class UploadResult(
    val folderId: String?, val sourceMedia: List<String>?
) {

    /** @suppress */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadResult) return false

        if (folderId != other.folderId) return false
        if (sourceMedia != other.sourceMedia) return false

        return true
    }

    /** @suppress */
    override fun hashCode(): Int {
        // A null field contributes 0. The list hash depends on element order, matching list
        // equality in equals.
        var result = folderId?.hashCode() ?: 0
        result = 31 * result + (sourceMedia?.hashCode() ?: 0)
        return result
    }

    /** @suppress */
    override fun toString(): String {
        return "OzUploadResult(folderId=$folderId, sourceMedia=$sourceMedia)"
    }
}
