/*
 * The body that starts analyses on a folder: one entry per analysis type (biometry, documents,
 * quality).
 */
package com.calnevia.live.api.model

data class AnalysesRequest(val analyses: List<Analysis>) {
    data class Analysis(val type: String)
}
