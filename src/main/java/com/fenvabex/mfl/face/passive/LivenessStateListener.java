/*
 * Empty marker type; holders cast it to SDK.SdkLivenessListener before calling.
 */
package com.fenvabex.mfl.face.passive;

public interface LivenessStateListener {


}
