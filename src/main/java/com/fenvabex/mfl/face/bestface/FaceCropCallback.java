/*
 * Marker type with no methods; onFaceCropped casts it to
 * VideoPhotoLivenessFragment.FaceCropListener to reach the fragment.
 */
package com.fenvabex.mfl.face.bestface;

public interface FaceCropCallback {
}
