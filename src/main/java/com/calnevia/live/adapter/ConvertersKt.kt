/*
 * Converts between the PureLive public types and the underlying library's types, in both
 * directions, so callers never handle library classes. Logging settings, observers, error
 * handlers, result listeners, media, tags and cancel handles each get a thin wrapper that forwards
 * calls to the wrapped object. Result listeners also rebuild library failures as PureLiveException
 * before passing them on.
 */
package com.calnevia.live.adapter

import app.callback.Cancellable
import app.callback.ErrorCallback
import app.callback.ResultCallback
import app.callback.error.OzException
import app.callback.error.MissingTokenException
import app.callback.error.NoInternetException
import app.action.CaptureItem
import app.action.CaptureType
import app.clock.log.LoggingConfig
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.core.Cancelable
import com.calnevia.live.core.ErrorHandler
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.LicenseException
import com.calnevia.live.core.exceptions.NoNetworkException
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.exceptions.TokenException
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveMediaTag

/**
 * Copies both logging flags and wraps the update listener only when one is set, so a null listener
 * gives a null journal observer.
 */
fun LoggingConfig.toPureLiveLogging(): PureLiveLogging {
    return PureLiveLogging(
        allowDefaultLogging = allowDefaultLogging,
        allowFileLogging = allowFileLogging,
        journalObserver = updateListener?.let { JournalObserverAdapter(it) }
    )
}

fun PureLiveLogging.toLoggingConfig(): LoggingConfig {
    return LoggingConfig(
        allowDefaultLogging = allowDefaultLogging,
        allowFileLogging = allowFileLogging,
        updateListener = journalObserver?.let { ObserverBridge(it) }
    )
}

fun ErrorHandler.toLibraryErrorHandler(): ErrorCallback {
    return object : ErrorCallback {
        override fun onError(throwable: Throwable) {
            // The qualified this targets the extended handler; a plain this would call the
            // anonymous object's own onError and recurse endlessly.
            this@toLibraryErrorHandler.onError(throwable)
        }
    }
}

fun ErrorCallback.toErrorHandler(): ErrorHandler {
    return object : ErrorHandler {
        override fun onError(throwable: Throwable) {
            this@toErrorHandler.onError(throwable)
        }
    }
}

fun <T> StatusListener<T>.toCallback(): ResultCallback<T> {
    return toMappedCallback { it }
}

fun <T, E> StatusListener<E>.toMappedCallback(mapper: (T) -> E): ResultCallback<T> {
    return object : ResultCallback<T> {
        override fun onSuccess(result: T) {
            this@toMappedCallback.onSuccess(mapper(result))
        }

        /**
         * Progress strings are discarded, so the listener only ever hears onSuccess or onError.
         */
        override fun onStatusChanged(status: String?) = Unit

        override fun onCancelHandle(error: OzException) {
            // Translates the failure's cause first. For example, a NoInternetException cause
            // becomes NoNetworkException, a nested LibraryException is rebuilt field by field, and
            // a null cause stays null.
            val cause = when (val errorCause = error.cause) {
                null -> null
                is NoInternetException -> NoNetworkException()
                is MissingTokenException -> TokenException()
                is LicenseException -> LicenseException(errorCause.message ?: "")
                is OzException -> PureLiveException(
                    message = errorCause.message,
                    cause = errorCause.cause,
                    code = errorCause.code,
                    description = errorCause.description,
                    type = errorCause.type?.let { PureLiveException.Type.valueOf(it.name) }
                        ?: PureLiveException.Type.DEVICE
                )
                else -> errorCause
            }
            // The listener always receives a PureLiveException with the outer error's message,
            // code and description. A null library type falls back to DEVICE, and a type name with
            // no matching constant makes valueOf throw.
            this@toMappedCallback.onError(
                PureLiveException(
                    message = error.message,
                    cause = cause,
                    code = error.code,
                    description = error.description,
                    type = error.type?.let { PureLiveException.Type.valueOf(it.name) }
                        ?: PureLiveException.Type.DEVICE
                )
            )
        }
    }
}

fun PureLiveAbstractMedia.toLibraryMedia(): CaptureItem {
    return when (this) {
        is PureLiveAbstractMedia.PureLiveDocumentPhoto -> {
            CaptureItem.PhotoItem(
                tag = tag.toLibraryTag(),
                photoPath = photoPath
            )
        }

        is PureLiveAbstractMedia.PureLiveVideo -> {
            CaptureItem.VideoItem(
                tag = tag.toLibraryTag(),
                videoPath = videoPath,
                bestShotPath = bestShotPath,
                preferredMediaPath = preferredMediaPath
            )
        }
    }
}

/**
 * The reverse of toLibraryMedia for the videos the capture screen returns.
 */
fun CaptureItem.VideoItem.toPureLiveVideo(): PureLiveAbstractMedia.PureLiveVideo {
    return PureLiveAbstractMedia.PureLiveVideo(
        tag = PureLiveMediaTag.valueOf(tag.name),
        videoPath = videoPath,
        bestShotPath = bestShotPath,
        preferredMediaPath = preferredMediaPath
    )
}

/**
 * Relies on CaptureType.fromValue accepting the PureLive tag's name, so the two sets of names must
 * stay aligned.
 */
fun PureLiveMediaTag.toLibraryTag(): CaptureType = CaptureType.fromValue(name)

fun Cancellable.toCancelable(): Cancelable {
    return object : Cancelable {
        override fun cancel() {
            this@toCancelable.cancel()
        }
    }
}
