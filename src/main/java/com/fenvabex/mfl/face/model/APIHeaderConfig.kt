/*
 * Holds an immutable key, value and description, exposed as plain Java fields.
 */
package com.fenvabex.mfl.face.model

class APIHeaderConfig(@JvmField val key: String, @JvmField val value: String, @JvmField val description: String)
