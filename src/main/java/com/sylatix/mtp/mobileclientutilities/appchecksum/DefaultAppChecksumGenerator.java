/*
 * The default application checksum: the SHA-256 digest of the installed package file (the APK that
 * the application runs from).
 */
package com.sylatix.mtp.mobileclientutilities.appchecksum;

import android.content.Context;

import com.sylatix.mtp.mobileclientutilities.util.Constants;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates the checksum of the application package as the SHA-256 digest of its APK file.
 */
public class DefaultAppChecksumGenerator implements IAppChecksumGenerator {

	private final Context context;

	public DefaultAppChecksumGenerator(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public byte[] generateAppChecksum() throws ChecksumGenerationFailedException {
		String packagePath = context.getPackageCodePath();
		try (InputStream in = new FileInputStream(packagePath)) {
			MessageDigest digest = MessageDigest.getInstance(Constants.SHA_256);
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1; ) {
				digest.update(buffer, 0, read);
			}
			return digest.digest();
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new ChecksumGenerationFailedException("Cannot compute the checksum of " + packagePath, e);
		}
	}
}
