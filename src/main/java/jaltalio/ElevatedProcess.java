package jaltalio;

import com.garravik.module.platform.Architecture;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.DesktopUtils;
import com.garravik.module.util.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Runs an arbitrary command as a child process with elevated privileges.<br>
 * Returns a <code>java.lang.Process</code> object for further interaction with the child process just as if it were launched
 * with the <code>java.lang.ProcessBuilder</code> class.<br>
 * <br>
 * This implementation relies on the Elevate.exe tool bundled as a resource.
 */
public class ElevatedProcess {

	private static final Logger logger = Logger.getLogger(ElevatedProcess.class);
	
	private static File elevator = null;
	
	private static File extractElevator() throws ToolException {
		String tmpResourceDir = System.getProperty("com.garravik.module.windows.uac.tmpResourceDir");
		File tmpDir;
		if(tmpResourceDir == null) {
			try {
				// createTempFile only reserves a unique name; the file is deleted and recreated as
				// a directory at that path.
				tmpDir = File.createTempFile("app_uac_", "");
				tmpDir.delete();
				if(!tmpDir.mkdirs()) {
					throw new ToolException("Unable to create temporary directory for resources: " + tmpDir.getAbsolutePath());
				}
				// deleteOnExit on a directory only succeeds if it is empty by then; Elevate.exe is
				// also marked, and files registered later are removed first.
				tmpDir.deleteOnExit();
			} catch (IOException e) {
				throw new ToolException("Unable to create temporary directory.", e);
			}
		} else {
			// A configured directory is used as given and is not created here.
			tmpDir = new File(tmpResourceDir);
		}

		// Throws UnsupportedOperationException from resourceDir before any lookup when the
		// architecture is not x86 or amd64.
		InputStream is = ElevatedProcess.class.getResourceAsStream(resourceDir() + "Elevate.exe");
		if(is == null) {
			throw new ToolException("Unable to locate 'Elevate.exe' in jar file");
		}
		File elevateExe = new File(tmpDir, "Elevate.exe");
		elevateExe.deleteOnExit();
		OutputStream os = null;
		try {
			os = new FileOutputStream(elevateExe);
		} catch(IOException e) {
			throw new ToolException("Unable to create file Elevate.exe in temp dir: " + elevateExe.getAbsolutePath(), e);
		}
		
		try {
			// The false argument leaves stream closing to the finally blocks below.
			StreamUtil.copy(is, os, false);
		} catch (IOException e) {
			throw new ToolException("Unable to extract file Elevate.exe: " + elevateExe.getAbsolutePath());
		} finally {
			try {
				// The nested finally makes sure os is closed even when closing is fails.
				is.close();
			} catch (IOException e) {
				throw new ToolException("Unable to extract file Elevate.exe: " + elevateExe.getAbsolutePath());
			} finally{
				try {
					os.close();
				} catch (IOException e) {
					throw new ToolException("Unable to extract file Elevate.exe: " + elevateExe.getAbsolutePath());
				}
			}
		}
		
		return elevateExe;
	}
	
	/**
	 * Runs the given command, elevated when UAC is available; failures are declared.
	 */
	public static Process launch(String... commandArgs) throws IOException, ToolException {
		return runElevated(commandArgs);
	}

	/**
	 * Runs the given command, elevated when UAC is available.
	 */
	public static Process runElevated(String... commandArgs)
	{
		// Copied into an ArrayList because the list overload inserts elements, which a fixed-size
		// Arrays.asList view would reject.
		return runElevated(new ArrayList<String>(Arrays.asList(commandArgs)));
	}

	public static boolean isUacAvailable(){
		return DesktopUtils.isWindowsVistaOrLater();
	}
	
	/**
	 * Runs the given command, elevated when UAC is available.
	 * The list is modified to prepend the Elevate.exe invocation.
	 */
	public static Process runElevated(List<String> commandArgs) {
		try
		{	
			// If UAC is available then use Elevate.exe
			if(isUacAvailable()){
				// The extracted file is reused across calls and extracted again only if it was
				// removed; the static field is not synchronized.
				if (elevator == null || !elevator.isFile()) {
					logger.info("Extracting 'Elevate.exe' using resource path '" + resourceDir() + "'");
					elevator = extractElevator();
				}

				logger.info("Found Elevate.exe at " + elevator.getAbsolutePath());

				// Elevate.exe and -wait go first, so the caller's command follows as its
				// arguments; the caller's list is changed in place.
				commandArgs.add(0, elevator.getAbsolutePath());
				commandArgs.add(1, "-wait");
			} else {
				logger.info("UAC is not available; executing command without elevated privileges.");
			}
			
			ProcessBuilder builder = new ProcessBuilder(commandArgs);
			Process processWithElevationRequest = builder.start();
			return processWithElevationRequest;
		}
		catch (Throwable e)
		{
			// Checked exceptions such as IOException from start() propagate unchanged, though
			// runElevated declares none.
			throw sneakyThrow(e);
		}
	}
	
	private static String resourceDir() {
		Architecture arch = Platform.getCurrent().getArch();
		if (arch == null) {
			throw new UnsupportedOperationException("Platform architecture cannot be identified: " + System.getProperty("os.arch"));
		}
			
		String archDir;
		switch (arch) {
			case X86:
				archDir = "win32";
				break;
			case AMD64:
				archDir = "win64";
				break;
			default:
				throw new UnsupportedOperationException("Unsupported platform architecture: " + arch);
		}
			
		// For example AMD64 gives "/com/garravik/module/windows/uac/win64/", with a trailing
		// slash ready for a file name.
		return MessageFormat.format("/com/garravik/module/windows/uac/{0}/", archDir);
	}

	// Rethrows any throwable unchanged without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so any throwable is rethrown as is; the return type
		// lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
