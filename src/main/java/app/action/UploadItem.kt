/*
 * One capture item that an upload has sent, with the id the server gave its media.
 */
package app.action

class UploadItem(val item: CaptureItem, val mediaId: String)
