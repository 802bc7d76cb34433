/*
 * Starts a Simulink model comparison and merge tool and runs it either as a command-line job or as
 * a Swing GUI, chosen by whether the com.jaltalio.commandline property is set. main sets up
 * logging and the working directories and registers message listeners. It then parses and checks
 * the arguments, confirms the agreement and the license, and either runs the comparison jobs and
 * exports reports before requesting exit with a status code, or opens the merge window or the
 * model-selection dialog. The directory getters resolve the install, App Data, configuration and
 * user data folders lazily from properties and the environment, and fall back to the install
 * folder when a folder cannot be made. Static state (these folders, the license checker, the log
 * file and the two message sinks) is shared by all methods. checkArgs2 must run before
 * createDocument, because it rewrites the argument map and confirms that named presets exist.
 */
package com.garravik.product.simmerge;

import com.garravik.component.l10n.messages.ComponentMessages;
import com.garravik.module.licensing.olicense.OLicense;
import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.FileUtil;
import com.garravik.module.util.LogUtil;
import com.garravik.module.util.SystemUtil;
import jaltalio.VersionNumber;
import com.garravik.product.simmerge.gui.swing.dialogs.HtmlDialog;
import com.garravik.product.simmerge.gui.swing.dialogs.LanguageDialog;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import jaltalio.ImportWizardDialog;
import jaltalio.MatlabInstallations;
import jaltalio.LicenseIds;
import jaltalio.InstallationRegistry;
import jaltalio.SimDiffPreferences;
import jaltalio.NullProgressReporter;
import jaltalio.ProgressCounter;
import jaltalio.LocalizedMessages;
import jaltalio.LanguageSetting;
import jaltalio.LicenseChecker;
import jaltalio.ToolInstallation;
import jaltalio.MatlabReleaseReader;
import jaltalio.MergeFileSet;
import jaltalio.ModelSimulinkUtil;
import jaltalio.MatlabSession;
import jaltalio.SimulinkModelUtil;
import jaltalio.LicenseServer;
import jaltalio.BreakLinksJob;
import jaltalio.ConvertModelsJob;
import jaltalio.VersionRegistry;
import jaltalio.AbstractJob;
import jaltalio.ComparisonContext;
import jaltalio.SessionState;
import jaltalio.ChangeReportWriter;
import jaltalio.MatlabNameException;
import jaltalio.CommandLineExportJob;
import jaltalio.SavedReportGenerator;
import jaltalio.LineEnding;
import jaltalio.UserMessage;
import jaltalio.ReportWriter;
import jaltalio.LoggingOutputStream;
import jaltalio.MatlabNameValidator;
import jaltalio.EscapedPath;
import jaltalio.OutputCapture;
import jaltalio.MatlabRelease;
import jaltalio.MatlabEngine;
import jaltalio.MatlabVersion;
import jaltalio.ModelNode;
import jaltalio.SystemNode;
import jaltalio.BlockNode2;
import jaltalio.HtmlUtil;
import jaltalio.ItemTriple;
import jaltalio.ItemRef;
import jaltalio.ItemKind;
import jaltalio.MergeStatus;
import jaltalio.FilterManager;
import jaltalio.DiffState;
import jaltalio.EulaDialog;
import jaltalio.EulaResult;
import jaltalio.MergeSide2;
import jaltalio.ConsoleMessageSink;
import jaltalio.MergeWindow;
import jaltalio.MessageDialogHandler;
import jaltalio.IconLoader;
import jaltalio.StartMergeDialog;
import jaltalio.SubsystemCache;
import jaltalio.LicenseChecker2;
import jaltalio.ImportPrefsPanel;
import jaltalio.PreferencesDialog;
import jaltalio.Preset;
import jaltalio.PresetManager;
import jaltalio.Language;
import jaltalio.ReportOptions;
import jaltalio.ProgressMonitorAdapter;

public class SimMerge
{
  /**
   * Class logger; several methods declare a local named log that holds the root logger instead and
   * hides this field inside them.
   */
  static final Logger log = Logger.getLogger(SimMerge.class);

  /**
   * Set only at the end of initLogging, so later calls return early; initLogging2 leaves it false,
   * which is why main's later call to initLogging still reconfigures the appenders.
   */
  private static boolean initialized = false;

  /**
   * The SimDiff install directory, taken from the system property
   * <tt>com.jaltalio.installdir</tt>.
   */
  public static File installDir = null;

  /**
   * The Application Data directory, usually
   * <p><tt>%APPDATA%\EnSoft\SimDiff 4</tt></p>
   * on Windows or
   * <p><tt>~/.jaltalio</tt></p>
   * on Linux.
   */
  private static File appDataDir = null;

  /**
   * User Data directory, the directory into which certain auxiliary files are
   * saved by SimDiff, such as backups of original models.
   */
  private static File userDataDir = null;

  // Report program messages to a text console.
  private static final ConsoleMessageSink commandLineMessenger = new ConsoleMessageSink();
  // Report program messages to a GUI dialog box.
  private static final MessageDialogHandler guiMessenger = new MessageDialogHandler();

  /** null means log file disabled, otherwise log to file named jaltalio.log. */
  private static File logFile = null;

  /**
   * Holds whatever createWindow returned in GUI mode, either the merge window or the
   * model-selection dialog, and serves as the parent of the preferences-import prompt.
   */
  private static Window mainWindow;

  /**
   * Resolves the GUI message handler's parent window: a Window is used as is, any other component
   * is mapped to its enclosing window through SwingUtilities, and a null component, or one not yet
   * placed in a window, leaves the owner null so message dialogs have no parent.
   */
  public static void setDialogOwner(Component comp)
  {
    Window owner = null;
    if (comp != null)
    {
      if (comp instanceof Window)
        owner = (Window) comp;
      else
        owner = SwingUtilities.getWindowAncestor(comp);
    }

    guiMessenger.setParentWindow(owner);
  }

  /**
   * Returns the location of the current log file in use by SimDiff, or null
   * if logging is disabled.
   * @return  the log.
   */
  public static File getLogFile()
  {
    // Stays null until initLogging runs with a non-null App Data folder; initLogging2 writes to
    // the same file name through a local variable and does not set this field.
    return logFile;
  }

  /**
   * @return  current version number for logging and display in the GUI.
   */
  public static VersionNumber getVersion()
  {
    // A new instance is built on every call from four integer components; checkArgs2 prints it
    // after the product name for the -version option.
    return new VersionNumber(new Integer[]{4, 5, 4, 0});
  }

  /**
   * Initializes logging to the log file in the App Data directory.  Does
   * nothing if logging was already initialized.
   */
  public static void initLogging()
  {
    // Makes repeated calls harmless; without it each call would stack another file appender and
    // redirect the standard streams a second time.
    if (initialized)
      return;

    // Any value other than a case-insensitive true, including an absent property, keeps console
    // appenders off.
    final boolean showConsole = Boolean.parseBoolean(System.getProperty("com.garravik.log.console"));

    // Clearing the root logger first discards every appender added earlier, including the file
    // appender from initLogging2, so the configuration below starts from a known state.
    Logger.getRootLogger().removeAllAppenders();

    LogUtil.configure();
    // Console appenders are stripped only after LogUtil.configure has run, so anything it
    // installed is covered by the removal.
    if (!showConsole)
    {
      removeConsoleAppenders();
    }

    // getAppDataDir may fall back to the install folder, which throws a RuntimeException if
    // com.jaltalio.installdir is not set.
    File appData = getAppDataDir();
    if (appData != null)
    {
      // Records the log location so getLogFile can report it; the appender itself is given the
      // canonical form of the same path.
      logFile = new File(appData, "jaltalio.log");
      File logFolder = FileUtil.canonical(logFile);
      Logger log = Logger.getRootLogger();
      LogUtil.addFileAppender(logFolder, log);
    }

    // The standard streams are redirected only after the appenders exist, so output written to
    // them has somewhere to go.
    LoggingOutputStream.redirectStderr();
    LoggingOutputStream.redirectStdout();

    initialized = true;
  }

  public static void setDebugLogging(boolean isDebug)
  {
    // Sets the root logger's level, which every logger without its own level inherits; main passes
    // the -verbose flag, so without -verbose the level drops back to INFO.
    Logger.getRootLogger().setLevel(isDebug ? Level.DEBUG : Level.INFO);
  }

  /**
   * Removes every root appender whose class name equals log4j's ConsoleAppender, ignoring case; a
   * subclass has a different class name and is therefore kept.
   */
  public static void removeConsoleAppenders()
  {
    Logger log = Logger.getRootLogger();
    Enumeration e = log.getAllAppenders();

    while (e.hasMoreElements())
    {
      Appender a = (Appender) e.nextElement();
      // Null entries are skipped rather than dereferenced.
      if (a != null)
      {
        if (a.getClass().getName().equalsIgnoreCase("org.apache.log4j.ConsoleAppender"))
        {
          log.removeAppender(a);
        }
      }
    }
  }

  /** Log things like installation folder, app data folder, etc. */
  private static void logSystemInfo()
  {
    // Each getter here may create its folder on first use, and getInstallDir throws if the install
    // property is missing.
    log.info("Installation directory:      " + getInstallDir().getAbsolutePath());
    log.info("APPDATA directory:           " + getAppDataDir().getAbsolutePath());
    log.info("Configuration directory:     " + getConfigDir().getAbsolutePath());
    // The temp folder path is obtained from SimMergeUtils.initTempDir and logged with the other
    // folders.
    log.info("SimDiff 4 temp directory:     " + SimMergeUtils.initTempDir().getAbsolutePath());
  }


  ////////////////////////////////////////////////////////////////////////////
  // Directories
  ////////////////////////////////////////////////////////////////////////////

  /**
   * The SimDiff Configuration directory, <tt>com.jaltalio.configdir</tt>.
   */
  public static File configDir = null;

  /**
   * Resolved lazily and then cached in configDir, so a change to the property after the first call
   * has no effect; when the property is unset or unusable the App Data folder is used instead.
   */
  public static File getConfigDir()
  {
    // Asked before main sets it (the preferences are read for the default locale first), the
    // directory still comes from the property.
    if (configDir == null)
    {
      String configDirName = System.getProperty("com.jaltalio.configdir");
      setConfigDir(configDirName != null ? new File(configDirName) : null);
    }
    return configDir;
  }

  /**
   * Sets the configuration directory.  If the specified directory does not
   * exist, it will be created.  If the specified directory cannot be created
   * or is not a directory, the {@link #configDir} will be set to
   * {@link #getAppDataDir()} instead.  If the specified path is null, the
   * App Data directory will be used.
   * @param dir The new configuration directory.
   */
  private static void setConfigDir(File dir)
  {
    // A null argument means no property was given, so the App Data folder is used.
    if (dir == null)
      configDir = getAppDataDir();
    else
    {
      // The result of mkdirs is ignored; the isDirectory test below is the real check, and it
      // covers both a folder that already existed and a path that could not be made, for example
      // one naming an existing plain file.
      dir.mkdirs();
      // A usable folder is stored in normalized form; anything else falls back to the App Data
      // folder.
      if (dir.isDirectory())
        configDir = FileUtil.normalize(dir);
      else
        configDir = getAppDataDir();
    }
  }

  /**
   * The Application Data directory, usually
   * <ul>
   * <li><tt>%APPDATA%\EnSoft\SimDiff 4</tt> on Windows, or</li>
   * <li><tt>~/.jaltalio</tt> on Linux.</li>
   * </ul>
   *
   * @return a File representing the APPDATA directory.
   */
  public static File getAppDataDir()
  {
    // The first call creates the folder on disk, so merely asking for the path has a side effect.
    if (appDataDir == null)
      initAppDataDir();
    return appDataDir;
  }

  /**
   * Initialize the {@link #appDataDir}; falls back to the installation
   * directory if it cannot be determined or created.
   */
  private static void initAppDataDir()
  {
    String appDataDirName;
    // Windows reads the APPDATA environment variable and other platforms read the user.home
    // property; on Windows an unset APPDATA leads to the install-folder fallback below.
    if (Platform.isWindows())
      appDataDirName = System.getenv("APPDATA");
    else
      appDataDirName = System.getProperty("user.home");

    // A missing base path falls back to the install folder, which itself throws if its property is
    // unset.
    if (appDataDirName == null)
    {
      log.warn("AppData directory not found; defaulting to installation directory.");
      appDataDir = getInstallDir();
    }
    else
    {
      // Windows gets a two-level vendor and product subfolder, while other platforms get a single
      // hidden folder; for example a user.home of /home/u yields /home/u/.jaltalio.
      String newSubDir = Platform.isWindows() ?
              "EnSoft" + File.separator + "SimDiff 4" :
              ".jaltalio";
      appDataDir = new File(appDataDirName, newSubDir);
      appDataDir.mkdirs();
      // mkdirs can fail without throwing, so the folder is checked afterwards and the install
      // folder is used when it does not exist.
      if (!appDataDir.isDirectory())
      {
        log.warn("Unable to create directory for SimDiff 4 configuration files:" +
                appDataDir.getAbsolutePath() + "\n\t" +
                "Defaulting to SimDiff 4 installation directory.");
        appDataDir = getInstallDir();
      }
    }
  }


