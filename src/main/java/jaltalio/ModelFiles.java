/*
 * Detects a model file's format from its content rather than its extension and opens a matching
 * ModelSource. detectFormat tries the zip signature (SLX) before the text header (MDL). openModel
 * returns null when neither matches, and readModelText opens, reads and closes a source in one
 * call. Detection errors are logged and reported as null instead of being thrown.
 */
package jaltalio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * Static helper methods for reading and analyzing model files.
 */
public class ModelFiles {
    private static final Logger log = Logger.getLogger(ModelFiles.class);

    /**
     * Returns null for an unrecognised file; any format constant other than MDL and SLX throws.
     */
    public static ModelSource openModel(File modelFile, ProgressMonitor monitor) {
        if (modelFile == null) {
            throw new IllegalArgumentException("modelFile cannot be null");
        }
        ModelFormat format = detectFormat(modelFile);
        if (format == null) {
            return null;
        }

        switch (format) {
            case MDL:
                return new ModelFileParser(modelFile, monitor);
            case SLX:
                return new SlxModelFile(modelFile, monitor);
            default:
                throw new UnsupportedOperationException("Unsupported file format '" + format
                        + "'." + "  File: " + modelFile.toString());
        }
    }

    public static String readModelText(File modelFile) throws ModelException {
        if (modelFile == null) {
            throw new IllegalArgumentException("modelFile cannot be null");
        }
        ModelSource source = openModel(modelFile, ProgressMonitors.NONE);
        if (source == null) {
            return null;
        }
        try {
            return source.readText();
        } finally {
            source.close();
        }
    }

    public static ModelFormat detectFormat(File modelFile) {
        if (modelFile == null) {
            throw new IllegalArgumentException("modelFile cannot be null");
        }
        // A file shorter than four bytes makes readInt throw an EOFException, which is caught
        // here, logged, and results in null.
        try {
            if (isSlxFile(modelFile)) {
                return ModelFormat.SLX;
            } else if (isMdlFile(modelFile)) {
                return ModelFormat.MDL;
            }
        } catch (Exception ex) {
            log.error("Unable to identify Simulink file format", ex);
        }
        return null;
    }

    private static final int PK_ZIP_SIGNATURE = 0x504b0304;

    private static boolean isSlxFile(File modelFile) throws IOException {
        try (RandomAccessFile r = new RandomAccessFile(modelFile, "r")) {
            // readInt reads four bytes big-endian; masking widens them to an unsigned long, so the
            // comparison with the positive int constant holds whatever the top bit is.
            long signature = r.readInt() & 0xffffffffL;
            return signature == PK_ZIP_SIGNATURE;
        }
    }

    /**
     * Reads with the platform default charset. Lines starting with '#' are skipped, and the first
     * other line decides. A blank line is not skipped and gives false, as do an empty file and a
     * file holding only '#' lines.
     */
    private static boolean isMdlFile(File modelFile) throws IOException {
        try (FileReader fr = new FileReader(modelFile);
                BufferedReader r = new BufferedReader(fr)) {
            String nextLine = r.readLine();
            if (nextLine == null) {
                return false;
            }
            for (;;) {
                if (nextLine.startsWith("#")) {
                    nextLine = r.readLine();
                    if (nextLine == null) {
                        return false;
                    }
                } else {
                    return nextLine.startsWith("Model {") || nextLine.startsWith("Library {");
                }
            }
        }
    }
}
