/*
 * Shape of the face frame drawn during capture.
 */
package com.fenvabex.mfl.face;

public enum FrameStyle {
    OVAL,
    RECTANGLE
}
