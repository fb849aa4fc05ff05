/*
 * State of the best face isolation that a Feedback can carry. Nothing sets one yet, so it has no
 * constants; Feedback leaves the field null.
 */
package com.fenvabex.mfl.face.model;

public enum BestFaceIsolationState {
}
