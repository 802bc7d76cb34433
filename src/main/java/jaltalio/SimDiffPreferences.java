/*
 * Holds the application's preferences as typed Setting fields, each tied to an ini key with a
 * default value and a converter, and reads and writes them through IniConfig. getInstance creates
 * one shared instance lazily: it finds the ini file, copying a legacy file into the config
 * directory if needed, then initializes it and loads it when the file exists. Failures to load or
 * save are logged rather than thrown, and saving can be switched off for all callers. Other
 * methods return window bounds with layout fallbacks, attach localized tooltips once, and apply
 * key/value overrides from a map.
 */
package jaltalio;

import com.garravik.module.util.FileUtil;
import com.garravik.product.simmerge.OperationType;
import com.garravik.product.simmerge.SimMerge;
import com.garravik.product.simmerge.l10n.messages.MessageKey;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class stores SimDiff application preference settings.
 * It supports loading/saving them from/to an ini file.
 */
public class SimDiffPreferences extends IniConfig
{
  private static final Logger log = Logger.getLogger(SimDiffPreferences.class);

  /**
   * Static, so tooltips are attached at most once per JVM; the private constructor is called only
   * from getInstance.
   */
  private static boolean tooltipsApplied = false;
  /**
   * Static and shared by every caller. When it is false, save returns without writing; loading is
   * not affected.
   */
  private static boolean saveEnabled = true;

  public final Setting acceptedEulaFile = createSetting(SettingType.STRING, "simmerge.acceptedEulaFile", "");

  /**
   * The last-open directories default to null, so nothing is remembered until a directory is
   * stored.
   */
  public final Setting lastOpenDirBase = createSetting(SettingType.STRING, "simmerge.lastOpenDirBase", null);
  public final Setting lastOpenDirTarget = createSetting(SettingType.STRING, "simmerge.lastOpenDirTarget", null);
  public final Setting lastOpenDirContrib = createSetting(SettingType.STRING, "simmerge.lastOpenDirContrib", null);
  public final Setting lastOpenDirOutput = createSetting(SettingType.STRING, "simmerge.lastOpenDirOutput", null);
  public final Setting lastOpenDirAuditing = createSetting(SettingType.STRING, "simmerge.lastOpenDirAuditing", null);
  /**
   * Uses an EnumConverter built for ViewMode rather than a plain string type, with WHOLE_MODEL as
   * the default.
   */
  public final Setting lastSelectedModelView = createSetting(EnumConverter.forClass(ViewMode.class), "simmerge.lastSelectedModelView", ViewMode.WHOLE_MODEL);

  public final Setting showBaseValueColumnEnabled = createSetting(SettingType.BOOLEAN, "simmerge.showBaseValueColumnEnabled", false);
  public final Setting addPrefixToStateflowObjectsEnabled = createSetting(SettingType.BOOLEAN, "simmerge.addPrefixToStateflowObjectsEnabled", true);
  public final Setting showIgnoredAttributesEnabled = createSetting(SettingType.BOOLEAN, "simmerge.showIgnoredAttributesEnabled", true);
  public final Setting showUnchangedAttributesEnabled = createSetting(SettingType.BOOLEAN, "simmerge.showUnchangedAttributesEnabled", true);

  /**
   * Colour settings hold a colour's name as a string, not a colour object. Their defaults come
   * from ViewSettings and TextColor constants through name().
   */
  public final Setting blockAddedBGColor = createSetting(SettingType.STRING, "simmerge.blockAddedBGColor", ViewSettings.colorA.name());
  public final Setting blockAddedFGColor = createSetting(SettingType.STRING, "simmerge.blockAddedFGColor", TextColor.NORMAL.name());
  public final Setting blockDeletedBGColor = createSetting(SettingType.STRING, "simmerge.blockDeletedBGColor", ViewSettings.colorB.name());
  public final Setting blockDeletedFGColor = createSetting(SettingType.STRING, "simmerge.blockDeletedFGColor", TextColor.NORMAL.name());
  public final Setting blockChangedBGColor = createSetting(SettingType.STRING, "simmerge.blockChangedBGColor", ViewSettings.colorC.name());
  public final Setting blockChangedFGColor = createSetting(SettingType.STRING, "simmerge.blockChangedFGColor", TextColor.NORMAL.name());
  public final Setting blockHiliteBGColor = createSetting(SettingType.STRING, "simmerge.blockHiliteBGColor", ViewSettings.colorD.name());
  public final Setting blockHiliteFGColor = createSetting(SettingType.STRING, "simmerge.blockHiliteFGColor", TextColor.NORMAL.name());
  public final Setting blockConflictFGColor = createSetting(SettingType.STRING, "simmerge.blockConflictFGColor", TextColor.CONFLICT_TEXT.name());
  public final Setting blockConflictBGColor = createSetting(SettingType.STRING, "simmerge.blockConflictBGColor", TextColor.CONFLICT_BACKGROUND.name());
  public final Setting lineConflictFGColor = createSetting(SettingType.STRING, "simmerge.lineConflictFGColor", TextColor.CONFLICT_TEXT.name());
  public final Setting lineConflictBGColor = createSetting(SettingType.STRING, "simmerge.lineConflictBGColor", TextColor.NORMAL.name());
  /**
   * Unlike the other colour settings, this default is a literal name rather than taken from an
   * enum constant.
   */
  public final Setting attrDetailSelectionColor = createSetting(SettingType.STRING, "simmerge.attrDetailSelectionColor", "blue");

