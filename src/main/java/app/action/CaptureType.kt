/*
 * Enumerates capture kinds, video selfie variants and ID photo sides, each paired with a
 * snake_case string value.
 */
package app.action

/**
 * Тип снятой записи (видео или фото)
 */
enum class CaptureType(val value: String) {
    VideoSelfieLeft("video_selfie_left"),
    VideoSelfieRight("video_selfie_right"),
    VideoSelfieDown("video_selfie_down"),
    VideoSelfieHigh("video_selfie_high"),
    VideoSelfieZoomIn("video_selfie_zoom_in"),
    VideoSelfieZoomOut("video_selfie_zoom_out"),
    VideoSelfieSmile("video_selfie_smile"),
    VideoSelfieEyes("video_selfie_eyes"),
    VideoSelfieScan("video_selfie_scan"),
    VideoSelfieOneShot("video_selfie_oneshot"),
    PhotoIdFront("photo_id_front"),
    PhotoIdBack("photo_id_back"),
    PhotoIdPortrait("photo_id_portrait"),
    Blank("video_selfie_blank");

    companion object {
        /**
         * Resolves by constant name, such as "PhotoIdFront", not by value, such as
         * "photo_id_front". Any other string makes valueOf throw IllegalArgumentException.
         */
        fun fromValue(value: String): CaptureType = valueOf(value)
    }
}
