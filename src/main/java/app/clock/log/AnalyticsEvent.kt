/*
 * One journal event: its type's value, when it happened, whom it concerns and its details. Gson
 * turns it into the JSON that LogManager stores and sends; its toString is the journal line that
 * LoggingConfig.updateListener receives.
 */
package app.clock.log

import android.graphics.RectF
import android.util.SizeF

/**
 * Only eventType and timestamp are required; every other field defaults to null. With Gson's
 * default settings, null fields are left out of the JSON, so an event carries only what its
 * builder set.
 */
data class AnalyticsEvent(
    val eventType: String,
    val timestamp: Long,
    val appId: String? = null,
    val deviceId: String? = null,
    val accessToken: String? = null,
    val sessionId: String? = null,
    val scenarioSessionId: String? = null,
    val actionId: String? = null,
    val details: EventDetails? = null,
    val info: LogInfo? = null
) {

    /** The value is what the journal and the server read. */
    enum class EventType(val value: String) {
        /**
         * eventType stores this string, not the constant's name. For example, CHECK_START is sent
         * as "check started". Renaming a constant changes nothing on the wire, but editing its
         * string changes what the journal and the server read.
         */
        SESSION_INIT("session init"),
        CHECK_START("check started"),
        CHECK_FINISH("check finished"),
        ACTION_START("action started"),
        ACTION_PREPARING_TIMEOUT("action preparing timeout"),
        ACTION_FACE_FIXED("action face fixed"),
        ACTION_FACE_POSITION_RECOMMENDATION("action face position recommendation"),
        ACTION_RECORD_START("action record started"),
        ACTION_RECORD_FINISH("action record finished"),
        ACTION_RECORD_SAVED("action record saved"),
        ACTION_RESTART("action restarted"),
        ACTION_FINISH("action finished"),
        ACTION_FAILED("action failed"),
        CAMERA_RESOLUTIONS("camera resolutions"),
        BRIGHTNESS_CHANGED("brightness changed"),
        REQUEST("request"),
        RESPONSE("response"),
        ERROR("error"),
        LOG("log")
    }

    /** Stamps the event with the current time when it is built. */
    class EventBuilder(private val type: EventType) {
        /**
         * Each field starts null, and a field with no setter call stays null in the built event.
         */
        private var appId: String? = null
        private var deviceId: String? = null
        private var accessToken: String? = null
        private var sessionId: String? = null
        private var scenarioSessionId: String? = null
        private var actionId: String? = null
        private var details: EventDetails? = null
        private var info: LogInfo? = null

        /**
         * Each setter returns the builder through apply, so calls chain. Setting a field twice
         * keeps the last value.
         */
        fun appId(value: String?) = apply { appId = value }
        fun deviceId(value: String?) = apply { deviceId = value }
        fun accessToken(value: String?) = apply { accessToken = value }
        fun sessionId(value: String?) = apply { sessionId = value }
        fun scenarioSessionId(value: String?) = apply { scenarioSessionId = value }
        fun actionId(value: String?) = apply { actionId = value }
        fun details(value: EventDetails?) = apply { details = value }
        fun info(value: LogInfo?) = apply { info = value }

        /**
         * The timestamp is read here, not when the builder was made. Each call makes a new event,
         * so two builds from one builder can differ only in time.
         */
        fun build() = AnalyticsEvent(
            type.value, System.currentTimeMillis(), appId, deviceId, accessToken, sessionId,
            scenarioSessionId, actionId, details, info
        )
    }

    /**
     * Every field is optional, so an event fills in by name only the details it needs. requestBody
     * and responseBody are typed Any and can hold any object.
     */
    data class EventDetails(
        val actions: List<String>? = null,
        val deviceId: String? = null,
        val actionType: String? = null,
        val source: ActionProgress? = null,
        val message: String? = null,
        val restartIndex: Int? = null,
        val recordMd5: String? = null,
        val folderId: String? = null,
        val analyzer: String? = null,
        val models: List<String>? = null,
        val cameraInfo: LogInfo.VideoInfo? = null,
        val purePosition: FacePosition? = null,
        val debugMessage: String? = null,
        val category: ErrorInfo? = null,
        val base64Output: String? = null,
        val url: String? = null,
        val method: String? = null,
        val requestBody: Any? = null,
        val responseBody: Any? = null,
        val traceId: String? = null
    ) {
        /**
         * All four counts are nullable, so progress can be logged even when only some counts are
         * known.
         */
        data class ActionProgress(
            val attemptsLeft: Int?,
            val attemptsLimit: Int?,
            val totalAttemptsLeft: Int?,
            val totalAttemptsLimit: Int?
        )

        /**
         * Each value is nullable, so a partly measured face can still be logged.
         */
        data class FacePosition(
            val boundingBox: RectF?,
            val mouthScore: Float?,
            val eyeScore: Float?,
            val landmarkX: Float?,
            val faceScore: Float?,
            val blinkScore: Float?,
            val mouthOpenScore: Float?,
            val headPitch: Float?,
            val headRoll: Float?,
            val leftEyeOpen: Float?,
            val scaledSize: SizeF?,
            val smileScore: Float?,
            val leftEyeScore: Float?,
            val rightEyeScore: Float?
        )

        /**
         * EventDetails holds this under the name category, next to its own traceId field.
         */
        data class ErrorInfo(val traceId: String?, val errorCode: Int?)
    }

    /**
     * This sits at the event's top level beside details, not inside EventDetails.
     */
    data class LogInfo(
        val cameraResolutions: List<String>? = null,
        val lowLight: Boolean? = null,
        val brightness: Float? = null
    ) {
        /**
         * EventDetails.cameraInfo holds this. The three resolutions are required, while sensor
         * size, focal lengths, fields of view and codecs may be null.
         */
        data class VideoInfo(
            val display: Resolution,
            val video: Resolution,
            val preview: Resolution,
            val sensorSize: Dimension?,
            val focalLengths: List<Float>?,
            val fieldsOfView: List<Dimension>?,
            val codecs: List<String>?
        ) {
            /**
             * Whole pixels, unrelated to AnalysisResult.Resolution despite the shared name.
             */
            data class Resolution(val width: Int, val height: Int)
            /**
             * Float sizes, used for the sensor size and each field of view.
             */
            data class Dimension(val width: Float, val height: Float)
        }
    }
}
