package com.mathworks.jmi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * STAND-IN for MATLAB's own Java interface (com.mathworks.jmi.Matlab from MATLAB's jmi.jar), which
 * only exists inside a running MATLAB. It holds only the members that LocalMatlabEngine calls.
 * Each command is handed to one long-running GNU Octave process (octave-cli), which evaluates the
 * MATLAB language for real; the console text Octave prints is returned. The folder named by the
 * system property "standin.toolbox" (default stubs/matlab/toolbox; more folders joined by the path
 * separator, as addpath takes them) is put on Octave's path: it holds version.m and ver.m, which
 * name the MATLAB release this stand-in plays. Simulink and the program's own MATLAB scripts are
 * absent, so commands calling them end in Octave's error text.
 * If the system property "standin.log" names a file, each command received is appended to it.
 */
public class Matlab {
	private static final Logger LOG = Logger.getLogger(Matlab.class);

	/** Printed by Octave after each command, so the end of its output can be found. */
	private static final String END_MARK = "<<standin-end-of-command>>";

	private static Process octave;
	private static OutputStream toOctave;
	private static BufferedReader fromOctave;

	public Matlab() {
		isMatlabAvailable();
	}

	/**
	 * Starts Octave on first use; true while it runs.
	 */
	public static synchronized boolean isMatlabAvailable() {
		if (octave == null) {
			try {
				start();
			} catch (IOException e) {
				LOG.error("Could not start octave-cli", e);
				octave = null;
				return false;
			}
		}
		return octave.isAlive();
	}

	private static void start() throws IOException {
		String program = System.getProperty("standin.octave", "octave-cli");
		ProcessBuilder builder = new ProcessBuilder(program, "--quiet", "--norc", "--no-history",
				"--no-line-editing", "--no-window-system");
		builder.redirectErrorStream(true);
		octave = builder.start();
		toOctave = octave.getOutputStream();
		fromOctave = new BufferedReader(new InputStreamReader(octave.getInputStream(), StandardCharsets.UTF_8));
		File toolbox = new File(System.getProperty("standin.toolbox", "stubs/matlab/toolbox")).getAbsoluteFile();
		// No "octave-workspace" file is left behind when Octave is ended by a signal.
		send("crash_dumps_octave_core(false); warning('off', 'all'); addpath(" + quote(toolbox.getPath())
				+ "); warning('on', 'all'); lastwarn('');");
	}

	/**
	 * Evaluates one command and returns what it printed, less one trailing newline. An error in
	 * the command is printed as its message, as on MATLAB's console; an exception is thrown only
	 * when Octave is not running.
	 */
	public synchronized String eval(String command) throws Exception {
		if (!isMatlabAvailable()) {
			throw new IllegalStateException("octave-cli is not running");
		}
		int end = command.length();
		while (end > 0 && command.charAt(end - 1) == '\0') {
			end--;
		}
		String log = System.getProperty("standin.log");
		if (log != null) {
			try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(log, true),
					StandardCharsets.UTF_8)) {
				writer.write(command.substring(0, end) + "\n");
			}
		}
		String output = send("eval(" + quote(command.substring(0, end)) + ", 'disp(lasterr)');");
		return output.endsWith("\n") ? output.substring(0, output.length() - 1) : output;
	}

	/**
	 * Sends one line to Octave and reads its output up to the end mark.
	 */
	private static String send(String line) throws IOException {
		LOG.debug("octave <- " + line);
		String text = line + " fflush(stdout); fflush(stderr); disp('" + END_MARK + "'); fflush(stdout);\n";
		toOctave.write(text.getBytes(StandardCharsets.UTF_8));
		toOctave.flush();
		StringBuilder output = new StringBuilder();
		String read;
		while ((read = fromOctave.readLine()) != null) {
			if (read.equals(END_MARK)) {
				return output.toString();
			}
			output.append(read).append('\n');
		}
		// Octave has ended, for instance after "quit".
		return output.toString();
	}

	/**
	 * The text as an Octave expression built from its UTF-8 bytes, so that quotes and line breaks
	 * in it need no escaping.
	 */
	private static String quote(String text) {
		StringBuilder builder = new StringBuilder("char(uint8([");
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			builder.append(b & 0xff).append(' ');
		}
		return builder.append("]))").toString();
	}
}
