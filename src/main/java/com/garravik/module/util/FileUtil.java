package com.garravik.module.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * File and path helpers. The program names these helpers under several class names (FileUtils,
 * FileUtilities, FilePaths, FileNames, FileNameUtil(s), PathUtil(s), FileTools); those classes
 * extend this one and add nothing.
 */
public class FileUtil {

    private static final Logger logger = Logger.getLogger(FileUtil.class);

    /** Session temp directory; null while the system temp directory is in use. */
    private static File tempDir;

    protected FileUtil() {
    }

    //
    //  Paths
    //

    /**
     * The canonical form of the file, or its absolute form when the canonical one cannot be
     * determined. Null stays null.
     */
    public static File canonical(File file) {
        if (file == null) {
            return null;
        }
        try {
            // Resolves links and touches the file system. The absolute fallback is not normalized,
            // so "." and ".." can remain.
            return file.getCanonicalFile();
        } catch (IOException e) {
            logger.debug("Unable to get canonical file for " + file, e);
            return file.getAbsoluteFile();
        }
    }

    public static File canonicalFileOf(File file) {
        return canonical(file);
    }

    public static File getCanonicalFile(File file) {
        return canonical(file);
    }

    public static File resolveFile(File file) {
        return canonical(file);
    }

    /** Absolute path with "." and ".." removed; links are not followed. */
    public static File normalize(File file) {
        // Example: "a/../b" with working directory "/x" gives "/x/b". A malformed name throws
        // InvalidPathException.
        return (file == null) ? null : file.toPath().toAbsolutePath().normalize().toFile();
    }

    public static File resolve(File file) {
        return normalize(file);
    }

    /** The canonical path (see {@link #canonical(File)}), or null for a null file. */
    public static String getPath(File file) {
        // Never null for a non-null file, because canonical falls back to the absolute path.
        return (file == null) ? null : canonical(file).getPath();
    }

    public static String canonicalPathOf(File file) {
        return getPath(file);
    }

    public static String pathOf(File file) {
        return getPath(file);
    }

    public static String toPathString(File file) {
        return getPath(file);
    }

    public static String getPathString(File file) {
        return getPath(file);
    }

    public static String getLocalPath(File file) {
        return getPath(file);
    }

    public static String getDisplayPath(File file) {
        return getPath(file);
    }

    public static String toDisplayString(File file) {
        return getPath(file);
    }

    /** How a file is named in a message to the user: its full path. */
    public static String displayName(File file) {
        return getPath(file);
    }

    /** How a model file name is shown (and named in MATLAB): without its extension. */
    public static String displayName(String fileName) {
        return removeExtension(fileName);
    }

