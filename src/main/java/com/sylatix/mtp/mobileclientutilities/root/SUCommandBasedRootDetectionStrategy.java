/*
 * Reports root when a su command can be launched, trying plain su and two fixed paths, then the
 * same three through busybox. For su, a successful Runtime.exec alone decides the result. For
 * busybox, the process is waited on and its error output is checked for busybox's missing-applet
 * message.
 */
package com.sylatix.mtp.mobileclientutilities.root;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This {@link RootDetectionStrategy} checks root access by trying to execute {@code su} and {@code busybox su}
 * commands.
 *
 */
public class SUCommandBasedRootDetectionStrategy implements RootDetectionStrategy {

	/**
	 * These variables represents Su commands to try executing, if command executed can then root available.
	 */
	private static final String[] SU_COMMANDS = new String[]{ "su", "/system/bin/su", "/system/xbin/su"};
	private static final String[] BUSYBOX_WITH_SU_COMMANDS = new String[]{ "busybox su", "/system/bin/busybox su", "/system/xbin/busybox su"};

	/**
	 * Tests Su command execution and determines root existence.
	 *
	 * @return {@code true} if su or busybox su commands executed successfully, otherwise {@code false}.
	 */
	@Override
	public boolean checkRoot() {
		// Any su that starts at all counts as root; only an IOException from exec counts as
		// absent.
		for (String suCommand : SU_COMMANDS) {
			if (executeSUCommand(suCommand)) {
				return true;
			}
		}

		for (String busyboxWithSuCommand : BUSYBOX_WITH_SU_COMMANDS) {
			if (executeBusyBoxWithSUCommand(busyboxWithSuCommand)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Executes Su command and returns Su command execution status.
	 *
	 * @param suCommand Su command to execute
	 * @return {@code true} if Su command executed successfully and returned {@link Process}, otherwise {@code false}.
	 */
	private boolean executeSUCommand(String suCommand) {

		Process process = executeCommand(suCommand);
		if (process != null) {
			// Destroyed straight away, since only the fact that it started matters.
			process.destroy();
			return true;
		}
		return false;
	}

	/**
	 * Executes busybox with Su command and returns Su command execution status.
	 *
	 * @param suCommand Busybox with Su command to execute
	 * @return {@code true} if busybox with Su command executed successfully and returned {@link Process}, otherwise
	 * 			{@code false}.
	 */
	private boolean executeBusyBoxWithSUCommand(String suCommand) {

		Process process = executeCommand(suCommand);

		if (process == null) {
			return false;
		}

		try {

			// Closing stdin ends an su shell that would otherwise wait for input forever.
			try {
				process.getOutputStream().close();
			} catch (IOException e) {
				// Ignored, waiting proceeds as before.
			}
			process.waitFor();
			// exitValue throws IllegalThreadStateException if the process has not ended; that case
			// is treated as root present.
			process.exitValue();

		} catch (IllegalThreadStateException e) {

			process.destroy();
			return true;

		} catch (InterruptedException e) {

			// After an interrupted waitFor, the interrupt is kept and the process is dropped.
			e.printStackTrace();
			Thread.currentThread().interrupt();
			process.destroy();
			return false;
		}

		// Reading blocks until the process closes its error stream. Unless busybox reported
		// "applet not found", the su applet is taken to exist.
		String data = convertStreamToString(process.getErrorStream());
		process.destroy();
		return !data.contains("applet not found");
	}

	/**
	 * Executes command and returns execution status.
	 *
	 * @param command  Su command to execute
	 * @return {@code Process} if Su command executed successfully, otherwise {@code null}.
	 */
	private Process executeCommand(String command) {
		try {
			Runtime runtime = Runtime.getRuntime();
			// exec splits the string on whitespace, so "busybox su" runs busybox with the argument
			// su.
			return runtime.exec(command);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Converts Stream to String data.
	 *
	 * @param errorStream  Stream to convert
	 * @return Converted string value
     */
	private String convertStreamToString(InputStream errorStream) {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
		String data;
		try {
			// Lines are joined with no separator, since the result is only searched for a phrase.
			while ((data = br.readLine()) != null) {
				sb.append(data);
			}
		} catch (IOException e) {
			// Ignored, returns what was read so far.
		}
		return sb.toString();
	}

}
