package com.calnevia.live.screens

import android.util.Range

private val EntryValues = { entry: Map.Entry<Int, List<Range<Int>>> ->
    // Yields the list of ranges stored in the entry
    entry.value
}
