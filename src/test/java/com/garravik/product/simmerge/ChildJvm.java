package com.garravik.product.simmerge;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts a main class in a child JVM, as the program ends with System.exit: the tests' class path
 * and temporary folder, the folder as home and working folder, install/ and the folder's config/ as
 * the program's folders, then the given options. The console goes to out.txt in the folder.
 */
final class ChildJvm {

    private ChildJvm() {
    }

    /** Returns the exit status. */
    static int run(Path dir, List<String> options, Class<?> main, String... args) throws Exception {
        // The config folder may already exist with a jaltalio.ini the caller wrote;
        // createDirectories leaves it as it is.
        Path config = Files.createDirectories(dir.resolve("config"));
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Duser.home=" + dir, "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-Dcom.jaltalio.installdir=" + new File("install").getAbsolutePath(),
                "-Dcom.jaltalio.configdir=" + config));
        // The options go before the main class, so the child JVM reads them as its own; after it
        // they would be program arguments.
        cmd.addAll(options);
        cmd.add(main.getName());
        cmd.addAll(Arrays.asList(args));
        // The console goes to a file rather than a pipe, so a full pipe can never stall the child,
        // and stderr is merged in so one file holds everything.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(dir.resolve("out.txt").toFile()).start();
        boolean ended = p.waitFor(180, TimeUnit.SECONDS);
        // This kills a child that ran past the timeout and does nothing to one that ended.
        p.destroyForcibly();
        assertTrue(ended, "the run did not end");
        // This is reached only for an ended process, because the assert throws first; exitValue on
        // a live one would throw.
        return p.exitValue();
    }
}
