/*
 * Loads the sample models through ModelLoader and checks the resulting tree of ModelNode,
 * SystemNode, BlockNode2 and Line objects. load goes from a file to the chart's model, block finds
 * a block by name in one system, and value renders a parameter for display, so the assertions
 * compare display strings. assertLeftTree is the shared description of sample_left, used for both
 * file formats and for variants written to the temporary folder. Those variants are made by string
 * replacement on the sample text, so they depend on the exact spacing of sample_left.mdl.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.garravik.product.simmerge.FileSource;

/**
 * Reads the sample models as the comparison does, through ModelLoader.
 */
class ModelLoaderTest {

    /**
     * A new folder for each test. Variants that must keep the name sample_left go into their own
     * subfolder, because the model takes its name from the file.
     */
    @TempDir
    Path tmp;

    private static File sample(String name) throws URISyntaxException {
        // Resolves the sample from the test classpath under /models; for a name that is not there,
        // getResource returns null and the toURI call throws.
        return new File(ModelLoaderTest.class.getResource("/models/" + name).toURI());
    }

    private static ModelNode load(File file) {
        // ProgressMonitors.NONE reports no progress; only the model under the component's chart is
        // returned to the caller.
        ModelComponent component = ModelLoader.getInstance().loadModel(new FileSource(file), ProgressMonitors.NONE);
        return component.getChart().getModel();
    }

    private static BlockNode2 block(SystemNode system, String name) {
        // A linear search of this system's own blocks, not its subsystems; the first match wins,
        // and null means no such block.
        for (Object o : system.getBlocks()) {
            BlockNode2 block = (BlockNode2) o;
            if (block.getName2().equals(name)) {
                return block;
            }
        }
        return null;
    }

    private static String value(ConfigEntry element, String name) {
        // A parameter the element lacks gives null instead of an exception, which lets tests check
        // for its absence with assertNull.
        Attribute attribute = element.findEntry(name);
        return attribute == null ? null : attribute.getValue().toDisplayString();
    }

    /**
     * The line's ends are the block objects of the same system, named as in the file.
     */
    private static void assertLine(Line line, BlockNode2 source, BlockNode2 destination) {
        // assertSame, not equals: the line has to point at the very block objects found in the
        // same system.
        assertSame(source, line.getSourceBlockObject());
        assertSame(destination, line.getDestinationBlock());
        // Both ports are expected to display as 1, which holds for every line this helper is used
        // on.
        assertEquals("1", line.getSrcPort().getValue().toDisplayString());
        assertEquals("1", line.getDstPort().getValue().toDisplayString());
    }

    /**
     * sample_left in either format: In1 -> Gain (2) -> Sub (In1 -> G2 (3) -> Out1) -> Out1.
     */
    private static ModelNode assertLeftTree(File file) {
        ModelNode model = load(file);
        // the model takes the file's name; the version is the one the file was saved with
        assertEquals("sample_left", model.getName2());
        assertEquals("9.0", model.getVersion().getValue().toDisplayString());

        SystemNode top = model.mainDefinition;
        assertEquals("sample_left", top.getName2());
        // Four blocks at the top level: In1, Gain, Sub and Out1. The three blocks inside Sub are
        // not counted here.
        assertEquals(4, top.getBlocks().size());
        BlockNode2 in = block(top, "In1");
        BlockNode2 gain = block(top, "Gain");
        BlockNode2 sub = block(top, "Sub");
        BlockNode2 out = block(top, "Out1");
        assertEquals("Inport", in.getBlockType());
        assertEquals("Gain", gain.getBlockType());
        assertEquals("2", value(gain, "Gain"));
        // a parameter that a block leaves out comes from the defaults of its type, then from the
        // BlockDefaults
        assertEquals("black", value(gain, "ForegroundColor"));
        // In1 gets the same colour, so the default does not depend on the block being a Gain.
        assertEquals("black", value(in, "ForegroundColor"));

        List lines = top.getLines();
        // Lines are expected in file order, which the index-based checks below rely on.
        assertEquals(3, lines.size());
        assertLine((Line) lines.get(0), in, gain);
        assertLine((Line) lines.get(1), gain, sub);
        assertLine((Line) lines.get(2), sub, out);

        SystemNode inner = sub.getSubsystem();
        assertNotNull(inner);
        // The inner system's parent is the Sub block itself, which links the nested system back
        // into the tree.
        assertSame(sub, inner.getParent());
        assertEquals(3, inner.getBlocks().size());
        BlockNode2 g2 = block(inner, "G2");
        assertEquals("3", value(g2, "Gain"));
        assertEquals(2, inner.getLines().size());
        // In1 and Out1 are looked up in the inner system, so they are different objects from the
        // top-level blocks with the same names.
        assertLine((Line) inner.getLines().get(0), block(inner, "In1"), g2);
        assertLine((Line) inner.getLines().get(1), g2, block(inner, "Out1"));
        // Returned so that callers can check parameters specific to one format on the same loaded
        // model.
        return model;
    }

    @Test
    void readsMdlModel() throws Exception {
        File file = sample("sample_left.mdl");
        ModelNode model = assertLeftTree(file);
        BlockNode2 gain = block(model.mainDefinition, "Gain");
        // Multiplication is present on the Gain block and absent on In1, where value returns null.
        assertEquals("Element-wise(K.*u)", value(gain, "Multiplication"));
        assertNull(value(block(model.mainDefinition, "In1"), "Multiplication"));
        // VersionReader reads the version from the file itself, apart from the model tree loaded
        // above.
        assertEquals("9.0", VersionReader.readVersion(file));
    }

