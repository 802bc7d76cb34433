package com.garravik.product.simmerge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

import jaltalio.ItemRef;
import jaltalio.ModelTarget;

/**
 * Manages the setup files for script models.
 */
public class ScriptSetupFiles {

    /**
	 * Logging setup
	 */
    private static final Logger logger = Logger.getLogger(ScriptSetupFiles.class);

    /**
	 * Generates or finds the setup file for the model.
	 * Assumes that if the model is a script model, the setup type is FILE or
	 * COMMANDS.
	 * 
	 * @param setupItem setup file item reference
	 * @param modelFile model for which to resolve the setup file
	 * @param modelTarget target tool, used to name the generated script file
	 * @return a model setup file, or <code>null</code> if no setup file was generated or found
	 * @throws ScriptSetupException on I/O error or an unexpected setup type
	 */
    @SneakyThrows
    public static File resolveSetupFile(ItemRef setupItem, File modelFile, ModelTarget modelTarget) {
        // A null item means the model has no setup, so null is returned without checking the kind.
        if (setupItem == null)
            return null;
        File setupFile;
        switch(setupItem.getKind()) {
            case File:
                final String filePath = setupItem.getName();
                // An empty name yields null instead of a file path.
                if (!filePath.isEmpty()) {
                    // resolve relative paths from the location of the model
                    setupFile = new File(filePath);
                    if (!setupFile.isAbsolute()) {
                        // log it for diagnosis
                        logger.info("Relative setup file path specified: \"" + filePath + "\"");
                        // A relative path is resolved against the model file's directory, not the
                        // working directory.
                        setupFile = new File(modelFile.getParent(), filePath);
                        final String absPath = com.garravik.module.util.FileTools.getPath(setupFile);
                        logger.info("Corresponding absolute setup file path: " + absPath);
                    }
                } else {
                    setupFile = null;
                }
                break;
            case Commands:
                final String commands = setupItem.getName();
                if (!commands.isEmpty()) {
                    try {
                        // generate a temporary setup file
                        setupFile = com.garravik.module.util.FileTools.createTempFile(modelTarget + "Script", ".m");
                        logger.info("Generating " + modelTarget + " script file: " + com.garravik.module.util.FileTools.getPath(setupFile));
                        // The commands are written as ISO-8859-1, so characters outside that set
                        // are replaced. The output stream is not closed here.
                        com.garravik.module.util.StreamTools.copy(new ByteArrayInputStream(commands.getBytes("ISO-8859-1")), new FileOutputStream(setupFile));
                    } catch (IOException e) {
                        // IOException is rethrown as ScriptSetupException, keeping the cause and
                        // the model file.
                        throw new ScriptSetupException("", e, modelFile);
                    }
                } else {
                    setupFile = null;
                }
                break;
            default:
                // Any item kind other than File or Commands is rejected.
                throw new ScriptSetupException("Unexpected script setup type: " + setupItem.getKind(), modelFile);
        }
        return setupFile;
    }
}