    /**
     * True if file is ancestor itself or lies below it. Both are compared in canonical form.
     */
    public static boolean isDescendantOf(File file, File ancestor) throws IOException {
        // Throws NullPointerException for a null argument. Canonicalization failures are passed on
        // as IOException.
        File root = ancestor.getCanonicalFile();
        // Walks up to the file system root, so a file equal to ancestor also counts.
        for (File f = file.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(root)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The path of file relative to rootDir, with '/' as separator, when file lies below rootDir;
     * otherwise the canonical path of file.
     */
    public static String getRelativePath(File rootDir, File file) {
        String path = getPath(file);
        if (rootDir == null || path == null) {
            return path;
        }
        String root = getPath(rootDir);
        // Example: rootDir "/a/b" and file "/a/b" give ".".
        if (path.equals(root)) {
            return ".";
        }
        // With the separator appended, "/a/bc" is not taken as lying below "/a/b".
        if (!root.endsWith(File.separator)) {
            root += File.separator;
        }
        if (!path.startsWith(root)) {
            return path;
        }
        // Example: root "/a/b" and file "/a/b/c/d.txt" give "c/d.txt". On Windows, "\" becomes
        // '/'.
        return path.substring(root.length()).replace(File.separatorChar, '/');
    }

    //
    //  Names
    //

    /** The extension after the last dot of the name, without the dot; "" if there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Examples: "m.slx" gives "slx", "a." gives "", and ".bashrc" gives "bashrc".
        return (dot < 0) ? "" : name.substring(dot + 1);
    }

    /** The name without its extension (the part from the last dot on). */
    public static String removeExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // The dot must come after the last separator. So "dir.v1/model" stays as it is, while
        // "dir/m.slx" gives "dir/m". ".bashrc" gives "".
        int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar));
        return (dot > sep) ? fileName.substring(0, dot) : fileName;
    }

    public static String stripExtension(String fileName) {
        return removeExtension(fileName);
    }

    public static String getBaseName(String fileName) {
        return removeExtension(fileName);
    }

    public static String baseName(String fileName) {
        return removeExtension(fileName);
    }

    //
    //  Tests
    //

    public static boolean exists(File file) {
        // Null counts as not existing.
        return file != null && file.exists();
    }

    /** An existing, readable, ordinary file. */
    public static boolean isValidFile(File file) {
        return file != null && file.isFile() && file.canRead();
    }

    /** A file or directory that exists on a local drive (not a network share). */
    public static boolean isLocalFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String path = file.getAbsolutePath();
        // Only UNC prefixes mark a network path, so a mapped drive letter counts as local.
        return !path.startsWith("\\\\") && !path.startsWith("//");
    }

    //
    //  Copy and delete
    //

    /** Copies the contents of source to dest, replacing dest. */
    public static void copyFile(File source, File dest) throws IOException {
        StreamUtil.copy(new FileInputStream(source), new FileOutputStream(dest));
        // Copies the modification time as well, so dest looks as old as source.
        dest.setLastModified(source.lastModified());
    }

    public static void copy(File source, File dest) throws IOException {
        copyFile(source, dest);
    }

    /**
     * Deletes the directory's contents and, unless contentsOnly is set, the directory itself.
     *
     * @throws IOException if a file cannot be deleted
     */
    public static void deleteDirectory(File dir, boolean contentsOnly) throws IOException {
        // listFiles gives null for a non-directory or an unreadable one. Then only dir itself is
        // deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child, false);
                } else if (!child.delete()) {
                    // Stops at the first failure. Files already deleted stay deleted.
                    throw new FileToolsException("Unable to delete " + child.getAbsolutePath());
                }
            }
        }
        if (!contentsOnly && !dir.delete()) {
            throw new FileToolsException("Unable to delete " + dir.getAbsolutePath());
        }
    }

    /**
     * Deletes a file, or a directory; a directory that is not empty is deleted with its contents
     * only when recursive is set.
     */
    public static void delete(File file, boolean recursive) throws FileToolsException {
        try {
            // A non-recursive call on a non-empty directory fails in File.delete and throws.
            if (recursive && file.isDirectory()) {
                deleteDirectory(file, false);
            } else if (!file.delete()) {
                throw new FileToolsException("Unable to delete " + file.getAbsolutePath());
            }
        } catch (FileToolsException e) {
            // Rethrown as it is. Other IOExceptions are rewrapped, keeping only their message.
            throw e;
        } catch (IOException e) {
            throw new FileToolsException(e.getMessage());
        }
    }

    //
    //  Temp directory
    //

    /** True while no session temp directory has been set. */
    public static boolean isDefaultTempDir() {
        return tempDir == null;
    }

    /** The session temp directory, or the system one (java.io.tmpdir) if none is set. */
    public static File getTempDir() {
        // The property is read on every call, so a later change to java.io.tmpdir takes effect.
        return (tempDir != null) ? tempDir : new File(System.getProperty("java.io.tmpdir"));
    }

    /** Makes dir (created if needed) the temp directory of this session. */
    public static void setTempDir(File dir) throws IOException {
        // The result of mkdirs is ignored because it is false for an existing directory.
        // isDirectory decides instead.
        dir.mkdirs();
        if (!dir.isDirectory()) {
            throw new IOException("Unable to create temp directory " + dir.getAbsolutePath());
        }
        // Set only after the check, so a failed call keeps the previous directory.
        tempDir = dir;
    }

    /** A new empty file in the temp directory. */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        File dir = getTempDir();
        // Recreates the directory if it was removed after setTempDir.
        dir.mkdirs();
        // File.createTempFile needs a prefix of at least three characters, or it throws
        // IllegalArgumentException.
        return File.createTempFile(prefix, suffix, dir);
    }
}