  public final Setting reportLanguage = createSetting(SettingType.STRING, "simmerge.reportLanguage", null);
  public final Setting htmlScreenshots = createSetting(SettingType.BOOLEAN, "simmerge.htmlScreenshots", true);
  /**
   * Declared as Setting<Boolean>, while most fields here use the raw Setting type, so callers get
   * a typed setting.
   */
  public final Setting<Boolean> colorHiliteModels = createSetting(SettingType.BOOLEAN, "simmerge.colorHiliteModels", true);
  public final Setting clearModelColors = createSetting(SettingType.BOOLEAN, "simmerge.clearModelColors", true);
  public final Setting syncBeforeReportGeneration = createSetting(SettingType.BOOLEAN, "simmerge.syncBeforeReportGeneration", true);
  public final Setting cutLongValuesInReport = createSetting(SettingType.BOOLEAN, "simmerge.cutLongValuesInReport", true);
  /**
   * Holds only the integer threshold; whether values are cut is switched separately by
   * cutLongValuesInReport on the line before.
   */
  public final Setting cutLongValuesThreshold = createSetting(SettingType.INTEGER, "simmerge.cutLongValuesThreshold", 256);
  public final Setting includeCompanyNameInReport = createSetting(SettingType.BOOLEAN, "simmerge.includeCompanyNameInReport", false);
  /**
   * The company name and logo default to empty strings; each one follows the include flag that
   * switches it.
   */
  public final Setting companyNameForReport = createSetting(SettingType.STRING, "simmerge.companyNameForReport", "");
  public final Setting includeCompanyLogoInReport = createSetting(SettingType.BOOLEAN, "simmerge.includeCompanyLogoInReport", false);
  public final Setting companyLogoForReport = createSetting(SettingType.STRING, "simmerge.companyLogoForReport", "");
  public final Setting highlightAttributeDiffInHtml = createSetting(SettingType.BOOLEAN, "simmerge.highlightAttributeDiffInHtml", false);
  public final Setting includeAppliedFilters = createSetting(SettingType.BOOLEAN, "simmerge.includeAppliedFilters", true);
  public final Setting includeAuditData = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditData", true);
  public final Setting includeAuditTimestamp = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditTimestamp", true);
  public final Setting includeAuditUser = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditUser", true);
  public final Setting includeAuditTags = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditTags", true);
  public final Setting includeAuditReviewed = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditReviewed", true);
  public final Setting includeAuditComments = createSetting(SettingType.BOOLEAN, "simmerge.includeAuditComments", true);
  public final Setting groupDiffsByTags = createSetting(SettingType.BOOLEAN, "simmerge.groupDiffsByTags", false);
  public final Setting compareLayoutChanges = createSetting(SettingType.BOOLEAN, "simmerge.compareLayoutChanges", false);
  public final Setting compareAnnotations = createSetting(SettingType.BOOLEAN, "simmerge.compareAnnotations", true);

  public final Setting flashingTime = createSetting(SettingType.INTEGER, "simmerge.flashingTime", 3);

  /**
   * This key has no simmerge prefix, and neither do the matlab keys below. applyValues compares
   * map keys with each setting's getKey value exactly as given.
   */
  public final Setting localeOption = createSetting(SettingType.STRING, "locale.option", null);

