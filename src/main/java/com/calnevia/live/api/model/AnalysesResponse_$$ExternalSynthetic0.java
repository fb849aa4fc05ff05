/*
 * Declares an empty public class with no fields or methods.
 */
package com.calnevia.live.api.model;

public class AnalysesResponse_$$ExternalSynthetic0 {
}
