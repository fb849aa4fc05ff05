/*
 * Holds the oval's place in PureLiveCustomization. The oval's outline, colours and shape are set
 * through PureLiveFaceFrameCustomization, so this one has no settings of its own.
 */
package com.calnevia.live.customizations

class PureLiveOvalCustomization
