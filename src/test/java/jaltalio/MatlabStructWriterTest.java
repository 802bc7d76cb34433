/*
 * Checks MatlabStructWriter, which writes a nested struct as a MATLAB function file, so the file
 * name has to be a name MATLAB can call. The constructor checks the name and throws before any
 * file exists. The openStruct, closeStruct, startIndex2, increment and endIndex2 calls nest like
 * the struct itself, and each path comes out as a chain of assignments.
 */
package jaltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The M-file change report is a MATLAB function whose name is the file's name.
 */
class MatlabStructWriterTest {

    /**
     * A new folder for each test, so the name checks start with no files present.
     */
    @TempDir
    Path tmp;

    @Test
    void refusesFileNamesMatlabCannotCall() {
        // a leading digit, a dash, a keyword, a second dot, another extension, too long
        String[] names = { "1report.m", "my-report.m", "end.m", "report.v2.m", "report.txt",
                "r" + "x".repeat(63) + ".m" };
        for (String name : names) {
            File file = tmp.resolve(name).toFile();
            assertThrows(MatlabNameException.class, () -> new MatlabStructWriter(file, "ChangeReport"), name);
            // After a failed constructor no file is left behind, so a bad name never leaves a
            // partly written report.
            assertFalse(file.exists(), name);
        }
    }

    @Test
    void writesTheStructAsAssignments() throws Exception {
        File file = tmp.resolve("changes_1.m").toFile();
        MatlabStructWriter writer = new MatlabStructWriter(file, "ChangeReport");
        writer.openStruct("ChangeReport");
        writer.writeStringField("version", "1.0");
        writer.openStruct("changes");
        writer.openStruct("Block");
        // startIndex2 makes the next struct index (1); increment moves it to (2) for the following
        // openStruct, and endIndex2 ends the indexing.
        writer.startIndex2();
        writer.openStruct("Name");
        writer.writeValue("Gain's block");
        writer.closeStruct();
        writer.increment();
        writer.openStruct("Name");
        writer.writeValue("Terminator");
        writer.closeStruct();
        writer.endIndex2();
        // One closeStruct for each open struct: Block, changes and ChangeReport, innermost first.
        writer.closeStruct();
        writer.closeStruct();
        writer.closeStruct();
        writer.close();

        // Each opened struct is set to [] before its fields are assigned, the root assignment
        // appears twice on one line, and the apostrophe in the value is doubled, as MATLAB quoting
        // requires.
        assertEquals("function [ChangeReport] = changes_1()\n"
                + "ChangeReport=[];ChangeReport=[];\n"
                + "ChangeReport.version='1.0';\n"
                + "ChangeReport.changes=[];\n"
                + "ChangeReport.changes.Block=[];\n"
                + "ChangeReport.changes.Block(1).Name=[];\n"
                + "ChangeReport.changes.Block(1).Name='Gain''s block';\n"
                + "ChangeReport.changes.Block(2).Name=[];\n"
                + "ChangeReport.changes.Block(2).Name='Terminator';\n"
                + "end\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
