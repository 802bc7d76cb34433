package jaltalio;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class ProcessLauncher {

    private static final Logger logger = Logger.getLogger(ProcessLauncher.class);

    /**
     * Launch a java class in a new jvm. The given properties, or the system
     * properties if none are given, are passed on to the new jvm as -D options.
     * In addition the environment and the working directory are passed in.
     */
    @SneakyThrows
    public static Process launch(
        String className,
        String[] args,
        Properties properties,
        String[] environment,
        File workingDir) {

        // With no properties given, all system properties are passed on.
        if (properties == null) {
            properties = System.getProperties();
        }
        logger.debug("logFile=" + properties.getProperty("logFile"));
        logger.debug("classpath=" + properties.getProperty("java.class.path"));
        StringBuilder sb = new StringBuilder("environment=");
        // environment must not be null here, or the loop fails.
        for (String env : environment) {
            sb.append("\n\t");
            sb.append(env);
        }
        logger.debug(sb);

        List list = new ArrayList();
        list.add("java");
        String vmName = System.getProperty("java.vm.name");
        // The child JVM is run as a server VM only if the current VM's name contains "server".
        if (vmName.toLowerCase().indexOf("server") >= 0) {
            logger.debug("Current JVM is server type; adding '-server' option to spawned JVM");
            list.add("-server");
        }
        // The child gets the same maximum heap as this JVM, given in bytes.
        list.add("-Xmx" + Runtime.getRuntime().maxMemory());
        for (Iterator i = properties.keySet().iterator(); i.hasNext();) {
            String propName = (String)i.next();
            String propValue = properties.getProperty(propName);
            // Every property becomes one -D option, including the class path.
            list.add("-D" + propName + "=" + propValue);
        }

        list.add(className);

        for (int i = 0; i < args.length; i++) {
            list.add(args[i]);
        }

        String[] commands = (String[])list.toArray(new String[list.size()]);

        // An IOException is thrown without being declared, because of SneakyThrows.
        return Runtime.getRuntime().exec(commands, environment, workingDir);
    }
}
