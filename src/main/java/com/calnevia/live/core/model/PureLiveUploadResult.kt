/*
 * Holds an upload's folder id and source media list, both nullable.
 */
package com.calnevia.live.core.model

data class PureLiveUploadResult(
    val folderId: String?,
    val sourceMedia: List<String>?
)
