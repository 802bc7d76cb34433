package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.module.matlab.eng.MatlabEngineServer;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's JMI connection (MatlabConnectionFactory.createJmi, as JmiConnectionMethod makes it)
 * to the MATLAB stand-in: the program's own MatlabEngineServer, whose Matlab hands the commands to
 * GNU Octave.
 */
class MatlabStandInConnectionTest {

	private static MatlabEngine engine;

	@BeforeAll
	static void connect() {
		System.setProperty("standin.toolbox", "stubs/matlab/toolbox");
		MatlabEngineServer.start();
		engine = new MatlabEngine(MatlabConnectionFactory.createJmi(MatlabEngineServer.getPort()), null);
	}

	@AfterAll
	static void disconnect() {
		engine.quit();
	}

	@Test
	void versionQueryReadsTheReleaseThatTheStandInPlays() {
		assertTrue(engine.getVersion().isAtLeast(new MatlabVersion("9.3")));
		ToolInstallation installation = new ToolInstallation(new File("stubs/matlab/R2017b/bin/glnxa64"));
		installation.configure(engine);
		assertEquals("(R2017b)", installation.getMatlabVersion());
		assertEquals("(R2017b)", installation.getSimulink().getRelease());
		assertTrue(engine.supports(SimFeature.FEATURE_K));
	}

	@Test
	void errorInMatlabComesBackAsTheProgramsEvalException() {
		EvalException error = assertThrows(EvalException.class, () -> engine.eval("error('sm:test', 'model is broken')"));
		assertTrue(error.getErrorMessage().contains("model is broken"), error.getMessage());
		// The session stays usable after the error.
		assertEquals("3", engine.evalForResult("1 + 2"));
	}

	@Test
	void missingSimulinkFunctionIsAnError() {
		assertThrows(EvalException.class, () -> engine.loadSystem("no_such_model"));
	}
}