  public final Setting mainDividerLocationFromBottom = createSetting(SettingType.INTEGER, "simmerge.mainDividerLocationFromBottom", 200);

  // optional!
  public final Setting documentWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.documentWindowPosition", null);
  /**
   * Window bounds default to null, meaning no saved position; the getters below then use bounds
   * from the WindowLayout instead.
   */
  public final Setting targetWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.targetWindowPosition", null);
  public final Setting contribWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.contribWindowPosition", null);

  /**
   * Stored through PointConverter as a position only, unlike the Rectangle bounds above.
   */
  public final Setting legendWindowPosition = createSetting(PointConverter.INSTANCE, "simmerge.legendWindowPosition", null);
  public final Setting legendWindowVisible = createSetting(SettingType.BOOLEAN, "simmerge.legendWindowVisible", false);

  /**
   * The filter keys contain extra dots, as in simmerge.filter.attribute.layout, and must be given
   * in full when applied from a map.
   */
  public final Setting filterElementAnnotations = createSetting(SettingType.BOOLEAN, "simmerge.filter.element.annotations", false);
  public final Setting filterAttributeLayout = createSetting(SettingType.BOOLEAN, "simmerge.filter.attribute.layout", true);
  public final Setting filterAttributeVisualPrefs = createSetting(SettingType.BOOLEAN, "simmerge.filter.attribute.visualPrefs", true);

  public final Setting backupTargetModel = createSetting(SettingType.BOOLEAN, "simmerge.backupTargetModel", true);
  /**
   * The default is taken from SimMerge.getModelBackupDir when this instance is built, and is held
   * as a File through FileConverter.
   */
  public final Setting backupLocation = createSetting(FileConverter.INSTANCE, "simmerge.backupLocation", SimMerge.getModelBackupDir());
  public final Setting backupLifetime = createSetting(SettingType.INTEGER, "simmerge.backupLifetime", 7);

  public final Setting showStartGuide = createSetting(SettingType.BOOLEAN, "simmerge.showStartGuide", true);

  /**
   * These four bounds are the ones that resetSubwindowPositions clears; each defaults to null.
   */
  public final Setting eventLogWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.eventLogWindowPosition", null);
  public final Setting attributeTableWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.attributeTableWindowPosition", null);
  public final Setting dependencyWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.dependencyWindowPosition", null);
  public final Setting auditingWindowPosition = createSetting(RectangleConverter.INSTANCE, "simmerge.auditingWindowPosition", null);

  public final Setting isEventLog = createSetting(SettingType.BOOLEAN, "simmerge.isEventLog", false);
  public final Setting isAttributeTable = createSetting(SettingType.BOOLEAN, "simmerge.isAttributeTable", false);
  public final Setting isDependency = createSetting(SettingType.BOOLEAN, "simmerge.isDependency", false);
  public final Setting isAuditing = createSetting(SettingType.BOOLEAN, "simmerge.isAuditing", false);
  public final Setting labsUndoEnable = createSetting(SettingType.BOOLEAN, "simmerge.labs.undo.enable", true);

  public final Setting matlabStartupCommand = createSetting(SettingType.STRING, "simmerge.matlabstartupcommand", "");
  /**
   * StringArrayConverter splits the ini text on whitespace; the default order of eng then com is
   * written as "eng com".
   */
  public final Setting matlabConnectionTypeOrder = createSetting(StringArrayConverter.INSTANCE, "matlab.connectionTypeOrder", new String[] { "eng", "com" });
  public final Setting matlabUseEvalin = createSetting(SettingType.BOOLEAN, "matlab.useEvalin", false);
  public final Setting matlabUseSharedSession = createSetting(SettingType.BOOLEAN, "matlab.useSharedSession", false);

  public final Setting reportFilesHistory = createSetting(SettingType.STRING, "simmerge.reportFilesHistory", "");
  public final Setting breakLinks = createSetting(SettingType.BOOLEAN, "simmerge.breakLinks", false);
  public final Setting compareWorkspace = createSetting(SettingType.BOOLEAN, "simmerge.compareWorkspace", false);

