/*
 * Registers the MATLAB COM server by running the install's matlab executable with -regserver
 * through an elevated process, then checks that the registry points at the intended root. register
 * logs the command, launches it, drains its stdout and stderr into the MatlabCOMRegistrar log on
 * two threads and waits for it to exit. It returns the install directory read from the registry
 * only when that equals the canonical form of installRoot. Every failure becomes a
 * MatlabIntendedPathException that carries installRoot.
 */
package com.garravik.module.matlab.eng;

import com.garravik.module.util.FileUtils;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.log4j.Level;

import jaltalio.ElevatedProcess;
import jaltalio.LogStreamGobbler;
import jaltalio.StreamGobbler;
import jaltalio.ToolException;
import jaltalio.WindowsRegistryMatlab;

public class DefaultComServerRegistrar implements ComServerRegistrar {
	/**
	 * Each call to register replaces both pumps.
	 */
	private StreamGobbler stdoutPump, stderrPump;
	
	public DefaultComServerRegistrar() {}
	
	@Override
	@SneakyThrows
	public File register(final File installRoot) {
		try {
			final String serverExecutable = new File(installRoot, "matlab").getAbsolutePath();
			// "-r exit" makes MATLAB quit after it registers, so waitFor can return.
			final String[] command = new String[] { serverExecutable, "-regserver", "-r", "exit" };
			
			{
				// Space-joined only for the log line, with a trailing space.
				final StringBuffer echo = new StringBuffer();
				for (final String str : command) {
					echo.append(str);
					echo.append(' ');
				}
				MatlabCOMRegistrar.LOG.info("Executing command: " + echo.toString());
			}
			
			final Process process = ElevatedProcess.launch(command);
			// Both streams are drained on their own threads while waitFor blocks, so the child
			// cannot stall on a full output pipe.
			stdoutPump = new LogStreamGobbler(process.getInputStream(), MatlabCOMRegistrar.LOG, Level.INFO);
			stderrPump = new LogStreamGobbler(process.getErrorStream(), MatlabCOMRegistrar.LOG, Level.INFO);
			
			if (stdoutPump == null)
				throw new AssertionError("must consume process input stream");
			if (stderrPump == null)
				throw new AssertionError("must consume process error stream");
			
			new Thread(stdoutPump, "MATLAB -regserver stdout").start();
			new Thread(stderrPump, "MATLAB -regserver stderr").start();
			
			// Success is judged from the registry below, not from the exit status.
			process.waitFor();
			
		} catch (final IOException e) {
			throw new MatlabIntendedPathException(installRoot, "Unable to register the MATLAB COM server", e);
		} catch (final InterruptedException e) {
			throw new MatlabIntendedPathException(installRoot, "Unable to register the MATLAB COM server", e);
		} catch (final ToolException e) {
			throw new MatlabIntendedPathException(installRoot, "Unable to register the MATLAB COM server using UAC elevation", e);
		}
		
		final File regMatlabInstallDir = WindowsRegistryMatlab.getInstallDirFromRegistry();
		if (regMatlabInstallDir == null) {
			throw new MatlabIntendedPathException(installRoot, "Registered path cannot be verified");
		}
		
		// Make sure the path in the registry matches the path we intended to use
		if (!regMatlabInstallDir.equals(FileUtils.canonicalFileOf(installRoot))) {
			// File.equals compares paths, so the registry value must match the canonical path
			// exactly; canonicalFileOf resolves a relative or symlinked root first.
			throw new MatlabIntendedPathException(installRoot, "Registered path '" + regMatlabInstallDir.getPath()
					+ "' does not match intended path");
		}
		
		return regMatlabInstallDir;
	}
}
