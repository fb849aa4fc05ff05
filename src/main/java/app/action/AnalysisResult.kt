/*
 * The outcome of one analysis of an uploaded folder, as MediaUploader hands it to its caller: the
 * folder, the analysis type, the media it read, its resolution, and the error or confidence the
 * server gave with it. It mirrors the public PureLiveAnalysisResult field for field.
 */
package app.action

data class AnalysisResult(
    val folderId: String?,
    val type: String?,
    val sourceMedia: List<String>?,
    val resolution: Resolution,
    val errorCode: Int?,
    val errorDetails: String?,
    val errorMessage: String?,
    val confidenceScore: Float?
) {
    enum class Resolution {
        INITIAL,
        PROCESSING,
        SUCCESS,
        DECLINED,
        FAILED,
        FINISHED,
        OPERATOR_REQUIRED
    }
}
