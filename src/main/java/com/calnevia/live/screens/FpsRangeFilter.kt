package com.calnevia.live.screens

import android.util.Range

// Find out suitable FPS range
private val FpsRangeFilter = { range: Range<Int> ->
    // Keep ranges whose upper bound is at most 30 FPS and whose lower bound is at most 20 FPS
    range.upper <= 30 && range.lower <= 20
}
