package com.garravik.module.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file and path helpers whose results the jobs use: model paths from the command line,
 * report resource paths, backups, the report resource directory and the OS version.
 */
class FileUtilTest {

    @TempDir
    Path tmp;

    @Test
    void pathsAreAbsoluteAndCanonical() throws IOException {
        File dir = tmp.toFile();
        File relative = new File(dir, "sub/../model.slx");
        // The ".." segment is resolved, so the expected path is canonical.
        assertEquals(new File(dir.getCanonicalFile(), "model.slx").getPath(), FilePaths.getPath(relative));
        // A relative file is resolved against the working directory.
        assertEquals(new File("x.mdl").getCanonicalPath(), FilePaths.getPath(new File("x.mdl")));
    }

    @Test
    void extensionIsCutAtTheLastDotOfTheNameOnly() {
        // Only the last dot of the name counts, so "model.v2" keeps its inner dot.
        assertEquals("model.v2", FileUtils.stripExtension("model.v2.slx"));
        assertEquals("slx", FileUtils.getExtension(new File("dir.x/model.v2.slx")));
        // A dot in a directory name is not an extension, so the path stays unchanged.
        assertEquals("dir.x" + File.separator + "model", FileUtils.removeExtension("dir.x" + File.separator + "model"));
        assertEquals("", FileUtils.getExtension(new File("model")));
    }

    @Test
    void relativePathOnlyBelowTheRoot() throws IOException {
        File root = tmp.toFile();
        // The relative path is expected with '/' separators.
        assertEquals("shots/a.png", PathUtils.getRelativePath(root, new File(root, "shots/a.png")));
        File outside = new File(root.getParentFile(), "b.png");
        // A file outside the root gives its absolute canonical path, not a "../" form.
        assertEquals(outside.getCanonicalPath(), PathUtils.getRelativePath(root, outside));
        assertTrue(FileUtils.isDescendantOf(new File(root, "x/y"), root));
        assertFalse(FileUtils.isDescendantOf(outside, root));
    }

    @Test
    void copyReplacesTheTargetAndDeleteRemovesTheTree() throws IOException {
        File src = tmp.resolve("a.ini").toFile();
        File dest = tmp.resolve("a.ini.pre-1").toFile();
        Files.write(src.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        Files.write(dest.toPath(), "older and longer".getBytes(StandardCharsets.UTF_8));
        // The target is replaced outright, so no tail of the longer old content remains.
        FileUtil.copyFile(src, dest);
        assertEquals("new", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));

        File dir = tmp.resolve("report-resources").toFile();
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "sub/style.css").toPath(), new byte[1]);
        // With the same flag, FileTools.delete refuses this non-empty tree, while
        // FileUtil.deleteDirectory removes it.
        assertThrows(FileToolsException.class, () -> FileTools.delete(dir, false));
        FileUtil.deleteDirectory(dir, false);
        assertFalse(dir.exists());
    }

    @Test
    void osVersionIsReadFromTheStartOfTheText() {
        // Only the leading numeric part is kept, and "-91-generic" is dropped.
        Version2 v = Version2.parse("5.15.0-91-generic");
        assertEquals("5.15.0", v.toString());
        // 5.15.0 compares greater than plain 5.
        assertTrue(v.compareVersion(new Version2(5)) > 0);
        // Text without a leading number gives null rather than throwing.
        assertEquals(null, Version2.parse("unknown"));
    }
}
