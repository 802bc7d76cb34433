/*
 * Starts MatlabEngineServer in this JVM once for the class, connects the program's session to its
 * port, and drives the shared MatlabEngine through a version query, MATLAB errors and a merge
 * action. The system properties set before start point at the install folder, a temporary config
 * folder, a toolbox folder and a command log. The merge test reads that log back to see which
 * commands reached MATLAB. connect opens the session and disconnect closes it, so every test uses
 * the same session.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravik.module.matlab.eng.MatlabEngineServer;
import com.garravik.product.simmerge.ComparisonRunner;
import com.garravik.product.simmerge.OperationSettings;
import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.SessionContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's connection to the MATLAB stand-in (the program's own MatlabEngineServer, whose
 * Matlab hands the commands to GNU Octave), made as "-jmi <port>" makes it: MatlabSession.connectJmi
 * sets the session up and queries the versions.
 */
class MatlabStandInConnectionTest {

	@TempDir
	static Path dir;

	/**
	 * Set once connectJmi has succeeded; every test reuses this interface instead of opening a
	 * session of its own.
	 */
	private static MatlabEngine engine;

	@BeforeAll
	static void connect() {
		System.setProperty("com.jaltalio.installdir", new File("install").getAbsolutePath());
		System.setProperty("com.jaltalio.configdir", dir.toString());
		System.setProperty("standin.toolbox", "stubs/matlab/toolbox");
		// The command log goes into the temporary folder as commands.txt, the file that the merge
		// test later reads.
		System.setProperty("standin.log", dir.resolve("commands.txt").toString());
		MatlabEngineServer.start();
		// If connectJmi returns false, this assertion aborts the class setup, and every test in
		// the class fails with it.
		assertTrue(MatlabSession.connectJmi(MatlabEngineServer.getPort()));
		engine = MatlabSession.getInterface();
	}

	@AfterAll
	static void disconnect() {
		MatlabSession.disconnect();
		// Only the log property is cleared; the other three properties set in connect remain for
		// any later test classes in the same JVM.
		System.clearProperty("standin.log");
	}

	@Test
	void versionQueryReadsTheReleaseThatTheStandInPlays() {
		ToolInstallation installation = MatlabSession.getDefaultRequest();
		// The version strings keep their parentheses, so the expected values include them.
		assertEquals("(R2017b)", installation.getMatlabVersion());
		assertEquals("(R2017b)", installation.getSimulink().getRelease());
		assertTrue(engine.supports(SimFeature.FEATURE_K));
	}

	@Test
	void errorInMatlabComesBackAsTheProgramsEvalException() {
		EvalException error = assertThrows(EvalException.class, () -> engine.eval("error('sm:test', 'model is broken')"));
		// The check looks for the text in getErrorMessage; getMessage is used only as the failure
		// text of the assertion.
		assertTrue(error.getErrorMessage().contains("model is broken"), error.getMessage());
		// The session stays usable after the error.
		assertEquals("3", engine.evalForResult("1 + 2"));
		// Loading a model that does not exist also ends in EvalException, just as the error call
		// above does.
		assertThrows(EvalException.class, () -> engine.loadSystem("no_such_model"));
	}

	/**
	 * Merging the Terminator block added in the right model: the copy action that the comparison
	 * made unlocks the left model in MATLAB; without Simulink it ends in the program's copy error,
	 * which names the failed command.
	 */
	@Test
	void mergeOfTheAddedBlockSendsItsCommandsAndEndsInTheMergeError() throws Exception {
		String left = new File("src/test/resources/models/sample_left.mdl").getAbsolutePath();
		String right = new File("src/test/resources/models/sample_right.mdl").getAbsolutePath();
		// Only the operation settings and the two model paths are given; the remaining arguments
		// are null or empty strings.
		ComparisonRunner runner = new ComparisonRunner(new OperationSettings(OperationType.MERGE,
				SessionContext.TWO_WAY), null, left, right, null, null, null, null, "", "", "", "", null, null);
		// runJobs has to succeed before the result tree exists to be searched.
		assertTrue(runner.runJobs(null, null, null));
		// Searches the merge tree for the node whose contributor block is named Terminator, the
		// block that the right model adds.
		MergeNode2 terminator = find(runner.getResult().getRoot(), "Terminator");
		assertNotNull(terminator);

		// The log passed here drops every entry, so only the returned ExecutionResult and the
		// command log are checked.
		ExecutionResult result = ActionMerger.mergeAction(terminator.getResult(), engine, new MergeLog() {
			@Override
			public void write(LogEntry entry) {
			}
		});

		// Reads the whole log file, which may also hold commands sent by other tests of this
		// class, so the check is contains rather than equals.
		String sent = new String(Files.readAllBytes(dir.resolve("commands.txt")), StandardCharsets.UTF_8);
		assertTrue(sent.contains("set_param('sample_left', 'Lock', 'off')"), sent);
		assertEquals(ExecutionStatus.EXECUTED_WITH_ERROR, result.getStatus());
		assertTrue(result.getException() instanceof MergeActionError);
		// The message starts with the failed command inside single quotes, so this check pins both
		// the command text and the wording that comes before the cause.
		assertTrue(result.getException().getMessage().startsWith("'set_param('sample_left', 'Lock', 'off')' failed: "),
				result.getException().getMessage());
	}

	/**
	 * Depth-first, pre-order search. A node matches only when it has a merge result and its
	 * contributor is a BlockNode2 with that name. The first match in child order wins, and null
	 * means no node at or below this one matched.
	 */
	private static MergeNode2 find(MergeNode2 node, String name) {
		// The contributor may be something other than a block, or null; the instanceof check below
		// rejects both cases before the cast.
		Element2 added = node.getElement().getContributor();
		if (node.getResult() != null && added instanceof BlockNode2 && name.equals(((BlockNode2) added).getName())) {
			return node;
		}
		for (MergeNode2 child : node.getChildren()) {
			MergeNode2 found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
