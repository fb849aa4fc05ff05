/*
 * The kind of a captured media: the video of an action or a photo of a document side. The names
 * are those of the library's CaptureType, which toLibraryTag looks up by name, and so are the
 * values.
 */
package com.calnevia.live.core.model

enum class PureLiveMediaTag(val value: String) {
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
    Blank("video_selfie_blank")
}
