/*
 * Lists the analysis kinds, each carrying a lowercase internal string value.
 */
package com.calnevia.live.core.model

enum class PureLiveAnalysis(internal val value: String) {
    BIOMETRY("biometry"),
    DOCUMENTS("documents"),
    QUALITY("quality")
}
