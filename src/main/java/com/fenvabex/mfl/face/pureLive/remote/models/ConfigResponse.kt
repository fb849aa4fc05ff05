/*
 * Holds a configuration record with nullable identifiers, text timestamps, a deletion flag, and
 * minimum and maximum image and video counts.
 */
package com.fenvabex.mfl.face.pureLive.remote.models

/**
 * Image counts default to 1 and video counts to 0 when the constructor omits them.
 */
data class ConfigResponse (
var bundleIds: List<String>? = null,
var clientId: String?="",
var createdOn: String="",
var id: String?="",
var imageMaxCount: Int =1,
var imageMinCount: Int =1,
var licenseUrl: String? = null,
var isDeleted: Boolean =false,
var namespace: String="",
var status: String="",
var updatedOn: String="",
var videoMaxCount: Int =0,
var videoMinCount: Int =0
)
