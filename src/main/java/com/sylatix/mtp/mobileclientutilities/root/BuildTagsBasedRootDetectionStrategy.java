/*
 * Reports root when Build.TAGS contains "test-keys", the marker of a build signed with test keys
 * rather than release keys.
 */
package com.sylatix.mtp.mobileclientutilities.root;

import android.os.Build;

/**
 * This {@link RootDetectionStrategy} checks build tags content. If build tags contains "test-keys" then
 * it assumes that build signed with test keys, and return {@code true}.
 *
 */
public class BuildTagsBasedRootDetectionStrategy implements RootDetectionStrategy {

	/**
	 * Tests build tags "test-keys" and depending on result whether root has or not.
	 *
	 *@return {@code true} if build tags contains "test-keys", otherwise {@code false}.
	 */
	@Override
	public boolean checkRoot() {
		String buildTags = Build.TAGS;
		// Build.TAGS can be null, which counts as not rooted.
		return buildTags != null && buildTags.contains("test-keys");
	}

}