  /**
   * User Data directory, the directory into which certain auxiliary files are
   * saved by SimDiff, such as backups of original models.  It is located at
   * <tt>EnSoft/SimDiff 4</tt> under the user's documents directory.
   *
   * @return a File representing the User Data directory.
   */
  public static File getUserDataDir()
  {
    // Resolved once and cached; the first call may create the folder.
    if (userDataDir == null)
      initUserDataDir();

    return userDataDir;
  }

  /**
   * Initialize {@link #userDataDir}.
   */
  private static void initUserDataDir()
  {
    // Placed under the documents folder reported by SystemUtil, created here if needed, and
    // replaced by the install folder when it cannot be made.
    userDataDir = new File(SystemUtil.getDocumentsDir(), "EnSoft" + File.separator + "SimDiff 4");
    userDataDir.mkdirs();
    if (!userDataDir.isDirectory())
    {
      userDataDir = getInstallDir();
    }
  }


  /**
   * The backup folder path is derived on every call and is not created here; only its parent, the
   * user data folder, is.
   */
  public static File getModelBackupDir()
  {
    return new File(getUserDataDir(), "Model backups");
  }

  public static File getInstallDir()
  {
    // Lazily initialized; the first call throws if the install property is missing.
    if (installDir == null)
      initInstallDir();
    return installDir;
  }

  /**
   * Initialize the {@link #installDir} setting it to the value
   * of the property <tt>com.jaltalio.installdir</tt>.
   * @throws RuntimeException if the property was not set.
   */
  private static void initInstallDir()
  {
    // Uses containsKey rather than a null check on the value, so a property set to an empty string
    // still passes this test.
    if (System.getProperties().containsKey("com.jaltalio.installdir"))
    {
      // The stored folder is normalized, so later File objects built from it share the same form.
      installDir = FileUtil.normalize(new File(System.getProperty("com.jaltalio.installdir")));
    }
    else
    {
      // The exception is unchecked, so callers need no throws clause; from inside main's try block
      // it reaches the Throwable catch and is reported as an unexpected error.
      throw new RuntimeException("Property com.jaltalio.installdir is null");
    }
  }



  /**
   * Deletes any old log file in the installation and App Data directories
   * and starts logging to <tt>jaltalio.log</tt> in the App Data directory.
   */
  private static void initLogging2()
  {
    // Runs before the install directory is validated. getInstallDir throws if
    // com.jaltalio.installdir is unset, and main's catch then reports it as an unexpected error.
    Logger log = Logger.getRootLogger();

    // Create a log file appender; older versions are deleted.
    File logFile = new File(getInstallDir(), "jaltalio.log");
    // Both possible log locations are cleared so each run starts with a fresh log file.
    if (logFile.exists())
      logFile.delete();

    File appData = getAppDataDir();
    if (appData != null)
    {
      // This local variable hides the logFile field, which stays unset here.
      logFile = new File(appData, "jaltalio.log");
      if (logFile.exists())
        logFile.delete();
      // The appender is attached to the canonical path of the App Data log file.
      File logFolder = FileUtil.canonical(logFile);
      LogUtil.addFileAppender(logFolder, log);
    }
    // The level stays at INFO until argument parsing lets setDebugLogging apply -verbose.
    log.setLevel(Level.INFO);
  }

  public static void main(String args[])
  {
    // Sets the Swing default locale before any component is built, so every dialog created later,
    // including error dialogs raised from the catch block, uses it.
    JComponent.setDefaultLocale(LocalizedMessages.getDefaultLocale());

    // Early logging so that the startup steps below are recorded; this call sits before the try
    // block.
    initLogging2();

    try
    {
      // Reads the install folder property explicitly and throws when it is missing, which the
      // Throwable catch below reports.
      initInstallDir();

      // Same rule as getConfigDir: the property is used when set and usable, otherwise the App
      // Data folder.
      String configDirName = System.getProperty("com.jaltalio.configdir");
      setConfigDir(configDirName != null ? new File(configDirName) : null);
      // Replaces the early appenders with the full configuration; it is not skipped, because
      // initLogging2 never sets the initialized flag.
      initLogging();

      logVersionInfo();
      logSystemInfo();

      // Language-selector mode shows only the language dialog, saves the choice and returns
      // without licensing, argument parsing or any comparison.
      if (Boolean.parseBoolean(System.getProperty("com.jaltalio.language.selector")))
      {
        showLanguageSelector();
        return;
      }

      initLookAndFeel();

      // The message handler depends on command-line vs GUI mode.
      log.info("Initializing user message system");
      // UserMessageHandler is registered in both modes, and the console or dialog sink is added on
      // top of it according to the mode.
      UserMessage.addListener(UserMessageHandler.INSTANCE);
      if (isCommandLine())
      {
        UserMessage.addListener(commandLineMessenger);
        // Preference saving is turned off for command-line runs before checkArgs2 applies option
        // overrides to the preferences.
        SimDiffPreferences.getInstance().setSaveEnabled(false);
      }
      else
      {
        UserMessage.addListener(guiMessenger);
      }

      // Licensing is set up before arguments are parsed, so even usage errors come after it.
      log.info("Initializing OLicense");
      // The license library is initialized from the lib subfolder of the install folder before any
      // license check.
      OLicense.initialize(new File(getInstallDir(), "lib"));
      // The license server calls run right after that initialization.
      LicenseServer.startConsumer();
      LicenseServer.checkIn();

      log.info("Processing program arguments");
      Map argsMap = null;
      try
      {
        logArguments(args);
        // Command-line mode and GUI mode use different parsers, so the set of accepted options
        // differs between them.
        if (isCommandLine())
          argsMap = CommandLineParser.parseCompareArgs(args);
        else
          argsMap = CommandLineParser.parseMergeArgs(args);
        // Only a parse that succeeded reaches the log of the parsed map.
        logParsedArgs(argsMap);
      }
      catch (UsageException e)
      {
        // A usage error shows the raw command line as the prefix, followed by the parser's detail,
        // and then requests exit with status 1.
        log.error("Exception while parsing program arguments: ", e);
        showError("jaltalio " + joinArgs(args), e.getMessageDetail());
        SimMergeUtils.exitProgram(1);
      }

      // If -verbose was specified, turn up the logging level.
      setDebugLogging(hasVerboseOption(argsMap));

      // Suppress console messages when in command-line mode.
      if (isCommandLine() && argsMap.containsKey("silent"))
      {
        log.info("Enabling 'silent mode' (suppress output to console)");
        UserMessage.removeListener(commandLineMessenger);
      }

      // Tooltip settings from the preferences are applied once arguments are known.
      SimDiffPreferences.getInstance().applyTooltips();

      // Load the MATLAB release table if present.
      File mlReleasesFile = MatlabReleaseReader.defaultXmlFile();
      // The release table is optional; when the file is missing, MatlabRelease is left unchanged.
      if (mlReleasesFile.isFile())
      {
        MatlabRelease.addReleases(MatlabReleaseReader.readReleases(mlReleasesFile));
      }


      // Exceptions thrown on any other thread, such as the event thread, go to the same reporter
      // as main's catch; Errors and other non-Exception Throwables are wrapped first because
      // reportUnexpectedError takes an Exception.
      Thread.setDefaultUncaughtExceptionHandler((Thread t, Throwable e) ->
      {
        if (e instanceof Exception)
          SimMergeUtils.reportUnexpectedError((Exception) e);
        else
          SimMergeUtils.reportUnexpectedError(new Exception(e));
      });

      // The -stats option may carry a value, which is passed through as a string along with the
      // flag.
      boolean stats = argsMap.containsKey("stats");
      if (stats)
        Statistics.startTimer(stats, (String) argsMap.get("stats"));

      // The environment, properties and registry settings are logged before the license is
      // checked.
      logEnvironment();
      logRegistrySettings();

      // Override the MATLAB start command from the preferences.
      if (argsMap.containsKey("startCommandString"))
      {
        // The command-line value replaces the MATLAB startup command held in the preferences.
        SimDiffPreferences.getInstance().matlabStartupCommand.setValue(argsMap.get("startCommandString"));
      }

      // If the preferences do not record acceptance of the EULA for this
      // version of SimDiff, or if the EULA file is missing, bring one up to be
      // accepted.
      {
        // The accepted agreement name stored in the preferences must equal the current agreement
        // file name exactly.
        String acceptedEulaFilename = (String) SimDiffPreferences.getInstance().acceptedEulaFile.getValue();

        File docsDir = new File(getInstallDir(), "docs");
        File eulaFile = new File(docsDir, "SimDiff_EULA_2016-10-04.rtf");

        // The agreement dialog appears in both modes when the file is missing from the docs folder
        // or the recorded acceptance names another file.
        if (!eulaFile.isFile() || !"SimDiff_EULA_2016-10-04.rtf".equals(acceptedEulaFilename))
        {
          EulaDialog eulaDialog = new EulaDialog(null, eulaFile);
          // The dialog is shown without a parent window, so it gets the application icons in two
          // sizes.
          List<Image> icons = Arrays.asList(
                  IconLoader.loadIcon("simdiff_16.png").getImage(),
                  IconLoader.loadIcon("simdiff_32.png").getImage());
          eulaDialog.setIconImages(icons);
          EulaResult result = eulaDialog.showDialog();
          if (result == EulaResult.ACCEPT)
          {
            // Acceptance is recorded and saved at once; declining requests exit with status 1.
            SimDiffPreferences.getInstance().acceptedEulaFile.setValue("SimDiff_EULA_2016-10-04.rtf");
            SimDiffPreferences.getInstance().save();
          }
          else
          {
            SimMergeUtils.exitProgram(1);
          }
        }
      }

      // Licensing identifiers are logged only after the agreement has been accepted.
      logUserInfo();

      LicenseServer.sendUserHostInfo();

      // checkVersion is given the same value that logVersionInfo logs as the maintenance date; on
      // failure everything below is skipped and exit -1 is requested.
      boolean licenseValid = getLicense().checkVersion(20171013);
      if (licenseValid)
      {
        LicenseServer.sendDataBatch1();
        // Logged after licensing, so the edition label comes from the license, and any -basic or
        // -professional override is applied later in checkArgs2.
        logEditionVersion();

        // Must come before createDocument: it may request exit on bad options, adds a merge key
        // when an output model is given, confirms that named presets exist, and updates
        // preferences that later steps read.
        checkArgs2(argsMap);

        if ((boolean) SimDiffPreferences.getInstance().backupTargetModel.getValue())
        {
          log.info("Cleaning backups directory");
          Calendar cal = Calendar.getInstance();
          // The cutoff is now minus the backup lifetime in days; with a lifetime of 30, a run on
          // day 100 of the year deletes backups dated before day 70.
          cal.add(Calendar.DAY_OF_YEAR, -(int) SimDiffPreferences.getInstance().backupLifetime.getValue());
          Date beforeDate = cal.getTime();
          File backupsDir = (File) SimDiffPreferences.getInstance().backupLocation.getValue();
          // The backup location comes from the preferences, not from getModelBackupDir.
          BackupUtils.deleteOutdatedBackups(backupsDir, beforeDate);
        }
        try
        {
          // A filter loading failure is logged and shown as an error, but startup continues.
          FilterManager.getInstance().loadFilters();
        }
        catch (Exception e)
        {
          log.error(e.getMessage(), e.getCause());
          UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_dlg_unable_init_filters),
                  LocalizedMessages.getMessage(ComponentMessages.title_error));
        }

        // Connect to a running JMI server if requested.
        connectJmi(argsMap);

        // Create document model with two or three models as specified on the
        // arguments line.
        final ComparisonRunner runner = createDocument(argsMap);

        // MATLAB installation used for conversion.
        ToolInstallation miCurrent = null;

        if (isCommandLine())
        {
          // A null runner in command-line mode is reported and exit 30001 is requested.
          if (runner == null)
          {
            UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_unexpected_error));
            SimMergeUtils.exitProgram(30001);
          }
          int miExitCode = 0;

          // Dependency warnings go to the console sink here, since command-line mode registered
          // it.
          checkDependencies();

          ConvertModelsJob convertModelsJob = null;
          BreakLinksJob breakLinksJob = null;
          // If models need to be converted, pick a version of MATLAB.
          if (runner.hasConversionJob() || runner.needsDiff())
          {
            // selectBaseModel may itself request exit with 30004, 30005 or 30006 when no matching
            // installation exists.
            miCurrent = selectBaseModel(argsMap, runner);
            if (miCurrent != null)
            {
              // The break-links job needs both the conversion job and a chosen installation.
              if (runner.hasConversionJob())
                breakLinksJob = new BreakLinksJob(runner, miCurrent);
            }
            else
            {
              log.error("miCurrent is null");
            }
          }
          // The runner receives a context wrapper even when miCurrent is null.
          runner.setStateProvider(new ContextWrapper(miCurrent));

          UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_progressdlg_loading_comparing) + "...");
          // A false result from runJobs is reported with the support hint, and exit 30008 is
          // requested.
          if (!runner.runJobs(convertModelsJob, breakLinksJob, null))
          {
            UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                    LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30008)));
            SimMergeUtils.exitProgram(30008);
          }

          UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_info_2));

          // Write reports if export options were specified.
          exportReports(argsMap, runner);

          UserMessage.info(LocalizedMessages.getMessage(ComponentMessages.msg_operation_complete));
          // The exit status is -1 when the root node's diff state or merge status is anything
          // other than UNCHANGED, and 0 otherwise; a root marked changed in either respect
          // therefore gives -1.
          if (!DiffState.UNCHANGED.equals(runner.getResult().getRootNode().getDiffState()) ||
                  !MergeStatus.UNCHANGED.equals(runner.getResult().getRootNode().getMergeState().getStatus()))
            miExitCode = -1;
          // The runner's configuration is reset before exit is requested.
          runner.initializeConfig();
          // Exit program.
          SimMergeUtils.exitProgram(miExitCode);
        }
        else
        {
          // In GUI mode the dependency warnings appear as dialogs, because the GUI sink is
          // registered.
          checkDependencies();
          mainWindow = createWindow(argsMap, runner);
          // Offers to import older preferences only when none were imported yet, asking is still
          // enabled, and importable files exist.
          if (!(Boolean) SimDiffPreferences.getInstance().SD3PreferencesImported.getValue()
                  && (Boolean) SimDiffPreferences.getInstance().askSD3PreferencesImport.getValue()
                  && ImportPrefsPanel.hasImportableFiles())
          {
            JCheckBox cb = new JCheckBox(LocalizedMessages.getMessage(MessageKey.ask_next_time));
            // The checkbox starts from the stored ask-again flag, which is true whenever this
            // branch runs.
            cb.setSelected((Boolean) SimDiffPreferences.getInstance().askSD3PreferencesImport.getValue());
            Object message[] = new Object[]
            {
              LocalizedMessages.getMessage(MessageKey.import_prefs_automatic_question), cb
            };
            // Only a Yes answer opens the import wizard; closing the prompt returns another value
            // and counts as No.
            if (JOptionPane.showOptionDialog(
                    mainWindow,
                    message,
                    LocalizedMessages.getMessage(MessageKey.simmerge),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE, null, null, 2) == JOptionPane.YES_OPTION)
            {
              new PreferencesDialog(mainWindow);
              // The wizard is application-modal, so dlg.getResult below is read only after the
              // user closes it.
              ImportWizardDialog dlg = new ImportWizardDialog(mainWindow, Dialog.ModalityType.APPLICATION_MODAL);
              dlg.setTitle(LocalizedMessages.getMessage(MessageKey.import_prefs_dialog_title));
              ImportPrefsPanel ipp = new ImportPrefsPanel();
              dlg.setContentPanel(ipp);
              dlg.pack();
              dlg.setResizable(true);
              dlg.setLocationRelativeTo(mainWindow);
              dlg.setVisible(true);
              // Imported settings are applied only when the wizard ends with OK, and a null MATLAB
              // list leaves the installation list alone.
              if (dlg.getResult() == JOptionPane.OK_OPTION)
              {
                Map importedPrefs = ipp.getIniData();
                List miList = ipp.getMatlabData();
                SimDiffPreferences.getInstance().applyValues(importedPrefs);
                if (miList != null)
                {
                  MatlabInstallations.getInstance().setInstallations(miList);
                }
              }
            }
            // The checkbox state is stored whatever the answer, so unticking it stops the prompt
            // on later runs.
            SimDiffPreferences.getInstance().askSD3PreferencesImport.setValue(cb.isSelected());
          }
        }
      }
      else
      {
        // License failure is logged, and exit -1 is requested without any message to the user.
        log.error("License cannot be acquired - exiting SimDiff 4");
        SimMergeUtils.exitProgram(-1);
      }
    }
    catch (Throwable e)
    {
      // Catches every Throwable from startup, including a missing install property, and reports it
      // as an unexpected error, wrapping non-Exceptions first.
      if (e instanceof Exception)
        SimMergeUtils.reportUnexpectedError((Exception) e);
      else
        SimMergeUtils.reportUnexpectedError(new Exception(e));
    }
  }

  /**
   * Separate path for choosing the UI language: sets the look and feel, shows the dialog and saves
   * the selection, while a null selection leaves the preferences untouched.
   */
  private static void showLanguageSelector()
  {
    initLookAndFeel();
    LanguageDialog d = new LanguageDialog(null);
    IconLoader.setWindowIcon(d);
    d.setVisible(true);
    LanguageSetting lang = d.getSelectedLanguage();
    if (lang != null)
    {
      SimDiffPreferences.getInstance().localeOption.setValue(lang.toString());
      SimDiffPreferences.getInstance().save();
    }
  }

  /**
   * Select a MATLAB installation for conversion and break-links scripts.
   *
   * <p>A console message is written and the program exits if an installed
   * MATLAB cannot be found that is compatible with the models that the user
   * has selected.</p>
   *
   * @param mode  argument Map, containing -matlab command-line option.
   * @param runner  ComparisonRunner, containing paths to models.
   * @return the selected MATLAB installation, or null if none was found.
   */
  private static ToolInstallation selectBaseModel(Map mode, ComparisonRunner runner) throws IOException
  {
    // Reads the Simulink version recorded in each model file, then takes the newest of the three
    // as the minimum an installation must support.
    File base = runner.getConfig().getBaseModel();
    File left = runner.getConfig().getLeftModel();
    File right = runner.getConfig().getRightModel();


    MatlabVersion baseVer = ModelSimulinkUtil.readSimulinkVersion(base);
    MatlabVersion leftVer = ModelSimulinkUtil.readSimulinkVersion(left);
    MatlabVersion rightVer = ModelSimulinkUtil.readSimulinkVersion(right);
    // Example: left 8.5, right 9.0 and base 8.7 give tcVer 9.0 and tcbVer 9.0, so only
    // installations at 9.0 or later qualify.
    MatlabVersion tcVer = leftVer.compareTo(rightVer) > 0 ? leftVer : rightVer;
    MatlabVersion tcbVer = baseVer.compareTo(tcVer) > 0 ? baseVer : tcVer;

    String matlabArgument = (String) mode.get("matlab");
    // Without -matlab the first registered installation at least as new as tcbVer is used; when
    // none exists, the runner's config is reset and exit 30004 is requested.
    if (matlabArgument == null)
    {
      ToolInstallation mi = VersionRegistry.getInstance().getFirstEntryAtLeast(tcbVer);
      if (mi == null)
      {
        runner.initializeConfig();
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30004));
        SimMergeUtils.exitProgram(30004);
        return null;
      }
      else
        return mi;
    }

    // With -matlab the given name must match an installation that is both registered and new
    // enough.
    List<ToolInstallation> compatible = VersionRegistry.getInstance().getEntriesAtLeast(tcbVer);
    for (ToolInstallation mi : compatible)
    {
      if (matlabArgument.equals(mi.getMatlabVersion()))
        return mi;
    }

    // A name that matches only an installation that is too old gives 30006, and a name that
    // matches nothing gives 30005; both print the installed table so the user can pick a valid
    // name.
    List<ToolInstallation> installed = VersionRegistry.getInstance().getAllEntries();
    for (ToolInstallation mi : installed)
    {
      if (matlabArgument.equals(mi.getMatlabVersion()))
      {
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30006));
        StringWriter swr = new StringWriter();
        printMiTable(swr, installed);
        UserMessage.info(swr.toString());
        SimMergeUtils.exitProgram(30006);
        return null;
      }
    }

    UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30005));
    StringWriter swr = new StringWriter();
    printMiTable(swr, installed);
    UserMessage.info(swr.toString());
    SimMergeUtils.exitProgram(30005);
    return null;
  }

  /**
   * True only for a path whose last component ends in .m with at least one character before it and
   * whose stem passes MatlabNameValidator; for example out/diff.m checks diff, and null returns
   * false.
   */
  private static boolean isMFile(String fileName)
  {
    if (fileName == null)
    {
      return false;
    }
    File file = new File(fileName);
    String name = file.getName();

    // The length test rejects names such as .m, where nothing would remain after stripping the
    // two-character suffix.
    if (name.length() <= 2 || !name.endsWith(".m"))
    {
      return false;
    }

    String strippedName = name.substring(0, name.length() - 2);
    return (new MatlabNameValidator().isValid(strippedName));
  }

  /**
   * Connects to an already running JMI server when -jmi is given; a non-numeric port throws
   * NumberFormatException out to main's catch, while a failed connection becomes a usage error
   * that requests exit 1.
   */
  private static void connectJmi(Map argsMap)
  {
    if (argsMap.containsKey("jmi"))
    {
      int jmiPort = Integer.parseInt((String) argsMap.get("jmi"));

      try
      {
        MatlabSession.connectJmi(jmiPort);
      }
      catch (MatlabEngineException2 e)
      {
        log.error("Unable to connect to JMI server", e);
        String prefix = LocalizedMessages.getMessage(MessageKey.simmerge_usage_invalid_option) + " " + "jmi";
        showUsageError(prefix);
      }
    }
  }

  /**
   * Package-visible field shared with getLicense; it stays null until the first call.
   */
  static LicenseChecker license = null;

  /**
   * Returns the LicenseChecker, creating it on first use and registering a
   * shutdown hook that closes the license session.
   *
   * @return the LicenseChecker.
   */
  public static final LicenseChecker getLicense()
  {
    // The shutdown hook is added only along with the first creation, so it is registered once as
    // long as the field is never set back to null.
    if (license == null)
    {
      Runtime.getRuntime().addShutdownHook(new Thread(new SessionCloser()));
      license = new LicenseChecker2(null);
    }
    return license;
  }

  /**
   * Applies the look and feel, adjusts fonts for Japanese, then sets the inactive TextArea colors;
   * the two puts at the end run even if the look-and-feel change failed.
   */
  public static void initLookAndFeel()
  {
    // Set the look and feel (LaF).
    try
    {
      // Linux uses the cross-platform LaF; other platforms use the system LaF.
      if (Platform.isLinux())
      {
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
      }
      else
      {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }

      // For Japanese, switch the UI fonts to a Japanese font one point larger.
      if (LanguageSetting.Japanese.toLocale().equals(LocalizedMessages.getDefaultLocale()))
      {
        String fontName;
        // One Japanese system font is preferred, and another is used when it is not available.
        if (SystemUtil.isMeiryoAvailable())
          fontName = "Meiryo";
        else
          fontName = "MS PGothic";

        int style = -1;
        int size = -1;
        for (String fontKey : IconLoader.fontKeys)
        {
          Font f = UIManager.getFont(fontKey);
          // A key without a font gets plain 13 point; any other keeps its style and grows by one
          // point, so a 12-point bold font becomes 13-point bold.
          if (f == null)
          {
            style = Font.PLAIN;
            size = 13;
          }
          else
          {
            style = f.getStyle();
            size = f.getSize() + 1;
          }

          IconLoader.setFont(fontKey, fontName, style, size);
        }
      }
    }
    catch (Throwable t)
    {
      // Look-and-feel failures are only logged, so startup continues with whatever look and feel
      // is active.
      log.warn("cannot switch look and feel", t);
    }

    // Inactive text areas get a gray background and black text.
    UIManager.getDefaults().put("TextArea.inactiveBackground", new ColorUIResource(0x00E0E0E0));
    UIManager.getDefaults().put("TextArea.inactiveForeground", new ColorUIResource(0x00000000));
  }

  /**
   * Writes the reports requested with <tt>-export</tt> (HTML or XML),
   * <tt>-exportMfile</tt> and <tt>-exportHilitedModels</tt>.
   *
   * @param argsMap  the Map of arguments.
   * @param runner  the comparison whose results are exported.
   */
  private static void exportReports(Map argsMap, ComparisonRunner runner) throws Exception
  {

    // Takes the session files, titles and trees from the global SessionState and the result from
    // the runner; the context built here feeds the XML and M-file writers, while the HTML
    // generator works from the runner.
    MergeFileSet session = SessionState.getInstance().getSession();
    SessionState state = SessionState.getInstance();

    // Shared between the screenshot branch and the highlighted-model export, so an installation
    // chosen for screenshots is reused for that export.
    ToolInstallation miCurrent = null;
    ComparisonContext context = new ComparisonContext(null,
            runner.getMode(),
            session.getLeftFile(),
            session.getRightFile(),
            session.getBaseFile(),
            session.getOutputFile(),
            session.getBaseTitle(),
            session.getLeftTitle(),
            session.getRightTitle(),
            session.getOutputLabel(),
            state.isLocked(),
            state.isBusy(),
            state.isClosed(),
            state.getTargetTree(),
            state.getContributorTree(),
            state.getBaseTree(),
            state.getTargetVersion(),
            state.getContributorVersion(),
            state.getBaseVersion(),
            state.getStartTime(),
            runner.getResult()
    );

    // A key present with a null value is treated the same as no export request.
    if (argsMap.get("export") != null)
    {

      // createNewFile makes an empty file when none exists and leaves an existing one alone; it
      // throws IOException if the parent folder is missing, which propagates out of exportReports.
      File selectedFile = FileUtil.normalize(new File((String) argsMap.get("export")));
      selectedFile.createNewFile();

      SimDiffPreferences pref = SimDiffPreferences.getInstance();

      // The format comes from the lower-cased extension: Report.HTM gives HTML, while out.xml,
      // out.txt or a name with no extension all give XML.
      String filename = selectedFile.getName().toLowerCase();

      // if the file extension is .html
      if (filename.endsWith(".html") || filename.endsWith(".htm"))
      {
        // Write out a "saved report" in HTML format.
        UserMessage.info("Exporting to HTML file...");
        boolean takeScrnShots = (Boolean) pref.htmlScreenshots.getValue();
        boolean colorHilite = pref.colorHiliteModels.getValue();

        MatlabEngine matlab = null;
        // If there are to be diagram screen shots, then MATLAB must be connected.
        if (takeScrnShots)
        {
          try
          {
            miCurrent = selectBaseModel(argsMap, runner);

            matlab = MatlabSession.connect(miCurrent);
          }
          catch (MatlabEngineException2 e)
          {
            UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                    LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30009)));
            SimMergeUtils.exitProgram(30009);
          }
          if (!SimulinkModelUtil.isAtLeastRelease(miCurrent == null ? null : miCurrent.getMatlabVersionInfo()))
          {
            UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                    LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30010)));
            SimMergeUtils.exitProgram(30010);
          }
        }
        // Write out HTML report.
        {
          // The HTML options are read from the preferences; the truncation threshold is passed as
          // a string, so a threshold of 200 becomes "200".
          ReportOptions hReportOptions = new ReportOptions("HTML",
                  takeScrnShots,
                  colorHilite,
                  false,
                  (Boolean) pref.includeCompanyNameInReport.getValue(),
                  (String) pref.companyNameForReport.getValue(),
                  (Boolean) pref.includeCompanyLogoInReport.getValue(),
                  (String) pref.companyLogoForReport.getValue(),
                  (Boolean) pref.cutLongValuesInReport.getValue(),
                  ((Integer) pref.cutLongValuesThreshold.getValue()).toString(),
                  (Boolean) pref.includeAuditData.getValue(),
                  (Boolean) pref.highlightAttributeDiffInHtml.getValue(),
                  (Boolean) pref.includeAppliedFilters.getValue(),
                  (Boolean) pref.includeAuditReviewed.getValue(),
                  (Boolean) pref.includeAuditTags.getValue(),
                  (Boolean) pref.includeAuditComments.getValue(),
                  (Boolean) pref.includeAuditUser.getValue(),
                  (Boolean) pref.includeAuditTimestamp.getValue(),
                  (Boolean) pref.groupDiffsByTags.getValue(),
                  Language.fromCode((String) pref.reportLanguage.getValue())
          );
          AbstractJob job = new SavedReportGenerator(
                  runner,
                  matlab,
                  selectedFile, hReportOptions);
          // The job runs on the calling thread, and a job that did not complete requests exit
          // 30011.
          job.run();
          if (!job.isCompleted())
          {
            UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                    LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30011)));
            SimMergeUtils.exitProgram(30011);
          }
        }

      }
      else
      {
        UserMessage.info("Exporting to XML file...");
        // The XML report uses fixed options with branding, screenshots and audit details off; only
        // the attribute-highlight, applied-filter and language preferences are read.
        ReportOptions xmlReportOptions = new ReportOptions(
                "XML",
                false,
                false,
                true,
                false,
                "",
                false,
                "",
                false,
                "",
                false,
                (Boolean) pref.highlightAttributeDiffInHtml.getValue(),
                (Boolean) pref.includeAppliedFilters.getValue(),
                false,
                false,
                false,
                false,
                false,
                false,
                Language.fromCode((String) pref.reportLanguage.getValue())
        );

        try
        {
          // Any exception while writing XML is reported with exit 30011, the same status used for
          // an HTML failure.
          new ReportWriter(
                  context,
                  xmlReportOptions,
                  new ProgressMonitorAdapter(new ProgressCounter(new NullProgressReporter()))).generateReport(selectedFile);
        }
        catch (Exception e)
        {
          UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                  LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30011)));
          SimMergeUtils.exitProgram(30011);
        }
      }

      // log the report output file.
      log.info("Report Exported to: " + FileUtil.canonical(selectedFile));
    }
    // Export MFile Diff Report
    if (argsMap.get("exportMfile") != null)
    {
      // Unlike -export this path is not normalized; in command-line mode checkArgs2 has already
      // required a valid .m name for it.
      File selectedFile = new File((String) argsMap.get("exportMfile"));
      selectedFile.createNewFile();

      // Same fixed option pattern as the XML report, with "m" as the format name.
      ReportOptions mReportOptions = new ReportOptions(
              "m",
              false,
              false,
              true,
              false,
              "",
              false,
              "",
              false,
              "",
              false,
              (Boolean) SimDiffPreferences.getInstance().highlightAttributeDiffInHtml.getValue(),
              (Boolean) SimDiffPreferences.getInstance().includeAppliedFilters.getValue(),
              false,
              false,
              false,
              false,
              false,
              false,
              Language.fromCode((String) SimDiffPreferences.getInstance().reportLanguage.getValue())
      );
      // Write out plain-ASCII file in M file format.
      {
        UserMessage.info("Exporting to M file...");
        try
        {
          // Only MatlabNameException maps to exit 30012; any other exception propagates to main's
          // catch.
          new ChangeReportWriter(
                  context,
                  mReportOptions,
                  new ProgressMonitorAdapter(new ProgressCounter(new NullProgressReporter()))).writeReport(selectedFile);
        }
        catch (MatlabNameException e)
        {
          UserMessage.info(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                  LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30012)));
          SimMergeUtils.exitProgram(30012);
        }
      }
    }

    /*
     * Export models after making highlight changes.
     */
    if (argsMap.containsKey("exportHilitedModels"))
    {
      UserMessage.info("Exporting highlighted models...");
      String path = (String) argsMap.get("exportHilitedModels");

      File dir = new File(path);
      // Reuses the installation picked for screenshots, or selects one now, which may itself
      // request exit.
      if (miCurrent == null)
        miCurrent = selectBaseModel(argsMap, runner);
      CommandLineExportJob job = new CommandLineExportJob(miCurrent, runner, dir);
      job.run();
      // On failure the job's exception is logged; for a MATLAB engine error the engine's message
      // is added to the user message, and exit 30013 is requested.
      if (!job.isSuccessful())
      {
        // Log the failure reported by the job.
        Throwable t = job.getFailure();
        log.error("Unable to export highlighted models", t);
        String additionalInfo = null;
        if (t instanceof MatlabEngineException2)
        {
          additionalInfo = MatlabSession.getErrorMessage((MatlabEngineException2) t);
        }
        if (additionalInfo != null)
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support_with_cause,
                  LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30013),
                  additionalInfo));
        else
          UserMessage.error(LocalizedMessages.formatMessage2(MessageKey.non_interactive_mode_error_addl_config_support,
                  LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30013)));
        SimMergeUtils.exitProgram(30013);
      }
    }
  }

  /**
   * Any value of com.jaltalio.commandline, even an empty string or false, selects command-line
   * mode; only an absent property means GUI mode.
   */
  public static boolean isCommandLine()
  {
    if (System.getProperty("com.jaltalio.commandline") != null)
      return true;
    return false;
  }

  /**
   * Create a {@link ComparisonRunner} for the models given in the arguments.
   *
   * @param   argsMap  the Map of arguments.
   * @return  null if model list is invalid.
   */
  private static ComparisonRunner createDocument(Map argsMap)
  {
    // Paths to given files, if they were given.
    String baseName = (String) argsMap.get("baseModel");
    // Missing keys give null here, and a null base name later selects a two-way session.
    String leftName = (String) argsMap.get("leftModel");
    String rightName = (String) argsMap.get("rightModel");
    String outName = (String) argsMap.get("outputModel");

    // Given labels, if they were given.
    String baseLabel = (String) argsMap.get("baseLabel");
    String leftLabel = (String) argsMap.get("leftLabel");
    String rightLabel = (String) argsMap.get("rightLabel");
    String outLabel = (String) argsMap.get("outputLabel");

    // Paths to given subsystems, if they were given.
    String baseSubsystem = (String) argsMap.getOrDefault("baseSubsystemPath", "");
    // The subsystem paths default to an empty string, which validateSubsystemPath accepts without
    // loading the model.
    String leftSubsystem = (String) argsMap.getOrDefault("leftSubsystemPath", "");
    String rightSubsystem = (String) argsMap.getOrDefault("rightSubsystemPath", "");

    // We will create a two-way document if the user omitted the BASE model
    // filename, else a three-way document.
    SessionContext mode = (baseName == null) ?
            SessionContext.TWO_WAY : SessionContext.THREE_WAY;

    // If arguments contain `merge`, operation mode will be `merge`,
    // otherwise `comparison`.
    OperationType operationType = argsMap.containsKey("merge") ?
            OperationType.MERGE : OperationType.COMPARISON;

    // Break-link setup is built only for comparisons that pass -breakLinks; merges always get
    // null.
    ItemTriple breakLinkSetup = null;
    if (operationType.equals(OperationType.COMPARISON))
    {
      // Create BL state from script/preset options passed in from user.
      if (argsMap.containsKey("breakLinks"))
      {
        breakLinkSetup = createBreakLinkSetup(argsMap);
      }
    }

    // Create WS state from script/preset options passed in from user.
    ItemTriple workspaceDiffSetup = null;
    // Workspace setup is built only for -cmpWorkspace on, in any case; off or an absent option
    // leaves it null.
    if ("on".equalsIgnoreCase((String) argsMap.get("cmpWorkspace")))
    {
      workspaceDiffSetup = createWorkspaceSetup(argsMap);
    }

    // The same operation type and session mode go to the runner in both branches below.
    OperationSettings settings = new OperationSettings(operationType, mode);
    ComparisonRunner runner = null;
    try
    {
      // Command-line mode only checks that left and right are given and that each named file
      // exists; each empty branch leaves runner null, which main turns into exit 30001.
      if (isCommandLine())
      {
        // Verify that files exist before calling the constructor.
        if (leftName == null || rightName == null)
          ;
        else if (!new File(leftName).isFile())
          ;
        else if (!new File(rightName).isFile())
          ;
        else if (baseName != null && !new File(baseName).isFile())
          ;
        else
          runner = new ComparisonRunner(settings, baseName, leftName, rightName,
                                        baseSubsystem, leftSubsystem, rightSubsystem,
                                        outName, baseLabel, leftLabel, rightLabel, outLabel,
                                        breakLinkSetup, workspaceDiffSetup);
      }
      else
      {
        // GUI mode also checks the subsystem paths, so a bad path sends the user to the selection
        // dialog instead of failing.
        if (validateModels(baseName, baseSubsystem, leftName, leftSubsystem, rightName, rightSubsystem))
          runner = new ComparisonRunner(settings, baseName, leftName, rightName,
                                        baseSubsystem, leftSubsystem, rightSubsystem,
                                        outName, baseLabel, leftLabel, rightLabel, outLabel,
                                        breakLinkSetup, workspaceDiffSetup);
      }
    }
    catch (IOException ex)
    {
      // Construction failures are logged and yield null.
      log.error("error creating SimMerge Document", ex);
    }
    return runner;
  }

  /**
   * Checks in order that the files exist, that models with a subsystem path load, and that each
   * subsystem path resolves; the first failure returns false.
   */
  private static boolean validateModels(String basePath, String baseSubsystem, String leftPath, String leftSubsystem,
                                 String rightPath, String rightSubsystem)
  {
    if (leftPath == null || !isRegularFile(leftPath))
      return false;
    if (rightPath == null || !isRegularFile(rightPath))
      return false;
    if (basePath != null && !isRegularFile(basePath))
      return false;

    try
    {
      // Models are loaded through SubsystemCache before their paths are walked, and any load
      // exception marks the whole set invalid.
      if (!leftSubsystem.isEmpty())
        SubsystemCache.load(new File(leftPath), null);
      if (!rightSubsystem.isEmpty())
        SubsystemCache.load(new File(rightPath), null);
      if (!baseSubsystem.isEmpty())
        SubsystemCache.load(new File(basePath), null);
    }
    catch (Exception ex)
    {
      log.error("error creating Model", ex);
      return false;
    }

    // An empty subsystem string passes without further work.
    if (!validateSubsystemPath(leftPath, leftSubsystem))
      return false;
    if (!validateSubsystemPath(rightPath, rightSubsystem))
      return false;
    if (basePath != null && !validateSubsystemPath(basePath, baseSubsystem))
      return false;

    return true;
  }

  /**
   * Returns false for null and for strings that Paths.get rejects with InvalidPathException, so a
   * malformed path is treated like a missing file instead of throwing.
   */
  private static boolean isRegularFile(String pathString)
  {
    try
    {
      return (pathString != null &&  Files.isRegularFile(Paths.get(pathString)));
    }
    catch (InvalidPathException ipex)
    {
    }
    return false;
  }

  /**
   * Walks the path one segment at a time from the model's top-level system: each segment must name
   * a block in the current system, that block must be a subsystem, and its container becomes the
   * next level.
   */
  private static boolean validateSubsystemPath(String filename, String subsystemPath)
  {
    if (subsystemPath.isEmpty())
      return true;

    EscapedPath path = new EscapedPath(subsystemPath);
    String[] elements = path.getSegments();
    // A non-empty path string that yields no segments is rejected and logged.
    if (elements.length < 1)
    {
      log.error("Empty subsystem path: " + subsystemPath);
      return false;
    }
    else
    {
      try
      {
        ModelNode model = SubsystemCache.load(new File(filename), null);
        SystemNode  parent = model.mainDefinition;
        // Example: for A/B, A is looked up in the top system and must be a subsystem, then B is
        // looked up inside A's container.
        for (int i = 0; i < elements.length; ++i)
        {
          String name = elements[i];
          BlockNode2 block = ModelSimulinkUtil.findBlockByName(parent, name);
          if (block == null)
          {
            // The error names the model label plus the path up to and including the failing
            // segment, for example model/A/X when X is missing under A.
            String fullPath = model.mainDefinition.getLabel() + "/" + path.slice(0, i+1);
            String msg = LocalizedMessages.formatMessage2(MessageKey.subsystem_diff_invalid_subsystem_path, fullPath);
            log.error(msg);
            return false;
          }
          else if (!ModelSimulinkUtil.isSubSystemBlock(block))
          {
            String fullPath = model.mainDefinition.getLabel() + "/" + path.slice(0, i+1);
            String msg = LocalizedMessages.formatMessage2(MessageKey.subsystem_diff_not_a_subsystem_block, fullPath);
            log.error(msg);
            return false;
          }
          else
          {
            parent = block.getSubsystemContainer();
          }
        }
        return true;
      }
      catch (Exception e)
      {
        // An exception while loading or searching means invalid, and it is not logged here.
        return false;
      }
    }
  }

  /**
   * Shows the merge window for the given runner, or the model selection
   * dialog if there is no runner or the window cannot be created.
   *
   * @param argsMap  the Map of arguments.
   * @param runner  the comparison to show, may be null.
   * @return  the window that was shown.
   */
  private static Window createWindow(Map argsMap, ComparisonRunner runner)
  {
    // The same keys as createDocument are read again to prefill the selection dialog.
    String baseName = (String) argsMap.get("baseModel");
    String leftName = (String) argsMap.get("leftModel");
    String rightName = (String) argsMap.get("rightModel");
    String outName = (String) argsMap.get("outputModel");

    // Given labels, if they were given.
    String baseLabel = (String) argsMap.get("baseLabel");
    String leftLabel = (String) argsMap.get("leftLabel");
    String rightLabel = (String) argsMap.get("rightLabel");
    String outLabel = (String) argsMap.get("outputLabel");

    // Paths to given subsystems, if they were given.
    String baseSubsystem = (String) argsMap.getOrDefault("baseSubsystemPath", "");
    String leftSubsystem = (String) argsMap.getOrDefault("leftSubsystemPath", "");
    String rightSubsystem = (String) argsMap.getOrDefault("rightSubsystemPath", "");

    // A runner leads to the merge window; if building or showing it throws, the failure is logged
    // at debug level and the selection dialog is shown instead.
    if (runner != null)
    {
      log.info("Starting UI...");
      try
      {
        MergeWindow mWindow = new MergeWindow(runner, false);

        log.info("Showing SimDiff 4 results GUI...");
        mWindow.setVisible(true);

        return mWindow;
      }
      catch (Exception e)
      {
        log.debug("error creating " + MergeWindow.class.getSimpleName(), e);
      }
    }

    // The dialog is constructed on the calling thread but filled on the event thread with
    // invokeAndWait, which blocks until the fields are set.
    final StartMergeDialog dlg = new StartMergeDialog(baseLabel, leftLabel, rightLabel, outLabel);
    // Populate the dialog on the EDT.
    try
    {
      SwingUtilities.invokeAndWait(() ->
      {
        // With neither -merge nor -compare the dialog keeps its default mode.
        if (argsMap.containsKey("merge"))
          dlg.selectMergeMode();
        else if (argsMap.containsKey("compare"))
          dlg.selectComparisonMode();

        // The base and output fields are set only when given; left and right are always set,
        // possibly to null.
        if (baseName != null)
        {
          dlg.setFilePath(MergeSide2.Base, baseName);
          dlg.setSubsystemPath(MergeSide2.Base, baseSubsystem);
        }
        dlg.setFilePath(MergeSide2.Left, leftName);
        dlg.setSubsystemPath(MergeSide2.Left, leftSubsystem);
        dlg.setFilePath(MergeSide2.Right, rightName);
        dlg.setSubsystemPath(MergeSide2.Right, rightSubsystem);

        if (outName != null)
        {
          // The other-model-file option is selected before the output path is filled in.
          dlg.selectOtherModelFile();
          dlg.setFilePath(MergeSide2.Output, outName);
        }
      });
    }
    catch (InvocationTargetException e)
    {
      // The wrapped cause is unwrapped: runtime exceptions are rethrown as they are and others are
      // wrapped, so main's catch sees the original error.
      Throwable cause = e.getTargetException();
      if (cause instanceof RuntimeException)
        throw (RuntimeException) cause;
      throw new RuntimeException(cause);
    }
    catch (InterruptedException e)
    {
      throw new RuntimeException(e);
    }

    log.info("Showing Model Selection Dialog ...");
    dlg.setVisible(true);
    return dlg;
  }

  /**
   * -blSetupCommands<Side>  <commands> or
   * -blSetupFile<Side>      <setup-file-path> or
   * -blSetupPreset<Side>    <preset-label>
   *
   * Returned object may have null references
   * if the user did not call for a script.
   */
  private static ItemTriple createBreakLinkSetup(Map argsMap)
  {
    // On each side a file wins over commands and commands over a preset; checkArgs2 rejects
    // overlapping pairs and confirms that named presets exist before this runs, so the preset
    // lookup result is used without a null check.
    ItemRef baseSetup = null;
    ItemRef leftSetup = null;
    ItemRef rightSetup = null;

    // Base Model
    if (argsMap.containsKey("blSetupFileBase"))
      baseSetup = new ItemRef(ItemKind.File, (String) argsMap.get("blSetupFileBase"));
    else if (argsMap.containsKey("blSetupCommandsBase"))
      baseSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("blSetupCommandsBase"));
    else if (argsMap.containsKey("blSetupPresetBase"))
      baseSetup = PresetManager.getInstance().getPreset((String) argsMap.get("blSetupPresetBase")).getValue();

    // Left Model
    if (argsMap.containsKey("blSetupFileLeft"))
      leftSetup = new ItemRef(ItemKind.File, (String) argsMap.get("blSetupFileLeft"));
    else if (argsMap.containsKey("blSetupCommandsLeft"))
      leftSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("blSetupCommandsLeft"));
    else if (argsMap.containsKey("blSetupPresetLeft"))
      leftSetup = PresetManager.getInstance().getPreset((String) argsMap.get("blSetupPresetLeft")).getValue();

    // Right Model
    if (argsMap.containsKey("blSetupFileRight"))
      rightSetup = new ItemRef(ItemKind.File, (String) argsMap.get("blSetupFileRight"));
    else if (argsMap.containsKey("blSetupCommandsRight"))
      rightSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("blSetupCommandsRight"));
    else if (argsMap.containsKey("blSetupPresetRight"))
      rightSetup = PresetManager.getInstance().getPreset((String) argsMap.get("blSetupPresetRight")).getValue();

    // A side with none of its options stays null in the triple.
    return new ItemTriple(baseSetup, leftSetup, rightSetup);
  }

  /**
   * -wsSetupCommands<Side>  <commands> or
   * -wsSetupFile<Side>      <setup-file-path> or
   * -wsSetupPreset<Side>    <preset-label>
   *
   * Returned object may have null references
   * if the user did not call for a script.
   */
  private static ItemTriple createWorkspaceSetup(Map argsMap)
  {
    // Same precedence and preset assumption as the break-link setup, reading the ws keys instead.
    ItemRef baseSetup = null;
    ItemRef leftSetup = null;
    ItemRef rightSetup = null;

    // Base Model
    if (argsMap.containsKey("wsSetupFileBase"))
      baseSetup = new ItemRef(ItemKind.File, (String) argsMap.get("wsSetupFileBase"));
    else if (argsMap.containsKey("wsSetupCommandsBase"))
      baseSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("wsSetupCommandsBase"));
    else if (argsMap.containsKey("wsSetupPresetBase"))
      baseSetup = PresetManager.getInstance().getPreset((String) argsMap.get("wsSetupPresetBase")).getValue();

    // Left Model
    if (argsMap.containsKey("wsSetupFileLeft"))
      leftSetup = new ItemRef(ItemKind.File, (String) argsMap.get("wsSetupFileLeft"));
    else if (argsMap.containsKey("wsSetupCommandsLeft"))
      leftSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("wsSetupCommandsLeft"));
    else if (argsMap.containsKey("wsSetupPresetLeft"))
      leftSetup = PresetManager.getInstance().getPreset((String) argsMap.get("wsSetupPresetLeft")).getValue();

    // Right Model
    if (argsMap.containsKey("wsSetupFileRight"))
      rightSetup = new ItemRef(ItemKind.File, (String) argsMap.get("wsSetupFileRight"));
    else if (argsMap.containsKey("wsSetupCommandsRight"))
      rightSetup = new ItemRef(ItemKind.Commands, (String) argsMap.get("wsSetupCommandsRight"));
    else if (argsMap.containsKey("wsSetupPresetRight"))
      rightSetup = PresetManager.getInstance().getPreset((String) argsMap.get("wsSetupPresetRight")).getValue();

    // A side with none of its options stays null in the triple.
    return new ItemTriple(baseSetup, leftSetup, rightSetup);
  }

  /**
   * Joins an <tt>args</tt> array into space-separated string.
   *
   * @param args  the array to join.
   * @return  the joined string.
   */
  private static String joinArgs(String args[])
  {
    // Example: {"-l", "a.slx", "-verbose"} becomes "-l a.slx -verbose", and an empty array gives
    // an empty string.
    StringBuilder sb = new StringBuilder();

    if (args.length > 0)
    {
      sb.append(args[0]);
      for (int i = 1; i < args.length; ++i)
        sb.append(' ').append(args[i]);
    }

    return sb.toString();
  }

  private static void logArguments(String args[])
  {
    // Logs the raw arguments before parsing, so a failed parse can still be traced.
    log.info("Program arguments:    " + joinArgs(args));
  }

  private static void logParsedArgs(Map argsMap)
  {
    // Keys are sorted so the logged list has a stable order; values are cast to String, so every
    // map value is expected to be a String or null.
    StringBuilder sb = new StringBuilder("Parsed program arguments:");
    ArrayList<String> sortedKeys = new ArrayList<String>(argsMap.keySet());
    Collections.sort(sortedKeys);

    for (String key : sortedKeys)
    {
      sb.append(LineEnding.NEWLINE);

      // Each entry is a keyword optionally followed by its parameter.
      sb.append("\t").append(key);
      String val = (String) argsMap.get(key);
      // A key with an empty or null value, such as a flag, is logged alone; for example verbose
      // logs as just the key, while leftModel with a.slx logs as the key followed by = a.slx.
      if (val != null && val.length() > 0)
        sb.append("\t= ").append(val);
    }
    log.info(sb.toString());
  }

  /**
   * Write the version and maintenance date to the log file.
   */
  private static void logVersionInfo()
  {
    log.info("SimDiff 4 v4.5.4.0");
    log.info("Maintenance Date: 20171013");
    log.info(new Date().toString());
    // Max memory JVM can allocate
    log.info("Max memory JVM can allocate: " + Runtime.getRuntime().maxMemory());
  }

  /**
   * Write the product edition along with the SimDiff version number
   * to the log file.
   */
  private static void logEditionVersion()
  {
    // The edition comes from ProductLicense, which in main is called before checkArgs2 can apply a
    // -basic or -professional override.
    log.info("SimDiff 4 " + ProductLicense.getInstance().getVariant().getLabel() + " v4.5.4.0");
  }

  private static void logEnvironment()
  {
    // Log the system environment.
    {
      // Environment variables are sorted by name and written as one multi-line log entry between
      // start and end markers.
      Map<String, String> environ = System.getenv();
      List<String> environList = new ArrayList<String>(environ.keySet());
      Collections.sort(environList);

      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw, true);
      pw.println();
      pw.println("****** System environment: ******");
      for (String key : environList)
      {
        pw.print(key);
        pw.print('=');
        pw.println(environ.get(key));
      }
      pw.println("****** (end System environment) ******" );

      // Write the environment to the log file.
      log.info(sw.toString());
    }

    // Log the system properties
    {
      // Property keys are collected as strings, sorted and dumped in the same format as the
      // environment.
      Properties props = System.getProperties();
      List<String> propList = new ArrayList<String>(props.size());
      for (Object key : props.keySet())
      {
        propList.add((String) key);
      }
      Collections.sort(propList);

      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw, true);
      pw.println();
      pw.println("****** System properties: ******");
      for (String key : propList)
      {
        pw.print(key);
        pw.print('=');
        pw.println(props.get(key));
      }
      pw.println("****** (end System properties) ******" );

      // Write the properties to the log file.
      log.info(sw.toString());
    }
  }

  private static void logUserInfo()
  {
    // Logs three values from LicenseIds under the user, host and machine labels.
    log.info("User name: " + LicenseIds.getLicenseKey());
    log.info("Hostname: " + LicenseIds.getLicenseServer());
    log.info("Machine IDs: " + LicenseIds.getLicenseIds());
  }

  /**
   * Write settings obtained from the Windows Registry to the log.
   */
  private static void logRegistrySettings()
  {
    // Runs only when InstallationRegistry reports an installation; otherwise nothing is logged.
    if (InstallationRegistry.isInstalled())
    {
      final InstallationRegistry registry = InstallationRegistry.getInstance();
      // Log the registry settings.
      {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        pw.println();
        pw.println("****** Registry Settings: ******");
        pw.println("Installer language code = " + registry.getInstallerLanguage());
        pw.println("Install directory = " + registry.getInstallPath());
        pw.println("Sample models directory = " + registry.getSampleModelsPath());
        pw.println("Start menu group = " + registry.getStartMenuGroup());
        pw.println("Installed components = " + registry.getComponents().toString());

        pw.println("****** (end Registry Settings) ******" );
        // Write the settings to the log file.
        log.info(sw.toString());
      }
    }
  }


  /**
   * Returns true if "-verbose" option was specified.
   *
   * @return true if "-verbose" option was specified.
   */
  private static boolean hasVerboseOption(Map argsMap)
  {
    // A flag only, so any value attached to the key is ignored.
    return argsMap.containsKey("verbose");
  }

  /**
   * Checks the command-line options, executes the informational ones and
   * rejects invalid combinations.
   *
   * @param argsMap   the Map of arguments to check.
   */
  private static void checkArgs2(Map argsMap)
  {
    log.debug("Begin method checkArgs(Map argsMap)");

    // -h shows usage with no message through showUsageError, which requests exit with status 1.
    if (argsMap.containsKey("h"))
    {
      printUsage();
    }
    // If there was a request to deactivate OL, allow that request and exit normally.
    if (argsMap.containsKey("olDeactivate"))
    {
      // A deactivation request leads to a request for exit 0 whether it was submitted or is
      // unsupported; only the message and its level differ.
      try
      {
        OLicense.getInstance().requestDeactivation();

        UserMessage.info(LocalizedMessages.getMessage(MessageKey.msg_ol_deactivation_request_submitted),
                LocalizedMessages.formatMessage2(MessageKey.title_ol_deactivation_request,
                        SimMergeUtils.getProductVersion()));
        SimMergeUtils.exitProgram(0);
      }
      catch (UnsupportedOperationException e)
      {
        log.error("Unable to process OL self-deactivation request", e);
        UserMessage.error(LocalizedMessages.getMessage(MessageKey.msg_ol_deactivation_request_unavailable),
                LocalizedMessages.formatMessage2(MessageKey.title_ol_deactivation_request,
                        SimMergeUtils.getProductVersion()));
        SimMergeUtils.exitProgram(0);
      }
    }
    // -version is honored only in command-line mode; it prints the product name and version to
    // standard output and then requests exit 0.
    if (isCommandLine() && argsMap.containsKey("version"))
    {
      log.info("Executing -version command line option.");
      String version = SimMergeUtils.getProductVersion() + " " + getVersion();
      System.out.println(version);
      SimMergeUtils.exitProgram(0);
    }

    // Lists each preset's name and setup kind, tab separated, under a localized header, then
    // requests exit 0.
    if (argsMap.containsKey("listSetupPresets"))
    {
      log.info("Executing -listSetupPresets command line option.");
      PresetManager manager = PresetManager.getInstance();
      String header = String.format("%s\t%s",
              LocalizedMessages.getMessage(MessageKey.script_config_preset_preset_name_label),
              LocalizedMessages.getMessage(MessageKey.script_config_preset_setup_script_type_label));
      System.out.println(header);
      for (Preset preset : (Collection<Preset>) manager.getPresets())
      {
        String line = String.format("%s\t\t%s",
                preset.getName(),
                preset.getValue().getKind());
        System.out.println(line);
      }
      SimMergeUtils.exitProgram(0);
    }

    // Forced edition options.
    if (argsMap.containsKey("basic"))
      {
        ProductLicense.getInstance().setVariantOverride(ProductVariant.BASIC);
      }
    if (argsMap.containsKey("professional"))
      {
        ProductLicense.getInstance().setVariantOverride(ProductVariant.PROFESSIONAL);
      }

    // Determine what is allowed for the currently running product edition.
    ProductVariant edition = ProductLicense.getInstance().getVariant();

    /*
     * MODE
     */
    // Merge options require at least the Team edition.
    if (edition.lessThan(ProductVariant.TEAM))
    {
      if (argsMap.containsKey("merge"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "merge", edition.getLabel()));
      if (argsMap.containsKey("outputModel"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "outputModel", edition.getLabel()));
      if (argsMap.containsKey("o"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "o", edition.getLabel()));
    }

    // Export options are not available in the Basic edition.
    if (edition.equals(ProductVariant.BASIC))
    {
      if (argsMap.containsKey("export"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "export", edition.getLabel()));
      if (argsMap.containsKey("exportMfile"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "exportMfile", edition.getLabel()));
      if (argsMap.containsKey("exportHilitedModels"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_not_allowed_for_edition, "exportHilitedModels", edition.getLabel()));
    }

    // Exclusive selection of operation mode.
    if (argsMap.containsKey("compare"))
    {
      if (argsMap.containsKey("merge"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "compare", "merge"));
      if (argsMap.containsKey("outputModel"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "compare", "outputModel"));
      if (argsMap.containsKey("o"))
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "compare", "o"));
    }

    // If $EDITION >= TEAM && argsMap.containsKey("outputModel") then set "merge" mode.
    if ((argsMap.containsKey("outputModel") || argsMap.containsKey("o")) && edition.atLeast(ProductVariant.TEAM))
      argsMap.put("merge", "");

    // The File, Commands and Preset setup options of each side are mutually exclusive.
    if (argsMap.containsKey("blSetupFileBase") && argsMap.containsKey("blSetupCommandsBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileBase", "blSetupCommandsBase"));
    }
    if (argsMap.containsKey("blSetupPresetBase") && argsMap.containsKey("blSetupCommandsBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupPresetBase", "blSetupCommandsBase"));
    }
    if (argsMap.containsKey("blSetupFileBase") && argsMap.containsKey("blSetupPresetBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileBase", "blSetupPresetBase"));
    }
    if (argsMap.containsKey("blSetupFileLeft") && argsMap.containsKey("blSetupCommandsLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileLeft", "blSetupCommandsLeft"));
    }
    if (argsMap.containsKey("blSetupPresetLeft") && argsMap.containsKey("blSetupCommandsLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupPresetLeft", "blSetupCommandsLeft"));
    }
    if (argsMap.containsKey("blSetupFileLeft") && argsMap.containsKey("blSetupPresetLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileLeft", "blSetupPresetLeft"));
    }
    if (argsMap.containsKey("blSetupFileRight") && argsMap.containsKey("blSetupCommandsRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileRight", "blSetupCommandsRight"));
    }
    if (argsMap.containsKey("blSetupPresetRight") && argsMap.containsKey("blSetupCommandsRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupPresetRight", "blSetupCommandsRight"));
    }
    if (argsMap.containsKey("blSetupFileRight") && argsMap.containsKey("blSetupPresetRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "blSetupFileRight", "blSetupPresetRight"));
    }
    if (argsMap.containsKey("wsSetupFileBase") && argsMap.containsKey("wsSetupCommandsBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileBase", "wsSetupCommandsBase"));
    }
    if (argsMap.containsKey("wsSetupPresetBase") && argsMap.containsKey("wsSetupCommandsBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupPresetBase", "wsSetupCommandsBase"));
    }
    if (argsMap.containsKey("wsSetupFileBase") && argsMap.containsKey("wsSetupPresetBase"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileBase", "wsSetupPresetBase"));
    }
    if (argsMap.containsKey("wsSetupFileLeft") && argsMap.containsKey("wsSetupCommandsLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileLeft", "wsSetupCommandsLeft"));
    }
    if (argsMap.containsKey("wsSetupPresetLeft") && argsMap.containsKey("wsSetupCommandsLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupPresetLeft", "wsSetupCommandsLeft"));
    }
    if (argsMap.containsKey("wsSetupFileLeft") && argsMap.containsKey("wsSetupPresetLeft"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileLeft", "wsSetupPresetLeft"));
    }
    if (argsMap.containsKey("wsSetupFileRight") && argsMap.containsKey("wsSetupCommandsRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileRight", "wsSetupCommandsRight"));
    }
    if (argsMap.containsKey("wsSetupPresetRight") && argsMap.containsKey("wsSetupCommandsRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupPresetRight", "wsSetupCommandsRight"));
    }
    if (argsMap.containsKey("wsSetupFileRight") && argsMap.containsKey("wsSetupPresetRight"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_exclusive_options, "wsSetupFileRight", "wsSetupPresetRight"));
    }
    // In the GUI, break links are only available in comparison mode.
    if (argsMap.containsKey("breakLinks") && !isCommandLine() && !argsMap.containsKey("compare"))
    {
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_only_available_in_mode,
              "breakLinks", LocalizedMessages.getMessage(MessageKey.operation_mode_comparison)));
    }
    // Break-link config is not used unless the option is present.  Warn the
    // user if spurious config values have been supplied.
    if (!argsMap.containsKey("breakLinks") &&
            (argsMap.containsKey("blSetupFileBase") ||
            argsMap.containsKey("blSetupCommandsBase") ||
            argsMap.containsKey("blSetupPresetBase") ||
            argsMap.containsKey("blSetupFileLeft") ||
            argsMap.containsKey("blSetupCommandsLeft") ||
            argsMap.containsKey("blSetupPresetLeft") ||
            argsMap.containsKey("blSetupFileRight") ||
            argsMap.containsKey("blSetupCommandsRight") ||
            argsMap.containsKey("blSetupPresetRight")))
    {
      log.warn("Break Link configuration options were passed but the -breakLinks option is missing. " +
              "Break Links will be disabled.");
    }

    String s;

    // Enable/disable Workspace Diff
    s = (String) argsMap.get("cmpWorkspace");
    // Any value other than on, in any case, turns the preference off; an absent option leaves it
    // unchanged.
    if (s != null)
      SimDiffPreferences.getInstance().compareWorkspace.setValue("on".equalsIgnoreCase(s));

    // Enable/disable HTML screenshots
    s = (String) argsMap.get("htmlScreenshots");
    if (s != null)
      SimDiffPreferences.getInstance().htmlScreenshots.setValue("on".equalsIgnoreCase(s));

    // When Workspace Diff is disabled, warn if user has supplied Workspace Diff
    // configuration options.
    if (!(boolean) SimDiffPreferences.getInstance().compareWorkspace.getValue() &&
            (argsMap.containsKey("wsSetupFileBase") ||
                    argsMap.containsKey("wsSetupCommandsBase") ||
                    argsMap.containsKey("wsSetupPresetBase") ||
                    argsMap.containsKey("wsSetupFileLeft") ||
                    argsMap.containsKey("wsSetupCommandsLeft") ||
                    argsMap.containsKey("wsSetupPresetLeft") ||
                    argsMap.containsKey("wsSetupFileRight") ||
                    argsMap.containsKey("wsSetupCommandsRight") ||
                    argsMap.containsKey("wsSetupPresetRight")))
    {
      log.warn("WorkspaceDiff configuration options were passed but the Workspace Diff is disabled. " +
              "Workspace Diff will be disabled.");
    }

    if (isCommandLine())
    {
      // Check that the left and right models are provided.
      if (!argsMap.containsKey("leftModel") && !argsMap.containsKey("l")
              || !argsMap.containsKey("rightModel") && !argsMap.containsKey("r"))
      {
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30002));
        SimMergeUtils.exitProgram(30002);
      }

      // Check that the given models are existing files.
      String left = (String) argsMap.get("leftModel");
      String right = (String) argsMap.get("rightModel");
      String base = (String) argsMap.get("baseModel");
      if (left != null && !new File(left).isFile())
      {
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_40001));
        SimMergeUtils.exitProgram(40001);
      }
      if (right != null && !new File(right).isFile())
      {
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_40002));
        SimMergeUtils.exitProgram(40002);
      }
      if (base != null && !new File(base).isFile())
      {
        UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_40003));
        SimMergeUtils.exitProgram(40003);
      }

      if (argsMap.containsKey("exportMfile"))
      {
        // The M-file export target must pass isMFile, otherwise exit 30007 is requested.
        if (!isMFile((String) argsMap.get("exportMfile")))
        {
          UserMessage.info(LocalizedMessages.getMessage(MessageKey.non_interactive_mode_error_30007));
          SimMergeUtils.exitProgram(30007);
        }
      }
    }

    // Named presets must exist; this protects createBreakLinkSetup and createWorkspaceSetup, which
    // use the lookup result directly.
    PresetManager mgr = PresetManager.getInstance();
    if (argsMap.containsKey("blSetupPresetBase") && !mgr.hasPreset((String) argsMap.get("blSetupPresetBase")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("blSetupPresetBase")));
    if (argsMap.containsKey("blSetupPresetLeft") && !mgr.hasPreset((String) argsMap.get("blSetupPresetLeft")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("blSetupPresetLeft")));
    if (argsMap.containsKey("blSetupPresetRight") && !mgr.hasPreset((String) argsMap.get("blSetupPresetRight")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("blSetupPresetRight")));

    if (argsMap.containsKey("wsSetupPresetBase") && !mgr.hasPreset((String) argsMap.get("wsSetupPresetBase")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("wsSetupPresetBase")));
    if (argsMap.containsKey("wsSetupPresetLeft") && !mgr.hasPreset((String) argsMap.get("wsSetupPresetLeft")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("wsSetupPresetLeft")));
    if (argsMap.containsKey("wsSetupPresetRight") && !mgr.hasPreset((String) argsMap.get("wsSetupPresetRight")))
      showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_no_preset_by_that_name, argsMap.get("wsSetupPresetRight")));

    // Accepted values are en, ja and de in any case; the value is stored in the preferences as
    // given.
    if (argsMap.containsKey("reportLanguage"))
    {
      String language = (String) argsMap.get("reportLanguage");
      if (isSupportedLanguage(language))
      {
        SimDiffPreferences.getInstance().reportLanguage.setValue(language);
      }
      else
      {
        showUsageError(LocalizedMessages.formatMessage2(MessageKey.msg_invalid_report_language_option, argsMap.get("reportLanguage")));
      }
    }
  }

  /**
   * Check if the system's platform dependencies are installed.
   *
   * On Linux, checks for csh and, in GUI mode, for wmctrl and for either
   * Desktop browsing support or xdg-open.
   *
   * If a dependency is not installed, a warning is shown to the user.
   */
  private static void checkDependencies()
  {
    // Only Linux is checked; on other platforms this method does nothing.
    if (Platform.isLinux())
    {
      // csh must resolve through which to exactly /bin/csh; a csh found anywhere else still
      // triggers the warning.
      if (commandPathMatches("csh", "/bin/csh"))
      {
        log.info("Verified command is available: '/bin/csh'");
      }
      else
      {
        UserMessage.warning(
                LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_csh),
                LocalizedMessages.getMessage(MessageKey.title_missing_dependency_detected)
        );
      }

      // wmctrl and browser support are checked only for the GUI.
      if (!isCommandLine())
      {
        if (commandExists("wmctrl"))
        {
          log.info("Verified command is available: 'wmctrl'");
        }
        else
        {
          UserMessage.warning(
                  LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_wmctrl),
                  LocalizedMessages.getMessage(MessageKey.title_missing_dependency_detected)
          );
        }

        // When Desktop browsing is supported, xdg-open is not checked at all.
        boolean canOpenUrl = Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
        if (canOpenUrl)
        {
          log.info("Verified action is supported: Desktop.Action.BROWSE");
        }
        else
        {
          log.warn("Desktop.Action.BROWSE is not supported; xdg-open must be used instead");

          if (commandExists("xdg-open"))
          {
            log.info("Verified command is available: 'xdg-open'");
          }
          else
          {
            UserMessage.warning(
                    LocalizedMessages.getMessage(MessageKey.msg_missing_dependency_xdg_open),
                    LocalizedMessages.getMessage(MessageKey.title_missing_dependency_detected)
            );
          }
        }
      }
    }
  }

  /**
   * Runs which and treats exit status 0 as found; it is meant for Linux and throws
   * UnsupportedOperationException elsewhere, which checkDependencies avoids by checking the
   * platform first.
   */
  private static boolean commandExists(String command)
  {
    if (Platform.isLinux())
    {
      try
      {
        // Runtime.exec with a single string splits it on whitespace, so the command name is passed
        // to which as its argument.
        Process p = Runtime.getRuntime().exec("which " + command);
        int exitCode = p.waitFor();
        return (exitCode == 0);
      }
      catch (Exception ex)
      {
        // Any failure, including interruption while waiting, becomes an unchecked exception that
        // names the command.
        throw new RuntimeException("Exception while testing if command exists: " + command);
      }
    }
    throw new UnsupportedOperationException(
            "Testing if a command exists is not supported on platform: " + Platform.getName());
  }

  private static boolean commandPathMatches(String command, String expectedPath)
  {
    if (Platform.isLinux())
    {
      try
      {
        Process p = Runtime.getRuntime().exec("which " + command);
        // Standard output is read on its own thread, so the child can keep writing while waitFor
        // blocks; join then makes sure all output has been captured before it is compared.
        OutputCapture oc = new OutputCapture(p.getInputStream());
        Thread t = new Thread(oc);
        t.setDaemon(false);
        t.start();
        p.waitFor();
        t.join();
        int exitCode = p.exitValue();
        String actualPath = oc.toString();
        // trim strips the trailing newline from which's output; for example "/bin/csh\n" matches,
        // while "/usr/bin/csh\n" does not.
        return (exitCode == 0 && actualPath.trim().equals(expectedPath));
      }
      catch (Exception ex)
      {
        throw new RuntimeException("Exception while testing if command exists: " + command);
      }
    }
    throw new UnsupportedOperationException(
            "Testing if a command exists is not supported on platform: " + Platform.getName());
  }

  private static boolean isSupportedLanguage(String lang)
  {
    // The comparison ignores case, so EN and De are accepted too.
    return lang.equalsIgnoreCase("en")
            || lang.equalsIgnoreCase("ja")
            || lang.equalsIgnoreCase("de");
  }

  /**
   * The help request reuses the usage error path with no message, so it also requests exit with
   * status 1.
   */
  public static void printUsage()
  {
    showUsageError(null);
  }

  public static void showUsageError(String message)
  {
    // Shows the text first and then requests exit 1 in both modes.
    showError(null, message);
    SimMergeUtils.exitProgram(1);
  }

  static void showError(String prefix, String message)
  {
    StringWriter swr = new StringWriter();
    // Command-line mode sends plain text to the message listeners, while GUI mode shows the HTML
    // version in a 640 by 600 dialog.
    if (isCommandLine())
    {
      printUsageText(swr, prefix, message);
      UserMessage.info(swr.toString());
    }
    else
    {
      printHtmlUsage(swr, prefix, message);
      // The dialog has no parent window, so it gets the application icon directly.
      HtmlDialog dlg = new HtmlDialog(null);
      dlg.setHtmlText(swr.toString());
      dlg.setSize(640, 600);
      IconLoader.setWindowIcon(dlg);
      dlg.setVisible(true);
    }
  }

  /**
   * Writes a table of installed MATLAB releases.
   *
   * @param wr    the stream to write to.
   * @param installedMI   List of MATLAB releases that are installed.
   */
  static void printMiTable(Writer wr, List<ToolInstallation> installedMI)
  {
    // Fixed width of the row frame: "| " plus three " | " separators plus " |" is 2 + 9 + 2 = 13
    // characters, so the dash rule below is as wide as each row.
    final int PAD_PLUS_MARKERS = 13;
    PrintWriter pw = new PrintWriter(wr, true);

    pw.println(LocalizedMessages.getMessage(MessageKey.lbl_mi_tbl_header));
    // Each column starts at its header width and widens to its longest value; for example a
    // 7-character header with 6-character values stays at 7.
    int w_ver = LocalizedMessages.getMessage(MessageKey.col_mi_tbl_release).length();
    int w_simver = LocalizedMessages.getMessage(MessageKey.col_mi_tbl_simver).length();
    int w_path = LocalizedMessages.getMessage(MessageKey.col_mi_tbl_path).length();
    int w_avail = LocalizedMessages.getMessage(MessageKey.col_mi_tbl_available).length();

    for (ToolInstallation mi : installedMI)
    {
      w_ver = Math.max(w_ver, lengthOf(mi.getMatlabVersion()));
      w_simver = Math.max(w_simver, lengthOf(mi.getMatlabVersionInfo()));
      w_path = Math.max(w_path, lengthOf(mi.getInstallPath()));
      // The availability column measures the printed form of isAvailable's result.
      w_avail = Math.max(w_avail, lengthOf(mi.isAvailable()));
    }

    // Example: column widths 7, 12, 30 and 9 give a rule of 13 + 58 = 71 dashes.
    int totalWidth = PAD_PLUS_MARKERS + w_ver + w_simver + w_path + w_avail;

    // %-Ns left-aligns each value and pads it with spaces to the column width, so all rows line up
    // under the header.
    String header =
            String.format("| %-" + w_ver + "s | %-" + w_simver + "s | %-" + w_path + "s | %-" + w_avail + "s |",
                    LocalizedMessages.getMessage(MessageKey.col_mi_tbl_release),
                    LocalizedMessages.getMessage(MessageKey.col_mi_tbl_simver),
                    LocalizedMessages.getMessage(MessageKey.col_mi_tbl_path),
                    LocalizedMessages.getMessage(MessageKey.col_mi_tbl_available));

    StringBuilder sb = new StringBuilder();
    // The same rule string is printed above and below the header and after the last row.
    for (int i = 0; i < totalWidth; ++i)
      sb.append("-");
    pw.println(sb);
    pw.println(header);
    pw.println(sb);

    for (ToolInstallation mi : installedMI)
    {
      String s =
              String.format("| %-" + w_ver + "s | %-" + w_simver + "s | %-" + w_path + "s | %-" + w_avail + "s |",
                      mi.getMatlabVersion(),
                      mi.getMatlabVersionInfo(),
                      mi.getInstallPath(),
                      mi.isAvailable());
      pw.println(s);
    }
    pw.println(sb);
  }

  static int lengthOf(Object o)
  {
    // String.valueOf turns null into "null", so a missing value is measured as 4 characters, the
    // same text String.format prints for it.
    return String.valueOf(o).length();
  }

  /**
   * Prints the usage message to an output stream.  This includes any message
   * that was passed in, plus an explanation of all of the allowed command-line
   * arguments and any associated parameter values.
   *
   * @param prefix  an extra message, if not null, to print first.
   * @param message may be null, e.g. if there is no error but the user
   *                requested "-h".
   */
  static void printUsageText(Writer wr, String prefix, String message)
  {
    // The placeholder labels are fetched once and appended directly after each option name below.
    final String fileName = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_file_label);
    final String filePath = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_file_path);

    final String DIR_PATH = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_directory_path);
    final String MATLAB_COMMAND = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_matlab_command);
    final String PRESET_NAME = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_preset);
    final String SUBSYSTEM_PATH = LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_subsystem_path);

    PrintWriter pw = new PrintWriter(wr, true);

    pw.println();
    // The prefix, when given, is set apart from the message by a blank line.
    if (prefix != null)
    {
      pw.println(prefix);
      pw.println();
    }
    if (message != null)
      pw.println(message);

    pw.println();
    pw.println();
    // The text version lists only the command-line options; the HTML version adds -o, -ol,
    // -compare, -merge, -basic, -professional and -stats.
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_name_title));
    pw.println();

    pw.println("\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_name_message_non_interactive));
    pw.println();

    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_synopsis_title));
    pw.println();
    pw.println("\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_synopsis_1_cl));
    pw.println();

    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_title));
    pw.println();
    pw.println("\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_message_p1_cl));
    pw.println("\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_message_p2_cl));
    pw.println();
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_title));
    pw.println();

    // Each entry gives the short and long spellings with the same placeholder, then an indented
    // description.
    pw.println("\t-l" + filePath + ", -" + "leftModel" + filePath);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_model));
    pw.println();

    pw.println("\t-r" + filePath + ", -" + "rightModel" + filePath);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_model));
    pw.println();

    pw.println("\t-b" + filePath + ", -" + "baseModel" + filePath);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_model));
    pw.println();

    pw.println("\t-lsp" + SUBSYSTEM_PATH + ", -" + "leftSubsystemPath" + SUBSYSTEM_PATH);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_subsystem_path));
    pw.println();

    pw.println("\t-rsp" + SUBSYSTEM_PATH + ", -" + "rightSubsystemPath" + SUBSYSTEM_PATH);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_subsystem_path));
    pw.println();

    pw.println("\t-bsp" + SUBSYSTEM_PATH + ", -" + "baseSubsystemPath" + SUBSYSTEM_PATH);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_subsystem_path));
    pw.println();

    pw.println("\t-ll" + fileName + ", -" + "leftLabel" + fileName);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_label));
    pw.println();

    pw.println("\t-rl" + fileName + ", -" + "rightLabel" + fileName);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_label));
    pw.println();

    pw.println("\t-bl" + fileName + ", -" + "baseLabel" + fileName);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_label));
    pw.println();

    pw.println("\t-export" + filePath);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_export));
    pw.println();

    pw.println("\t-exportHilitedModels" + DIR_PATH);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_export_hilited_models));
    pw.println();

    pw.println("\t-cmpWorkspace on|off");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_workspace_diff));
    pw.println();

    pw.println("\t-htmlScreenshots on|off");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_include_screenshots));
    pw.println();

    pw.println("\t-reportLanguage en|ja|de");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_report_language));
    pw.println();

    pw.println("\t-wsSetupFileLeft" + filePath);
    pw.println();
    // Each setup option's description ends with the two options on the same side that it cannot be
    // combined with.
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_left, "wsSetupCommandsLeft", "wsSetupPresetLeft"));
    pw.println();

    pw.println("\t-wsSetupCommandsLeft" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_left, "wsSetupFileLeft", "wsSetupPresetLeft"));
    pw.println();

    pw.println("\t-wsSetupPresetLeft" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_left, "wsSetupFileLeft", "wsSetupCommandsLeft"));
    pw.println();

    pw.println("\t-wsSetupFileRight" + filePath);
    pw.println();
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_right, "wsSetupCommandsRight", "wsSetupPresetRight"));
    pw.println();

    pw.println("\t-wsSetupCommandsRight" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_right, "wsSetupFileRight", "wsSetupPresetRight"));
    pw.println();

    pw.println("\t-wsSetupPresetRight" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_right, "wsSetupFileRight", "wsSetupCommandsRight"));
    pw.println();


    pw.println("\t-wsSetupFileBase" + filePath);
    pw.println();
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_base, "wsSetupCommandsBase", "wsSetupPresetBase"));
    pw.println();


    pw.println("\t-wsSetupCommandsBase" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_base, "wsSetupFileBase", "wsSetupPresetBase"));
    pw.println();

    pw.println("\t-wsSetupPresetBase" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_base, "wsSetupFileBase", "wsSetupCommandsBase"));
    pw.println();

    pw.println("\t-breakLinks");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_break_links));
    pw.println();

    pw.println("\t-blSetupFileLeft" + filePath);
    pw.println();
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_left, "blSetupCommandsLeft", "blSetupPresetLeft"));
    pw.println();

    pw.println("\t-blSetupCommandsLeft" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_left, "blSetupFileLeft", "blSetupPresetLeft"));
    pw.println();

    pw.println("\t-blSetupPresetLeft" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_left, "blSetupFileLeft", "blSetupCommandsLeft"));
    pw.println();

    pw.println("\t-blSetupFileRight" + filePath);
    pw.println();
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_right, "blSetupCommandsRight", "blSetupPresetRight"));
    pw.println();

    pw.println("\t-blSetupCommandsRight" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_right, "blSetupFileRight", "blSetupPresetRight"));
    pw.println();

    pw.println("\t-blSetupPresetRight" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_right, "blSetupFileRight", "blSetupCommandsRight"));
    pw.println();

    pw.println("\t-blSetupFileBase" + filePath);
    pw.println();
    pw.println("\t\t" + formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_base, "blSetupCommandsBase", "blSetupPresetBase"));
    pw.println();

    pw.println("\t-blSetupCommandsBase" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_base, "blSetupFileBase", "blSetupPresetBase"));
    pw.println();

    pw.println("\t-blSetupPresetBase" + PRESET_NAME);
    pw.println();
    pw.println("\t\t" + formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_base, "blSetupFileBase", "blSetupCommandsBase"));
    pw.println();

    // The -matlab description is formatted with the option name.
    pw.println("\t-matlab" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_matlab_version));
    pw.println();
    pw.println("\t\t" + LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_options_matlab, "matlab"));
    pw.println();

    pw.println("\t-startCommandString" + MATLAB_COMMAND);
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_startup_command));
    pw.println();

    pw.println("\t-verbose");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_verbose_message));
    pw.println();

    pw.println("\t-version");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_version_message));
    pw.println();

    pw.println("\t-silent");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_silent));
    pw.println();

    pw.println("\t-h");
    pw.println();
    pw.println("\t\t" + LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_show_help));
    pw.println();
  }

  /**
   * Prints the usage message as HTML for display in a dialog.
   *
   * @param wr  the stream to write to.
   * @param prefix  an extra message, if not null, to print first.
   * @param message  may be null.
   */
  public static void printHtmlUsage(Writer wr, String prefix, String message)
  {
    // The placeholder labels are HTML-escaped before use, while the prefix and message are written
    // as given.
    final String FILE_NAME = HtmlUtil.escapeHtml(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_file_label));
    final String FILE_PATH = HtmlUtil.escapeHtml(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_file_path));
    final String MATLAB_COMMAND = HtmlUtil.escapeHtml(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_matlab_command));
    final String PRESET_NAME = HtmlUtil.escapeHtml(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_preset));
    final String SUBSYSTEM_PATH = HtmlUtil.escapeHtml(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_subsystem_path));
    final PrintWriter pw = new PrintWriter(wr, true);
    // The content width is fixed at 580, below the 640-pixel dialog width set in showError.
    final int REF_WIDTH = 580;
    pw.print("<html>");
    pw.println("<head>");
    // Three paragraph classes style the page: h1 for section titles, h2 for option names, and
    // indented or indented2 for descriptions.
    pw.println("<style type=\"text/css\">\n"
            + "  .h1 {color: #4488AA; font-weight: bold}\n"
            + "  .h2 {color: #000088; font-weight: bold; padding-left: 30pt;padding-right: 10pt;}\n"
            + "  .indented {padding-left: 30pt;padding-right: 10pt;}\n"
            + "  .indented2 {padding-left: 60pt;padding-right: 10pt;}\n"
            + "</style>");
    pw.println("</head>");
    pw.println("<body>");
    pw.print("<div width=");
    pw.print(REF_WIDTH);
    pw.println(">");
    if (prefix != null)
    {
      // The prefix is shown in a monospaced paragraph and the message in bold.
      pw.print("<p><tt>");
      pw.print(prefix);
      pw.println("</tt></p>");
    }

    if (message != null)
    {
      pw.print("<p><b>");
      pw.print(message);
      pw.println("</b></p>");
    }

    pw.println();
    pw.println("<p class=\"h1\">");
    pw.print(LocalizedMessages.getMessage(MessageKey.simmerge_usage_name_title));
    // Section titles open paragraphs without closing tags and leave the Swing HTML renderer to
    // close them.
    pw.println("<p class=\"indented\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_name_message));

    pw.print("<p class=\"h1\">");
    pw.print(LocalizedMessages.getMessage(MessageKey.simmerge_usage_synopsis_title));
    pw.println("<p class=\"indented\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_synopsis_1));

    pw.print("<p class=\"h1\">");
    pw.print(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_title));
    pw.println("<p class=\"indented\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_message_p1));
    pw.println("<p class=\"indented\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_message_p2));
    pw.println("<p class=\"indented\">");
    // The HTML version adds a reference paragraph that the text version lacks.
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_refer));

    pw.print("<p class=\"h1\">");
    pw.print(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_title));

    pw.print("<p class=\"h2\">");
    pw.println("-l" + FILE_PATH);
    pw.println(", -leftModel" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_model));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-r" + FILE_PATH);
    pw.println(", -rightModel" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_model));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-b" + FILE_PATH);
    pw.println(", -baseModel" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_model));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-o" + FILE_PATH);
    pw.println(", -outputModel" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_output_model));
    // A single asterisk marks options that the closing note describes as Team-only.
    pw.println(LocalizedMessages.getMessage(MessageKey.space_open_paren)
            + LocalizedMessages.getMessage(MessageKey.asterisk)
            + LocalizedMessages.getMessage(MessageKey.close_paren_space));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-lsp" + SUBSYSTEM_PATH);
    pw.println(", -leftSubsystemPath" + SUBSYSTEM_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_subsystem_path));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-rsp" + SUBSYSTEM_PATH);
    pw.println(", -rightSubsystemPath" + SUBSYSTEM_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_subsystem_path));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-bsp" + SUBSYSTEM_PATH);
    pw.println(", -baseSubsystemPath" + SUBSYSTEM_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_subsystem_path));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-ll" + FILE_NAME);
    pw.println(", -leftLabel" + FILE_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_left_label));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-rl" + FILE_NAME);
    pw.println(", -rightLabel" + FILE_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_right_label));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-bl" + FILE_NAME);
    pw.println(", -baseLabel" + FILE_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_base_label));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-ol" + FILE_NAME);
    pw.println(", -outputLabel" + FILE_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_description_output_label));
    pw.println(LocalizedMessages.getMessage(MessageKey.space_open_paren)
            + LocalizedMessages.getMessage(MessageKey.asterisk)
            + LocalizedMessages.getMessage(MessageKey.close_paren_space));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-compare");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_compare_message));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-merge");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_merge_message));
    pw.println(LocalizedMessages.getMessage(MessageKey.space_open_paren)
            + LocalizedMessages.getMessage(MessageKey.asterisk)
            + LocalizedMessages.getMessage(MessageKey.close_paren_space));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-cmpWorkspace on|off");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_workspace_diff));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-htmlScreenshots on|off");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_include_screenshots));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-reportLanguage en|ja|de");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_report_language));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-breakLinks");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_break_links));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-basic");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_force_edition, ProductVariant.BASIC.getLabel()));
    // -basic gets a double asterisk, tied to the closing note that names both Team and
    // Professional.
    pw.println(LocalizedMessages.getMessage(MessageKey.space_open_paren)
            + LocalizedMessages.getMessage(MessageKey.asterisk)
            + LocalizedMessages.getMessage(MessageKey.asterisk)
            + LocalizedMessages.getMessage(MessageKey.close_paren_space));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-professional");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_force_edition, ProductVariant.PROFESSIONAL.getLabel()));
    // -professional carries a single asterisk, like the other Team-only options.
    pw.println(LocalizedMessages.getMessage(MessageKey.space_open_paren) + LocalizedMessages.getMessage(MessageKey.asterisk) + LocalizedMessages.getMessage(MessageKey.close_paren_space));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupFileBase" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_base, "blSetupCommandsBase", "blSetupPresetBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupCommandsBase" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_base, "blSetupFileBase", "blSetupPresetBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupPresetBase" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_base, "blSetupFileBase", "blSetupCommandsBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupFileLeft" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_left, "blSetupCommandsLeft", "blSetupPresetLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupCommandsLeft" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_left, "blSetupFileLeft", "blSetupPresetLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupPresetLeft" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_left, "blSetupFileLeft", "blSetupCommandsLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupFileRight" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_break_links_setup_file_right, "blSetupCommandsRight", "blSetupPresetRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupCommandsRight" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_cmds_right, "blSetupFileRight", "blSetupPresetRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-blSetupPresetRight" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_break_links_setup_preset_right, "blSetupFileRight", "blSetupCommandsRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupFileBase" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_base, "wsSetupCommandsBase", "wsSetupPresetBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupCommandsBase" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_base, "wsSetupFileBase", "wsSetupPresetBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupPresetBase" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_base, "wsSetupFileBase", "wsSetupCommandsBase"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupFileLeft" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_left, "wsSetupCommandsLeft", "wsSetupPresetLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupCommandsLeft" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_left, "wsSetupFileLeft", "wsSetupPresetLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupPresetLeft" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_left, "wsSetupFileLeft", "wsSetupCommandsLeft"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupFileRight" + FILE_PATH);
    pw.print("<p class=\"indented2\">");
    pw.println(formatFileOption(MessageKey.simmerge_usage_options_workspace_setup_file_right, "wsSetupCommandsRight", "wsSetupPresetRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupCommandsRight" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_cmds_right, "wsSetupFileRight", "wsSetupPresetRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-wsSetupPresetRight" + PRESET_NAME);
    pw.print("<p class=\"indented2\">");
    pw.println(formatOption(MessageKey.simmerge_usage_options_workspace_setup_preset_right, "wsSetupFileRight", "wsSetupCommandsRight"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    // The optional M argument of -stats and the -verbose name are inserted into its description.
    pw.println("-stats [M]" + " ");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_options_stats_message,
            "M", "-verbose"));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-verbose");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_verbose_message));
    pw.println("</p>");
    pw.print("<p class=\"h2\">");
    pw.println("-startCommandString" + MATLAB_COMMAND);
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_startup_command));
    pw.println("</p>");

    pw.print("<p class=\"h2\">");
    pw.println("-h");
    pw.print("<p class=\"indented2\">");
    pw.println(LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_show_help));
    pw.println("</p>");

    pw.println("<p>");
    // The closing notes explain the one- and two-asterisk markers with the edition labels.
    pw.println(LocalizedMessages.formatMessage2(MessageKey.edition_X_only_note,
            LocalizedMessages.getMessage(MessageKey.asterisk),
            ProductVariant.TEAM.getLabel()));
    pw.println("</p>");

    pw.println("<p>");
    pw.println(LocalizedMessages.formatMessage2(MessageKey.editions_X_and_Y_only_note,
            LocalizedMessages.getMessage(MessageKey.asterisk) + LocalizedMessages.getMessage(MessageKey.asterisk),
            ProductVariant.TEAM.getLabel(),
            ProductVariant.PROFESSIONAL.getLabel()));
    pw.println("</p>");

    // Closes the fixed-width div opened at the top.
    pw.println("</div>");
    pw.println("</body>");
    pw.println("</html>");
  }

  private static String formatFileOption(MessageKey message, String key1, String key2)
  {
    // Example: the description, then the note that the path may be absolute or relative, then the
    // cannot-be-combined note naming key1 and key2, all joined by single spaces.
    return String.format("%s %s %s",
            LocalizedMessages.getMessage(message),
            LocalizedMessages.getMessage(MessageKey.simmerge_usage_options_setup_file_can_be_absolute_or_relative),
            LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_cannot_be_specified_with_other_options, key1, key2));
  }


  private static String formatOption(MessageKey message, String key1, String key2)
  {
    // Same as formatFileOption without the note about absolute or relative paths.
    return String.format("%s %s", LocalizedMessages.getMessage(message),
            LocalizedMessages.formatMessage2(MessageKey.simmerge_usage_option_cannot_be_specified_with_other_options, key1, key2));
  }
}
