/*
 * Describes one analysis outcome: a required Resolution plus optional folder, media, error and
 * confidence fields, with isLocal false by default.
 */
package com.calnevia.live.core.model

data class PureLiveAnalysisResult(
    val folderId: String? = null,
    val type: String? = null,
    val sourceMedia: List<String>? = null,
    val resolution: Resolution,
    val errorCode: Int? = null,
    val errorDetails: String? = null,
    val errorMessage: String? = null,
    val isLocal: Boolean = false,
    val confidenceScore: Float? = null
) {
    enum class Resolution {
        INITIAL,
        PROCESSING,
        SUCCESS,
        DECLINED,
        FAILED,
        FINISHED,
        OPERATOR_REQUIRED;

        companion object {
            /**
             * Matches names case-insensitively, so "success" gives SUCCESS; null or unknown text
             * throws IllegalArgumentException without a message.
             */
            fun parse(value: String?): Resolution {
                return entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                    ?: throw IllegalArgumentException()
            }
        }
    }
}
