/*
 * Exposes the analysis backend calls to PureLive callers by forwarding each one to
 * LivenessSdk.service. Every method converts its StatusListener with toCallback, its media tag
 * with toLibraryTag, and the returned library handle with toCancelable. As a result, failures
 * arrive as PureLiveException and progress strings are dropped. The class holds no state of its
 * own, so every call depends only on its arguments and the shared service.
 */
package com.calnevia.live.api

import app.callback.LivenessSdk
import com.calnevia.live.adapter.toCallback
import com.calnevia.live.adapter.toCancelable
import com.calnevia.live.adapter.toLibraryTag
import com.calnevia.live.api.model.AddFolderResponse
import com.calnevia.live.api.model.AnalysesRequest
import com.calnevia.live.api.model.AnalysesResponse
import com.calnevia.live.api.model.AuthResponse
import com.calnevia.live.api.model.FoldersResponse
import com.calnevia.live.api.model.Media
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.model.PureLiveMediaTag

class PureLiveService {

    fun auth(email: String, password: String, listener: StatusListener<AuthResponse>?): Cancelable? {
        // A null listener becomes a null callback, and a null handle from the service is returned
        // as null instead of being wrapped.
        return LivenessSdk.service.login(email, password, listener?.toCallback())?.toCancelable()
    }

    fun addFolder(listener: StatusListener<AddFolderResponse>?): Cancelable? {
        return LivenessSdk.service.addFolder(listener?.toCallback())?.toCancelable()
    }

    fun uploadMediaToFolderWithSpecificId(
        isVideo: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        folderId: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<List<Media>>?
    ): Cancelable? {
        // isVideo, the data and both names pass through unchanged; only the tag and the listener
        // are converted.
        return LivenessSdk.service.uploadMedia(
            isVideo,
            mediaData,
            mediaName,
            mediaFileName,
            folderId,
            tag.toLibraryTag(),
            listener?.toCallback()
        )?.toCancelable()
    }

    fun uploadMediaToNewFolder(
        isVideo: Boolean,
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<FoldersResponse>?
    ): Cancelable? {
        // The final argument is always null here, so the service's last parameter is never
        // supplied from this API.
        return LivenessSdk.service.uploadMediaWithMeta(
            isVideo,
            mediaData,
            mediaName,
            mediaFileName,
            tag.toLibraryTag(),
            listener?.toCallback(),
            null
        )?.toCancelable()
    }

    fun addFolderAnalyzes(
        folderId: String,
        analyses: AnalysesRequest,
        listener: StatusListener<List<AnalysesResponse>>?
    ): Cancelable? {
        return LivenessSdk.service.createAnalyses(folderId, analyses, listener?.toCallback())?.toCancelable()
    }

    fun getAnalyzesForFolder(folderId: String, listener: StatusListener<List<AnalysesResponse>>?): Cancelable? {
        return LivenessSdk.service.listAnalyses(folderId, listener?.toCallback())?.toCancelable()
    }

    /**
     * Fetches one analysis by its id and delivers a single AnalysesResponse rather than a list.
     */
    fun getAnalysis(analyseId: String, listener: StatusListener<AnalysesResponse>?): Cancelable? {
        return LivenessSdk.service.getAnalysis(analyseId, listener?.toCallback())?.toCancelable()
    }

    fun uploadPersonalizationVideo(
        mediaData: ByteArray,
        mediaName: String,
        mediaFileName: String,
        tag: PureLiveMediaTag,
        listener: StatusListener<FoldersResponse>?
    ): Cancelable? {
        // No isVideo flag is passed, unlike the other upload methods.
        return LivenessSdk.service.uploadEtalon(
            mediaData,
            mediaName,
            mediaFileName,
            tag.toLibraryTag(),
            listener?.toCallback()
        )?.toCancelable()
    }

    fun deleteAnalysisFolder(folderId: String): Cancelable? {
        // Takes no listener, so the caller gets no report of the outcome and receives only a
        // handle to cancel it.
        return LivenessSdk.service.getFolder(folderId)?.toCancelable()
    }
}