    @Test
    void readsSlxModel() throws Exception {
        File file = sample("sample_left.slx");
        // The .slx package must give the same tree as the .mdl text, so one shared check covers
        // both readers.
        assertLeftTree(file);
        // the version of an .slx file comes from the MATLAB release in its core properties
        assertEquals("9.0", VersionReader.readVersion(file));
    }

    @Test
    void readsChangedModel() throws Exception {
        ModelNode model = load(sample("sample_right.mdl"));
        SystemNode top = model.mainDefinition;
        // The right model changes the gain from 2 to 5 and adds a Terminator block.
        assertEquals("5", value(block(top, "Gain"), "Gain"));
        BlockNode2 terminator = block(top, "Terminator");
        assertEquals("Terminator", terminator.getBlockType());
        assertTrue(terminator.getNotes().isEmpty());
        // the line Sub -> Out1 is gone, so Out1 has no line
        assertEquals(2, top.getLines().size());
        assertTrue(block(top, "Out1").getNotes().isEmpty());
    }

    @Test
    void readsModelSavedInMatlabsWindowsEncoding() throws Exception {
        // the encoding MATLAB names on Windows, known to ICU only
        String text = new String(Files.readAllBytes(sample("sample_left.mdl").toPath()), StandardCharsets.UTF_8);
        // Kept in a subfolder so that the file name, and with it the model name, stays sample_left
        // for assertLeftTree.
        Path file = Files.createDirectories(tmp.resolve("windows")).resolve("sample_left.mdl");
        // Only the declared encoding name changes; the text is then written as ISO-8859-1 bytes
        // and must still load into the same tree.
        Files.write(file, text.replace("\"UTF-8\"", "\"ibm-5348_P100-1997\"").getBytes(StandardCharsets.ISO_8859_1));
        assertLeftTree(file.toFile());
    }

    @Test
    void readsModelWithoutLineAndAnnotationDefaults() throws Exception {
        String text = new String(Files.readAllBytes(sample("sample_left.mdl").toPath()), StandardCharsets.UTF_8);
        Path file = tmp.resolve("bare.mdl");
        // The dot-all, non-greedy pattern removes each AnnotationDefaults and LineDefaults block,
        // from its header at a two-space indent down to the closing brace at that same indent.
        Files.write(file, text.replaceAll("(?s)  (Annotation|Line)Defaults \\{.*?\n  \\}\n", "").getBytes(StandardCharsets.UTF_8));
        SystemNode top = load(file.toFile()).mainDefinition;
        Line line = (Line) top.getLines().get(0);
        assertLine(line, block(top, "In1"), block(top, "Gain"));
        // Without LineDefaults, the line has no FontName at all instead of a default value.
        assertNull(value(line, "FontName"));
    }

    @Test
    void readsLinePointsWithoutLabels() throws Exception {
        // a value with no label before it takes the label 0
        String text = new String(Files.readAllBytes(sample("sample_left.mdl").toPath()), StandardCharsets.UTF_8);
        Path file = Files.createDirectories(tmp.resolve("points")).resolve("sample_left.mdl");
        // Adds a Points entry after each line that reads ZOrder 1 at that indent; the check below
        // reads it from the first line of Sub's system.
        Files.write(file, text.replace("          ZOrder  1\n", "          ZOrder  1\n          Points  [10 20 30]\n")
                .getBytes(StandardCharsets.UTF_8));
        ModelNode model = assertLeftTree(file.toFile());
        Line line = (Line) block(model.mainDefinition, "Sub").getSubsystem().getLines().get(0);
        // Each of the three values becomes a row with label 0 in front of it, so 10, 20 and 30
        // give [0, 10; 0, 20; 0, 30].
        assertEquals("[0, 10; 0, 20; 0, 30]", value(line, "Points"));
    }

    @Test
    void reportsModelFileMistakes() throws Exception {
        String text = new String(Files.readAllBytes(sample("sample_left.mdl").toPath()), StandardCharsets.UTF_8);

        // one closing brace too many: the reader's error, not a crash
        Path braces = tmp.resolve("braces.mdl");
        // Appends one brace after the complete model, so there is one more closing brace than
        // opening braces.
        Files.write(braces, (text + "}\n").getBytes(StandardCharsets.UTF_8));
        Exception e = assertThrows(ModelException.class, () -> load(braces.toFile()));
        assertTrue(e.getMessage().contains("Too many close braces"), e.getMessage());

        // two key/value pairs on one line: the first is reported as an extra token, the second read
        Path pairs = tmp.resolve("pairs.mdl");
        // Puts an extra pair, Dummy 1, in front of the Gain pair on the same line.
        Files.write(pairs, text.replace("      Gain  \"2\"", "      Dummy  1  Gain  \"2\"").getBytes(StandardCharsets.UTF_8));
        List<String> errors = new ArrayList<String>();
        // Collects the messages the parser logs, since this mistake is logged and loading carries
        // on instead of throwing.
        AppenderSkeleton appender = new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                errors.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        };
        // The appender is attached only to the ModelFileParser logger and is removed in finally,
        // so it does not outlive this check.
        Logger parserLog = Logger.getLogger(ModelFileParser.class);
        parserLog.addAppender(appender);
        try {
            ModelNode model = load(pairs.toFile());
            // The second pair on the line still gives the gain its value of 2.
            assertEquals("2", value(block(model.mainDefinition, "Gain"), "Gain"));
        } finally {
            parserLog.removeAppender(appender);
        }
        assertTrue(errors.stream().anyMatch(m -> m.contains("Extra token")), errors.toString());

        // neither a model text nor a package
        Path notModel = tmp.resolve("notes.mdl");
        // Plain text under a .mdl name: loading ends in ModelException.
        Files.write(notModel, "just text\n".getBytes(StandardCharsets.UTF_8));
        assertThrows(ModelException.class, () -> load(notModel.toFile()));
    }
}