  /**
   * The bl and wd groups each have script text and script file settings named Base, Left and
   * Right, but their use-file flags are named Base, Target and Contrib.
   */
  public final Setting<Boolean> blUseSetupScriptBase = createSetting(SettingType.BOOLEAN, "simmerge.blUseSetupScriptBase", false);
  public final Setting<Boolean> blUseSetupScriptLeft = createSetting(SettingType.BOOLEAN, "simmerge.blUseSetupScriptLeft", false);
  public final Setting<Boolean> blUseSetupScriptRight = createSetting(SettingType.BOOLEAN, "simmerge.blUseSetupScriptRight", false);

  public final Setting<Boolean> blUseFileSetupScriptBase = createSetting(SettingType.BOOLEAN, "simmerge.blUseFileSetupScriptBase", false);
  public final Setting<Boolean> blUseFileSetupScriptTarget = createSetting(SettingType.BOOLEAN, "simmerge.blUseFileSetupScriptTarget", false);
  public final Setting<Boolean> blUseFileSetupScriptContrib = createSetting(SettingType.BOOLEAN, "simmerge.blUseFileSetupScriptContrib", false);

  public final Setting<String> blMatlabScriptFileBase = createSetting(SettingType.STRING, "simmerge.blMatlabScriptFileBase", "");
  public final Setting<String> blMatlabScriptFileLeft = createSetting(SettingType.STRING, "simmerge.blMatlabScriptFileLeft", "");
  public final Setting<String> blMatlabScriptFileRight = createSetting(SettingType.STRING, "simmerge.blMatlabScriptFileRight", "");
  public final Setting<String> blMatlabScriptBase = createSetting(SettingType.STRING, "simmerge.blMatlabScriptBase", "");
  public final Setting<String> blMatlabScriptLeft = createSetting(SettingType.STRING, "simmerge.blMatlabScriptLeft", "");
  public final Setting<String> blMatlabScriptRight = createSetting(SettingType.STRING, "simmerge.blMatlabScriptRight", "");

  /**
   * This group has the same layout as the bl group above, but uses raw Setting types.
   */
  public final Setting wdUseSetupScriptBase = createSetting(SettingType.BOOLEAN, "simmerge.wdUseSetupScriptBase", false);
  public final Setting wdUseSetupScriptLeft = createSetting(SettingType.BOOLEAN, "simmerge.wdUseSetupScriptLeft", false);
  public final Setting wdUseSetupScriptRight = createSetting(SettingType.BOOLEAN, "simmerge.wdUseSetupScriptRight", false);

  public final Setting wdUseFileSetupScriptBase = createSetting(SettingType.BOOLEAN, "simmerge.wdUseFileSetupScriptBase", false);
  public final Setting wdUseFileSetupScriptTarget = createSetting(SettingType.BOOLEAN, "simmerge.wdUseFileSetupScriptTarget", false);
  public final Setting wdUseFileSetupScriptContrib = createSetting(SettingType.BOOLEAN, "simmerge.wdUseFileSetupScriptContrib", false);

  public final Setting wdMatlabScriptFileBase = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptFileBase", "");
  public final Setting wdMatlabScriptFileLeft = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptFileLeft", "");
  public final Setting wdMatlabScriptFileRight = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptFileRight", "");
  public final Setting wdMatlabScriptBase = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptBase", "");
  public final Setting wdMatlabScriptLeft = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptLeft", "");
  public final Setting wdMatlabScriptRight = createSetting(SettingType.STRING, "simmerge.wdMatlabScriptRight", "");

  public final Setting skipContainUserLinksCheck = createSetting(SettingType.BOOLEAN, "simmerge.skipContainUserLinksCheck", false);
  
  public final Setting skipMatlabRegserver = createSetting(SettingType.BOOLEAN, "simmerge.skipMatlabRegserver", false);

  /**
   * This key uses the simdiff prefix rather than simmerge.
   */
  public final Setting hilitedModelNameSuffix = createSetting(SettingType.STRING, "simdiff.hilitedModelNameSuffix", "_highlighted");

  /**
   * The default is OperationType.COMPARISON.toString() in lower case, so values compared with it
   * must use the same case.
   */
  public final Setting lastOperationMode = createSetting(SettingType.STRING, "simmerge.lastOperationMode", OperationType.COMPARISON.toString().toLowerCase());

  /**
   * Not set inline, because its default is the system user name read in the constructor; it is
   * therefore created after every field-initialized setting.
   */
  public final Setting auditingUserName;
  public final Setting auditingAutofillUserDate = createSetting(SettingType.BOOLEAN, "simmerge.auditingAutofillUserDate", true);

