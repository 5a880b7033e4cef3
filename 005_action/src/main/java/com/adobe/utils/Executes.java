package com.adobe.utils;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs a command line for a custom action and hands back what it printed.
 */
public class Executes {

	/**
	 * Runs the command, split at white space as Runtime.exec splits it. When wait is true the
	 * call waits for the command and returns its output and error text together; otherwise the
	 * command is only started and "" comes back. A command that cannot be started gives "".
	 */
	public static String exec(String command, boolean wait, InstallerProxy installerProxy) {
		List<String> args = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(command);
		while (st.hasMoreTokens()) {
			args.add(st.nextToken());
		}
		try {
			Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
			if (!wait) {
				return "";
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = process.getInputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			process.waitFor();
			return out.toString();
		} catch (IOException e) {
			System.err.println("Executes: " + command + ": " + e.getMessage());
			return "";
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return "";
		}
	}
}
