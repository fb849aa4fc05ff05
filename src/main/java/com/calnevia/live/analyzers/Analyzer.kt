/*
 * Something that analyses data of type I frame by frame (FaceAnalyzer: camera frames) and can
 * describe itself for the log.
 */
package com.calnevia.live.analyzers

interface Analyzer<I, O> {
    fun info(): String

    fun analyzeData(data: I): O
}