  /**
   * Stored as the enum constant's name, with ASK as the default.
   */
  public final Setting unsavedAuditingDataAction = createSetting(SettingType.STRING, "simmerge.unsavedAuditingDataAction", UnsavedDataAction.ASK.name());

  public final Setting askSD3PreferencesImport = createSetting(SettingType.BOOLEAN, "simmerge.askSD3PreferencesImport", true);
  public final Setting SD3PreferencesImported = createSetting(SettingType.BOOLEAN, "simmerge.SD3PreferencesImported", false);

  public final Setting hiddenBlResave = createSetting(SettingType.BOOLEAN, "simmerge.hidden.blResave", true);

  /**
   * Set once by getInstance and returned on every later call.
   */
  private static SimDiffPreferences instance;

  /**
   * Builds the instance on the first call. The ini file's location is fixed first and initialize
   * runs before load. Load is skipped when no file exists, so every setting keeps its default.
   */
  public static SimDiffPreferences getInstance()
  {
    if (instance == null) {
      File iniFile = locateIniFile();
      instance = new SimDiffPreferences(iniFile);
      instance.initialize();
      if (iniFile.exists()) instance.load();
    }

    return instance;
  }

  /**
   * True once getInstance has been called, so callers can check without causing any file access.
   */
  public static boolean isLoaded()
  {
    return instance != null;
  }

  /**
   * Prefers the config directory. If the file is missing there, it copies the first legacy file it
   * finds, checking the app-data directory and then the install directory, into that place. If a
   * copy fails it tries the next candidate. It returns the config-directory path in every case,
   * whether or not a file now exists there.
   */
  private static File locateIniFile()
  {
    File result = new File(SimMerge.getConfigDir(), "jaltalio.ini");
    if (!result.exists()) {
      File others[] = { new File(SimMerge.getAppDataDir(), "jaltalio.ini"),
              new File(SimMerge.getInstallDir(), "jaltalio.ini") };
      for (File other : others) {
        if (other.exists()) {
          try {
            FileUtil.copy(other, result);
            return result;
          } catch (IOException e) {
            log.warn("Unable to copy existing legacy ini settings file to the proper location", e);
          }
        }
      }
    }
    return result;
  }

  private SimDiffPreferences(File iniFile)
  {
    // The version string passed here is the same literal that backupOutdatedFile puts in the
    // backup file name.
    super(iniFile, "20100703");
    String defaultUserName = null;
    // A SecurityException leaves the default user name null, so auditingUserName then starts
    // without a value.
    try {
      defaultUserName = System.getProperty("user.name");
    } catch (SecurityException e) {
      // no permission to get the username
      log.error("SecurityException while getting system username property", e);
    }
    // Created here rather than inline so it can use the user name read above.
    auditingUserName = createSetting(SettingType.STRING, "simmerge.auditingUserName", defaultUserName);
  }

  @Override
  public void load()
  {
    // Read failures are logged and swallowed, so callers such as getInstance never see them.
    try {
      super.load();
    } catch (FileNotFoundException e) {
      log.error("Cannot open ini file", e);
    } catch (IOException e) {
      log.error("Error while reading ini file.");
    }
  }

  public void setSaveEnabled(boolean enabled)
  {
    SimDiffPreferences.saveEnabled = enabled;
  }

  @Override
  public void save()
  {
    // Returns without writing while saving is switched off through setSaveEnabled.
    if (!saveEnabled) {
      return;
    }

    try {
      super.save();
    } catch (IOException e) {
      log.error("", e);
    }
  }

  /**
   * Supplies IniConfig with the header text for this configuration file.
   */
  protected String getHeader()
  {
    return "Northwind SimDiff 4 Configuration -- Do NOT delete this line or the 'ini.version' line.  Old jaltalio.ini files will be renamed upon a new configuration file version.";
  }

  /**
   * Copies the old ini file next to itself, adding ".pre-" and the version literal to the name.
   * For example, /cfg/jaltalio.ini is copied to /cfg/jaltalio.ini.pre- followed by that literal. A
   * failed copy is only logged, so the caller goes on.
   */
  protected void backupOutdatedFile(File iniFile, String newVersion)
  {
    File backupLogFile = new File(FileUtil.getPath(iniFile) + ".pre-" + "20100703");
    // An earlier backup with the same name is removed before copying.
    if (backupLogFile.isFile())
      backupLogFile.delete();
    try {
      FileUtil.copy(iniFile, backupLogFile);
    } catch (IOException e) {
      log.error("Unable to backup outdated logfile", e);
    }
  }

  /**
   * Returns the saved bounds, or the layout's left bounds when none are stored; the layout is
   * consulted only in that case.
   */
  public Rectangle getDocumentWindowPosition(WindowLayout layout)
  {
    Rectangle result = (Rectangle) documentWindowPosition.getValue();
    if (result == null) {
      result = layout.getLeftBounds();
    }
    return result;
  }

  public void setTargetWindowPosition(Rectangle bounds)
  {
    targetWindowPosition.setValue(bounds);
  }

  /**
   * Falls back to the layout's top-right bounds when no target position is stored.
   */
  public Rectangle getTargetWindowPosition(WindowLayout layout)
  {
    Rectangle result = (Rectangle) targetWindowPosition.getValue();
    if (result == null) {
      result = layout.getTopRightBounds();
    }
    return result;
  }

  public void setContribWindowPosition(Rectangle bounds)
  {
    contribWindowPosition.setValue(bounds);
  }

  /**
   * Falls back to the layout's bottom-right bounds when no contrib position is stored.
   */
  public Rectangle getContribWindowPosition(WindowLayout layout)
  {
    Rectangle result = (Rectangle) contribWindowPosition.getValue();
    if (result == null) {
      result = layout.getBottomRightBounds();
    }
    return result;
  }

  /**
   * Resets only the four sub-window bounds; the document, target, contrib and legend positions
   * keep their values.
   */
  public void resetSubwindowPositions()
  {
    eventLogWindowPosition.reset();
    attributeTableWindowPosition.reset();
    dependencyWindowPosition.reset();
    auditingWindowPosition.reset();
  }

  /**
   * Attaches localized tooltips to a fixed set of settings. Any later call returns at once, so the
   * text stays in the language used the first time.
   */
  public void applyTooltips()
  {
    if (tooltipsApplied) {
      return; // do it only once
    }

    localeOption.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_locale_option));
    matlabConnectionTypeOrder.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_matlab_connectionTypeOrder));
    contribWindowPosition.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_contribWindowPosition));
    targetWindowPosition.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_targetWindowPosition));
    blockAddedBGColor.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_blockAddedBGColor));
    blockChangedBGColor.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_blockChangedBGColor));
    blockDeletedBGColor.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_blockDeletedBGColor));
    blockHiliteBGColor.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_blockHiliteBGColor));
    breakLinks.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_breakLinks));
    companyLogoForReport.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_companyLogoForReport));
    compareAnnotations.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_compareAnnotations));
    compareLayoutChanges.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_compareLayoutChanges));
    includeCompanyLogoInReport.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_includeCompanyLogoInReport));
    matlabStartupCommand.setTooltip(LocalizedMessages.getMessage(MessageKey.property_tooltip_matlabstartupcommand));

    // The flag is set only after every tooltip is attached, so an exception from a lookup leaves
    // it false and a later call tries again.
    tooltipsApplied = true;
  }

  /**
   * Applies overrides from a map: it looks up each key, skips unknown keys, and parses each
   * value's toString with that setting's own converter. A null map does nothing.
   */
  public void applyValues(Map values)
  {
    if (values == null) {
      return;
    }

    // Keys are cast to String. A key of any other type throws ClassCastException outside the
    // per-key try, which ends the whole loop.
    for (String key : (Set<String>) values.keySet()) {
      try {
        Setting option = findSetting(key);
        // ignore unknown keys
        if (option == null) {
          continue;
        }

        StringConverter converter = option.getConverter();
        Object value = values.get(key);
        // an exception is possible if the value is wrong
        if (compareAnnotations.getKey().equals(key)) {
          FilterRegistry.annotationFilter.setEnabled( (Boolean)converter.parse(value.toString()));
        } else if (compareLayoutChanges.getKey().equals(key)) {
          DefaultAttributeFilters.LAYOUT_FILTER.setEnabled((Boolean)converter.parse(value.toString()));
        } else {
          option.setValue(converter.parse(value.toString()));
        }
        log.info("set '" + key + "' to '" + value + "'");
      } catch (Exception e) {
        log.error("unable to set '" + key + "' to '" + values.get(key) + "'", e);
      }
    }
  }
}
