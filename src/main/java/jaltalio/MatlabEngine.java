/*
 * Drives a MATLAB session that works on Simulink and Stateflow models. Each method builds a MATLAB
 * command string and sends it through the inherited evalCommand, evalCheckingErrors or assign,
 * then turns the printed answer into a boolean, integer, date or name with the MatlabStrings
 * helpers. The finders and helpers store their results in workspace variables the caller names,
 * and most clear that variable before assigning it. The openSystems map is filled by registerModel
 * and setSaveFlag and holds a save flag per model; closeSystem and quit read that flag before the
 * session is disposed. Many public methods are one-line aliases of others.
 */
package jaltalio;

import static jaltalio.MatlabStrings.getBaseName;
import static jaltalio.MatlabStrings.parseBooleanResult;
import static jaltalio.MatlabStrings.parseIntResult;
import static jaltalio.MatlabStrings.quoteMatlab;
import static jaltalio.MatlabStrings.singleQuote;

import com.garravik.module.matlab.eng.MatlabEngineException2;
import com.garravik.module.util.StringUtils;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

public class MatlabEngine extends MatlabConnectionSession {
    /**
     * Reads the text that parseMatlabDate builds from two datestr calls joined by a space; if that
     * text does not match this pattern, parseMatlabDate logs the failure and throws
     * MatlabCommandException.
     */
    static final DateFormat timestampFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Parses the LastModifiedDate parameter in isModifiedSince; Locale.ENGLISH makes the day and
     * month names parse the same whatever the JVM's default locale is.
     */
    static final DateFormat matlabDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * The models that the program opened, by system name.
     */
    private final Map<String, OpenSystemInfo> openSystems = new LinkedHashMap<String, OpenSystemInfo>();

    /**
     * Reads the version as soon as the session exists. Because checkVersion logs an EvalException
     * instead of passing it on, the constructor still succeeds when the version cannot be read.
     */
    public MatlabEngine(Connection connection, File installRoot) throws MatlabEngineException2 {
        super(connection, installRoot);
        checkVersion();
    }

    /**
     * The returned version is discarded; the call is made only so that a failure shows up in the
     * log at construction time.
     */
    private void checkVersion() {
        try {
            getVersion();
        } catch (EvalException e) {
            logger.error("Unable to obtain MATLAB session version information.", e);
        }
    }

    /**
     * Returns whatever MATLAB prints for the cd call, trimmed of surrounding whitespace.
     */
    public String changeDirectory(String path) throws EvalException {
        return evalCheckingErrors("cd(" + quoteMatlab(path) + ")").trim();
    }

    // "gcs"
    public String getCurrentSystem() throws EvalException {
        // Unlike changeDirectory, the answer is returned without trimming.
        return evalCheckingErrors("gcs");
    }

    // "gcb"
    public String getCurrentBlock() throws EvalException {
        return evalCheckingErrors("gcb");
    }

    /**
     * Stores the result of sfgco in the named variable, clearing any earlier value of that
     * variable first.
     */
    public void assignCurrentObject(String name) {
        reassignVariable(name, "sfgco", getCharset());
    }

    // "ver"; named apart from the inherited getVersion(), which gives the MATLAB version
    public String getProductVersions() throws EvalException {
        return evalCheckingErrors("ver");
    }

    /**
     * From version 7.1 on, or when the path has no directory part, load_system gets the full name
     * in one call. Older versions instead change into the model's folder and load by the
     * SystemFile name, because the call is built from that name alone.
     */
    public void loadSystem(String fileName) {
        String cmd;
        SystemFile systemFile = SystemFile.fromPath(fileName);

        if (isVersionAtLeast(MatlabVersion.VERSION_7_1) || systemFile.getDirectory().length() == 0) {
            cmd = "load_system(" + quoteMatlab(fileName) + ")";
        } else {
            /*
             * Remember the current directory so we can change back into it after loading
             * the system.
             */

            String currentDir = "acmeCurrDir";
            // The previous folder is kept in the workspace variable acmeCurrDir so that the last
            // cd can return to it. Example: on an older release, a path with directory models
            // becomes acmeCurrDir = cd, cd('models'), load_system(name), cd(acmeCurrDir).
            cmd = currentDir + " = cd, cd(" + quoteMatlab(systemFile.getDirectory()) + "), " +
                  /* load the system using just the base name */
                  "load_system(" + quoteMatlab(systemFile.getName()) + "), " +
                  "cd(" + currentDir + ")";
        }
        evalCommand(cmd);
    }

    /**
     * The entry is removed from openSystems in every case. A registered model whose flag is 0 or
     * more is closed with that flag, so close_system saves (1) or discards (0) its changes. An
     * unregistered model, or one whose flag is below 0, gets a plain close_system.
     */
    public void closeSystem(String systemName) {
        OpenSystemInfo info = openSystems.remove(systemName);
        if (info != null && info.getSaveFlag() >= 0) {
            closeModel(systemName, info.getSaveFlag());
            return;
        }
        evalCommand("close_system(" + quoteMatlab(systemName) + ")");
    }

    /**
     * The flag goes to close_system unchanged, and openSystems is not touched here.
     */
    public void closeModel(String systemName, int errorCode) {
        evalCommand("close_system(" + quoteMatlab(systemName) + ", " + errorCode + ")");
    }

    /**
     * Only the base name reaches save_system, so a full path and a short name both address the
     * same loaded model.
     */
    public void saveSystem(String fullPathOrShortName) {
        String baseName = getBaseName(fullPathOrShortName);

        evalCommand("save_system(" + quoteMatlab(baseName) + ")");
    }

    /**
     * The system is named by its base name, and absolutePath is quoted separately as the target
     * file.
     */
    public void saveSystemAs(String systemName, String absolutePath) {
        String baseName = getBaseName(systemName);
        evalCommand("save_system(" + quoteMatlab(baseName) + ", " + quoteMatlab(absolutePath) + ")");
    }

    /**
     * Versions from 7.4 on get the OverwriteIfChangedOnDisk option. Earlier versions get the plain
     * call. Unlike saveSystem, the full path is passed unchanged.
     */
    public void saveSystemIfChanged(String fullPath) {
        String cmd;
        if (isVersionBefore(MatlabVersion.VERSION_7_4)) {
            cmd = "save_system(" + quoteMatlab(fullPath) + ")";
        } else {
            cmd = "save_system(" + quoteMatlab(fullPath) + ", [], 'OverwriteIfChangedOnDisk', true)";
        }
        evalCommand(cmd);
    }

    /**
     * style.getParamValue() must already be a MATLAB expression, because setParam inserts the
     * value unquoted.
     */
    public void setColors(HiliteStyle style) {
        // 0 is the handle of the Simulink root
        setParam("0", "HiliteAncestorsData", style.getParamValue());
    }

    /**
     * Only text that MatlabStrings.isNumeric accepts is trimmed. Other text, such as a char
     * property, comes back untouched, so spaces that belong to the value survive.
     */
    public String getProperty(String object, String property) throws EvalException {
        String input = evalCheckingErrors(object + "." + property);

        if (MatlabStrings.isNumeric(input)) {
            input = input.trim();
        }
        return input;
    }

    /**
     * block is a raw MATLAB expression, such as a variable holding an object, rather than a quoted
     * name.
     */
    public String getView(String block) {
        return evalCommand(block + ".view");
    }

    public String getDialog(String block) {
        return evalCommand(block + ".dialog");
    }

    public void clearVariable(String varName) {
        // The name is inserted unquoted. A space-separated list clears several variables at once,
        // which callFunction relies on.
        evalCommand("clear " + varName);
    }

    /**
     * Uses the session charset. reassignVariable clears the variable before the new value is
     * assigned.
     */
    public void assignVariable(String varName, String expr) {
        reassignVariable(varName, expr, getCharset());
    }

    /**
     * The clear runs before the assign, so if the assignment fails, varName no longer exists
     * instead of keeping its previous value.
     */
    public void reassignVariable(String varName, String expr, Charset charset) {
        clearVariable(varName);
        assign(varName, expr, charset);
    }

    public void callFunction(String[] lvs, String func, String[] lvs2) {
        callFunction(lvs, func, lvs2, getCharset());
    }

    /**
     * Clears every output name with one clear command, then assigns the call to the bracketed
     * output list. Example: lvs {a, b}, func f and lvs2 {x} give clear a b, then [a, b] assigned
     * from f(x). The argument names are inserted as raw expressions.
     */
    public void callFunction(String[] lvs, String func,
            String[] lvs2, Charset charset) {
        clearVariable(StringUtils.join(lvs, " ").toString());

        assign("[" + StringUtils.join(lvs, ", ") + "]",
               func + "(" + StringUtils.join(lvs2, ", ") + ")", charset);
    }

    /**
     * Copies MATLAB's path into a workspace variable named by uniqueVariableName, then reads it
     * back through getVariable, which checks the variable's type. This method does not clear that
     * helper variable afterwards.
     */
    public String getPath() throws UnknownVariableException, UnsupportedTypeException, EvalException {
        // make sure the variable has a unique name
        String varName = uniqueVariableName("sm_current_path");

        assignVariable(varName, "path");

        return getVariable(varName);
    }

    /**
     * getLastWarning is read right after the addpath call. EvalWarning carries the command and the
     * warning text, and no result.
     */
    public void addPathRecursively(String folderName) throws EvalWarning {
        String cmd = "addpath(genpath(" + quoteMatlab(folderName) + "))";
        evalCommand(cmd);

        // a warning here means the path was not added
        String warning = getLastWarning();
        if (warning != null) {
            throw new EvalWarning(cmd, null, warning);
        }
    }

    /**
     * quoteIfNeeded wraps a name in single quotes unless it already starts with [ or ', so callers
     * may pass either a plain path or a ready MATLAB expression.
     */
    public String getParam(String blockName, String param) throws EvalException {
        String block = quoteIfNeeded(blockName);

        return getParameter(block, param, getCharset());
    }

    /**
     * This overload passes block through unquoted, so it must already be a MATLAB expression.
     */
    public String getParam(String block, String param, Charset charset) throws EvalException {
        return getParameter(block, param, charset);
    }

    /**
     * The block is inserted raw and the parameter name goes between single quotes. The answer
     * comes from evalRaw with the given charset and is not trimmed.
     */
    public String getParameter(String block, String param, Charset charset)
            throws EvalException {

        return evalRaw("get_param(" + block + ", '" + param + "')", charset);
    }

    public void setParam(String block, String param, String value) {
        // The value is inserted as a raw MATLAB expression, so callers must quote string values
        // themselves, as unlock does with "'off'".
        evalCommand("set_param(" + block + ", '" + param + "', " + value + ")");
    }

    /**
     * Unlike the three-argument setParam, which uses evalCommand, this form goes through
     * evalString with an explicit charset.
     */
    public void setParam(String block, String param, String value, Charset charset) {
        setParameter(block, param, value, charset);
    }

    public void setParameter(String block, String param, String value,
            Charset charset) {

        evalString("set_param(" + block + ", '" + param + "', " + value + ")", charset);
    }

    /**
     * Stores the value of sfroot in varName, clearing varName first.
     */
    public void assignStateflowRoot(String varName) {
        assignVariable(varName, "sfroot");
    }

    @SneakyThrows
    public boolean isModifiedSince(SystemFile systemFile, Date lastLoadTime) {
        /*
         * The output of the 'dir' function is a struct whose 'date' and 'datenum'
         * fields hold the timestamp of the last modification.
         */

        String fileName = systemFile.getName();
        File file = new File(systemFile.getDirectory(), fileName + systemFile.getExtension());
        String fullname = file.getAbsolutePath();

        // This fixed workspace name holds the dir struct, and it stays in the workspace after the
        // call.
        String tempVar = "acme_temp";

        assign(tempVar, "dir(" + quoteMatlab(fullname) + ")");
        // fill in the datenum field when it is missing
        evalCommand("if isfield(" + tempVar + ",'datenum')==0 " + tempVar + ".datenum=" +
                    "datenum(" + tempVar + ".date); end");

        // The guard above makes sure the datenum field exists even when dir supplied only date, so
        // parseMatlabDate always has a field to read.
        Date fileTimestamp = parseMatlabDate(tempVar + ".datenum");

        if (lastLoadTime == null) {
            // The model is looked up by the SystemFile name, not by the full path.
            String lastModCmd = "get_param(" + quoteMatlab(fileName) + ",'LastModifiedDate')";
            String lastModDateStr = evalCheckingErrors(lastModCmd).trim();

            try {
                lastLoadTime = matlabDateFormat.parse(lastModDateStr);
            } catch (ParseException e) {
                logger.error("Unable to parse 'LastModifiedDate'", e);
                throw new MatlabCommandException(lastModCmd, lastModDateStr);
            }
        }

        // if either of the timestamps are unavailable, assume the file has been
        // modified externally
        if (fileTimestamp == null) {
            logger.warn("Unable to determine disk timestamp for file '"
                        + file.getName() + "'; assuming file was changed externally");
            return true;
        } else if (lastLoadTime == null) {
            logger.warn("Unable to determine load time for model '"
                        + systemFile.getName()
                        + "'; assuming file was changed externally");
            return true;
        } else {
            // The disk time must be strictly later. Example: a disk time of 10:00:05 against a
            // load time of 10:00:05 gives compareTo 0, so the model counts as unchanged.
            return (fileTimestamp.compareTo(lastLoadTime) > 0);
        }
    }

    /**
     * A plain name is quoted by quoteIfNeeded before Dirty is read; only the text on counts as
     * dirty.
     */
    public boolean isDirty(String objectName) throws EvalException {
        String block = quoteIfNeeded(objectName);

        return getParameter(block, "Dirty", getCharset()).equals("on");
    }

    /**
     * Only the base name is checked against the loaded block diagrams. Any loaded diagram with
     * that name therefore counts, even one loaded from a different folder, whether or not its
     * window is shown.
     */
    public boolean isModelOpen(String nameOrFullPath) throws EvalException {
        String shortName = getBaseName(nameOrFullPath);

        // a model is open if it is among the loaded block diagrams
        String cmd = "ismember(" + quoteMatlab(shortName)
                     + ", find_system('type','block_diagram'))";
        String result = evalCheckingErrors(cmd);

        return parseBooleanResult(result);
    }

    /**
     * Returns a status indicating whether a given model is open, open and shown, or
     * not open at all relative to a canonical file path.
     */
    public ModelOpenState getModelState(File modelFile) throws
                                                       FileNotFoundException,
                                                       EvalException {
        // Relative paths are rejected before MATLAB is asked, because sd_is_model_open receives
        // the path exactly as written.
        if (!modelFile.isAbsolute()) {
            throw new FileNotFoundException("modelFile must be an absolute path: "
                                            + modelFile.getPath());
        }
        String result = evalCheckingErrors(String.format("sd_is_model_open(%s)",
                                                         quoteMatlab(modelFile.getPath())));
        // The printed integer is mapped as 1 LOADED, 2 OPEN_AND_SHOWN and 3 DIFFERENT_FILE_OPEN;
        // every other value, 0 included, falls through to NOT_OPEN.
        int status = parseIntResult(result);

        switch (status) {
        case 1:
            return ModelOpenState.LOADED;
        case 2:
            return ModelOpenState.OPEN_AND_SHOWN;
        case 3:
            return ModelOpenState.DIFFERENT_FILE_OPEN;
        default:
            return ModelOpenState.NOT_OPEN;
        }
    }

    /**
     * Takes a Java string (also could be passed directly) and ensures that the
     * given name produces a unique Matlab variable in the current workspace.
     * Returns the new (unique) name.
     */
    public String uniqueVariableName(String originalName) throws EvalException {
        // The MATLAB loop starts with originalName and, while a variable with the current
        // candidate name exists, appends the counter to the original. Example: with a and a1
        // taken, the candidates are a, then a1, then a2, and a2 is returned. originalName goes
        // between single quotes as is, so it must not contain a quote. The three helper variables
        // remain in the workspace.
        String origidx = "acme_next_idx";
        String origname = "acme_candidate";
        String newname = "acme_next_candidate";

        String cmd = origidx + " = 1; " + origname + " = '" + originalName
                     + "'; " + newname + " = " + origname + "; " + "while exist("
                     + newname + ", 'var'), " + newname + " = [" + origname
                     + " int2str(" + origidx
                     + ")]; " + origidx + " = " + origidx + " + 1; "
                     + "end";

        evalCommand(cmd);

        // Evaluating the candidate variable prints its char value, which is the chosen name.
        return evalCheckingErrors(newname);
    }

    /**
     * Returns true if the Matlab workspace contains a variable with the given name.
     */
    public boolean hasVariable(String varName) throws EvalException {
        // exist with 'var' reports whether a workspace variable has that name; the name is placed
        // between quotes as is.
        String response = evalCheckingErrors("exist('" + varName + "', 'var')");

        return parseBooleanResult(response);
    }

    /**
     * Returns true if the Matlab variable with the given name is empty; i.e.,
     * 'isempty'.
     */
    public boolean isEmpty(String varName) throws EvalException {
        String response = evalCheckingErrors("isempty(" + varName + ")");

        return parseBooleanResult(response);
    }

    /**
     * Returns the value of a stored Matlab character, numeric or logical variable.
     */
    public String getVariable(String varName) throws
                                                   UnknownVariableException,
                                                   UnsupportedTypeException,
                                                   EvalException {
        // Existence is checked first, so an unknown name raises UnknownVariableException instead
        // of a MATLAB error. Char values come back untrimmed, numeric and logical ones trimmed,
        // and any other class raises UnsupportedTypeException. Each check is a separate MATLAB
        // call, so a char variable costs three round trips and a logical one five.
        String result;

        if (!hasVariable(varName)) {
            throw new UnknownVariableException(varName);
        } else if (isChar(varName)) {
            result = evalCheckingErrors(varName);
        } else if (isNumeric(varName) || isLogical(varName)) {
            result = evalCheckingErrors(varName).trim();
        } else {
            throw new UnsupportedTypeException(varName);
        }

        return result;
    }

    private boolean isNumeric(String varName) throws EvalException {
        String response = evalCheckingErrors("isnumeric(" + varName + ")");

        return parseBooleanResult(response);
    }

    private boolean isLogical(String varName) throws EvalException {
        String response = evalCheckingErrors("islogical(" + varName + ")");

        return parseBooleanResult(response);
    }

    private boolean isChar(String varName) throws EvalException {
        String response = evalCheckingErrors("ischar(" + varName + ")");

        return parseBooleanResult(response);
    }

    /**
     * Both names are inserted raw, so any MATLAB expressions can be compared.
     */
    public boolean isEqual(String varName1, String varName2) throws EvalException {
        String response = evalCheckingErrors(varName1 + " == " + varName2);

        return parseBooleanResult(response);
    }

    /**
     * Joins the parts in order with no separator. It lets each find builder keep the pieces of its
     * query apart.
     */
    private final String concatenate(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append(str);
        }
        return sb.toString();
    }

    /**
     * type is inserted raw as the object whose find method runs, for instance a variable filled by
     * assignStateflowRoot. Here name is quoted by singleQuote, and the result is assigned with the
     * session charset.
     */
    public void findMachines(String varName, String type, String name) {
        String cmd = concatenate(type,
                                 ".find('-isa', 'Stateflow.Machine', '-and',"
                                 + " 'Name', ", singleQuote(name), ")");

        assignVariable(varName, cmd);
    }

    public void findNamedObjects(String varName, String type,
            String objectType, String name, Charset charset) {

        // Here name is inserted raw and must already be a MATLAB string expression, unlike
        // findMachines, which quotes it.
        String cmd = concatenate(type,
                                 ".find(", "'-isa', ", singleQuote(objectType),
                                 ", '-and', 'Name', ", name, ")");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * Only typeString is quoted; path and name are raw MATLAB expressions, and the three
     * conditions are joined with '-and'.
     */
    public void findNamedObjectsByPath(String varName, String type, String typeString,
            String path, String name, Charset charset) {

        String cmd = concatenate(type,
                                 ".find(", "'-isa', ", singleQuote(typeString),
                                 ", '-and', 'Path', ", path, ", '-and', 'Name', ", name, ")");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * property is quoted and value is inserted raw, so a string value must carry its own quotes.
     */
    public void findStates(String varName, String type, String typeString,
            String path, String property,
            String value, Charset charset) {

        String cmd = concatenate(type,
                                 ".find(", "'-isa', ",
                                 singleQuote(typeString), ", '-and', 'Path', ",
                                 path, ", '-and', ",
                                 singleQuote(property), ", ", value, ")");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * Selects every object of typeString at path, with no name condition.
     */
    public void findCharts(String varName, String type, String typeString,
            String path,
            Charset charset) {

        String cmd = concatenate(type, ".find('-isa' , ",
                                 singleQuote(typeString),
                                 ", '-and', 'Path', ", path, ")");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * path, label and srcEndPoint are all raw expressions, so string values must be quoted by the
     * caller.
     */
    public void findTransition(String varName, String type, String path, String label, String srcEndPoint, Charset charset) {
        String cmd = concatenate(type, ".find('-isa', 'Stateflow.Transition', '-and', 'Path', ",
                                 path, ", '-and', 'LabelString', ",
                                 label, ", '-and', 'SourceEndPoint', ",
                                 srcEndPoint, ")");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * Unlike path, junctionType is placed between single quotes here, so it must be bare text
     * without quotes.
     */
    public void findJunctions(String varName, String type, String junctionType, String path, Charset charset) {
        String cmd = concatenate(type, ".find('-isa', 'Stateflow.Junction', '-and', 'Path', ",
                                 path, ", '-and', 'Type', '", junctionType,
                                 "')");

        reassignVariable(varName, cmd, charset);
    }

    /**
     * Matches Stateflow.Data of Output scope at path whose Port equals portNum, which is inserted
     * raw.
     */
    public void findOutputData(String varName, String type, String path, String portNum, Charset charset) {
        String cmd = concatenate(type, ".find('-isa', 'Stateflow.Data', '-and', 'Path', ",
                                 path, ", '-and', 'Scope','Output' ",", '-and', 'Port', ",
                                 portNum, ")");
        reassignVariable(varName, cmd, charset);
    }

    /**
     * bounds is a raw MATLAB expression that is compared against each state's Position.
     */
    public void findStatesByPosition(String varName, String type, String path,
            String bounds, Charset charset) {

        String cmd = concatenate(type, ".find('-isa', 'Stateflow.State', '-and',"
                                 + " 'Path', ", path, ",  '-and', 'Position',", bounds,
                                 ")");
        reassignVariable(varName, cmd, charset);
    }

    /**
     * The answer is trimmed before the quote check, so whitespace cannot hide the quotes. Example:
     * 'm1' becomes m1, while text quoted on one side only is kept as is.
     */
    public String getSystemName(String fileName) throws EvalException {
        String systemName = evalCheckingErrors("find_system(" + quoteMatlab(fileName) + ", 'SearchDepth', 0)").trim();

        /*
         * The result may be the file name enclosed in single or double quotes instead
         * of the model name; strip the quotes.
         */
        if ((systemName.startsWith("'") && systemName.endsWith("'")) || (systemName.startsWith("\"") && systemName.endsWith("\""))) {
            systemName = systemName.substring(1, systemName.length() - 1);
        }

        return systemName;
    }

    /**
     * Unlike the finders, this assigns objectHandle.up directly without clearing varName first.
     */
    public void assignUp(String varName, String objectHandle) {
        String cmd = objectHandle + ".up";
        assign(varName, cmd);
    }

    /**
     * typeName is quoted and expression is inserted raw.
     */
    public boolean isA(String expression, String typeName) throws EvalException {
        String cmd = concatenate("isa(", expression, ", '", typeName + "')");

        return parseBooleanResult(evalCheckingErrors(cmd));
    }

    private String getBlockDiagramType(String blockName) throws EvalException {
        return getParam(blockName, "BlockDiagramType");
    }

    /**
     * Reads BlockDiagramType through getParam, which quotes plain names; only the text library
     * counts.
     */
    public boolean isLibrary(String blockName) throws EvalException {
        return "library".equals(getBlockDiagramType(blockName));
    }

    /**
     * The value carries its own quotes because setParameter inserts it raw.
     */
    public void unlock(String fileName) {
        String blockName = quoteIfNeeded(fileName);
        setParameter(blockName, "Lock", "'off'", getCharset());
    }

    /**
     * Text starting with [ or ' is taken as a MATLAB expression and left alone; anything else is
     * wrapped by singleQuote. Example: m1/Gain becomes a quoted string, while ['m1' '/Gain']
     * passes through unchanged.
     */
    private String quoteIfNeeded(String st) {
        if (!st.startsWith("[") && !st.startsWith("'")) {
            st = singleQuote(st);
        }
        return st;
    }

    /*
     * Assigns to varName the handle of the line attached to the given port of the
     * block. A numeric port is taken as an outport index, anything else as the name
     * of a port handles field.
     */
    public void assignOutput(String varName, String blockName, String rawPortNumber, Charset charset) {
        // The handle is resolved in three steps, each kept in a fixed helper variable: the block
        // handle, then its PortHandles struct, then the Line of the chosen port.
        String blockHandle = "simmerge_blk_handle";
        reassignVariable(blockHandle, "get_param(" + blockName + ", 'Handle');", charset);

        String portHandlesVar = "simmerge_port_handles";
        reassignVariable(portHandlesVar, "get_param(" + blockHandle + ", 'PortHandles');", charset);

        // A number selects Outport(n); other text names a PortHandles field with its first letter
        // upper-cased. Example: 2 gives .Outport(2) and inport gives .Inport. rawPortNumber must
        // not be empty, or substring fails.
        String portHandleExp = portHandlesVar
                               + (toIntegerOrNull(rawPortNumber) == null ? "."
                                  + rawPortNumber.substring(0, 1).toUpperCase() + rawPortNumber.substring(1) :
                                     ".Outport("
                                     + rawPortNumber + ")");

        String lineHandle = "simmerge_line_handle";
        reassignVariable(lineHandle, "get_param(" + portHandleExp + ", 'Line');", charset);
        // Copies the line handle into varName; the helper variables remain in the workspace.
        reassignVariable(varName, lineHandle, charset);
    }

    /**
     * Any parse failure, such as null, 1.5 or a value outside the int range, gives null, which
     * assignOutput reads as a field name.
     */
    private Integer toIntegerOrNull(String str) {
        try {
            return new Integer(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The time comes from MATLAB's now, read at one-second precision through parseMatlabDate.
     */
    public Date getCurrentTime() {
        return parseMatlabDate("now");
    }

    @SneakyThrows
    Date parseMatlabDate(String datenum) {
        // datenum is a MATLAB expression, such as a struct field or now, and it appears twice in
        // the command, once for the date and once for the time.
        String cmd = "[ datestr(" + datenum + ",26) ' ' datestr(" + datenum + ",13) ]";

        // format is yyyy/mm/dd HH:MM:SS
        String currentTime = evalCheckingErrors(cmd);

        try {
            return timestampFormat.parse(currentTime);
        } catch (ParseException e) {
            String msg = "Unable to parse date from '" + currentTime + "' for datenum '" + datenum + "'";
            logger.error(msg, e);
            throw new MatlabCommandException(cmd, currentTime);
        }
    }

    /**
     * Returns the number of elements in the given Matlab variable.
     */
    public int getElementCount(String varName) throws EvalException {
        // numel counts every element across all dimensions: a 2-by-3 matrix gives 6 and an empty
        // one gives 0.
        String numel = evalCheckingErrors("numel(" + varName + ")");

        return parseIntResult(numel);
    }

    /**
     * Returns the name of the given Matlab variable's class.
     */
    public String getClassName(String varName) throws EvalException {
        return evalCheckingErrors("class(" + varName + ")");
    }

    /**
     * eval, evalString, evaluate and execute all pass the command unchanged to evalCommand.
     */
    public String eval(String cmd) {
        return evalCommand(cmd);
    }

    public String evalString(String cmd) {
        return evalCommand(cmd);
    }

    public String evaluate(String cmd) {
        return evalCommand(cmd);
    }

    /**
     * Unlike eval, this goes through evalCheckingErrors, which declares EvalException.
     */
    public String evalForResult(String expr) throws EvalException {
        return evalCheckingErrors(expr);
    }

    /**
     * Package-private form used by getParameter, carrying an explicit charset.
     */
    String evalRaw(String expr, Charset charset) throws EvalException {
        return evalCheckingErrors(expr, charset);
    }

    /**
     * Maps to the connection's echo setting and drops the boolean that setEchoEnabled returns.
     */
    public void setUseEvalin(boolean useEvalin) {
        setEchoEnabled(useEvalin);
    }

    /**
     * Runs the command at once through runStartupCommand instead of storing it for later.
     */
    public void setStartupCommand(String startupCmd) {
        runStartupCommand(startupCmd);
    }

    /**
     * Adds only the folder itself, without subfolders, and unlike addPathRecursively does not look
     * at warnings.
     */
    public void addToPath(String folderName) {
        evalCommand("addpath(" + quoteMatlab(folderName) + ")");
    }

    /**
     * Decided in Java from the session version with no MATLAB call; hasFeature and isFeatureOn run
     * the same test.
     */
    public boolean supports(SimFeature feature) {
        return feature.isSupportedBy(getVersion());
    }

    public boolean hasFeature(SimFeature feature) {
        return supports(feature);
    }

    public boolean isFeatureOn(SimFeature feature) {
        return supports(feature);
    }

    /**
     * SimFeature.latestOf chooses the feature from the session version.
     */
    public SimFeature getFeature() {
        return SimFeature.latestOf(getVersion());
    }

    /**
     * getStringVariable, getString and getOutput all return getVariable's result, so numeric and
     * logical values come back too, trimmed.
     */
    public String getStringVariable(String varName) {
        return getVariable(varName);
    }

    public String getString(String varName) {
        return getVariable(varName);
    }

    public String getOutput(String varName) {
        return getVariable(varName);
    }

    /**
     * setVariable and evalAssign both clear the variable and then assign it, as assignVariable
     * does.
     */
    public void setVariable(String varName, String expr) {
        assignVariable(varName, expr);
    }

    public void evalAssign(String varName, String expr) {
        assignVariable(varName, expr);
    }

    /**
     * A space-separated list clears several names in one command.
     */
    public void clearVariables(String varNames) {
        clearVariable(varNames);
    }

    /**
     * newVariable, createVariable, allocateVariable and newVariableName only pick a free name;
     * none of them creates the variable.
     */
    public String newVariable(String baseName) throws EvalException {
        return uniqueVariableName(baseName);
    }

    public String createVariable(String baseName) throws EvalException {
        return uniqueVariableName(baseName);
    }

    public String allocateVariable(String baseName) throws EvalException {
        return uniqueVariableName(baseName);
    }

    public String newVariableName(String baseName) throws EvalException {
        return uniqueVariableName(baseName);
    }

    public int countElements(String varName) throws EvalException {
        return getElementCount(varName);
    }

    /**
     * isSystemOpen, isLoaded, isModelLoaded and modelExists all use isModelOpen, so a loaded model
     * counts even with no window; isOpen checks the window.
     */
    public boolean isSystemOpen(String nameOrFullPath) throws EvalException {
        return isModelOpen(nameOrFullPath);
    }

    public boolean isLoaded(String nameOrFullPath) throws EvalException {
        return isModelOpen(nameOrFullPath);
    }

    public boolean isModelLoaded(String nameOrFullPath) throws EvalException {
        return isModelOpen(nameOrFullPath);
    }

    public boolean hasUnsavedChanges(String objectName) throws EvalException {
        return isDirty(objectName);
    }

    /**
     * The path is reduced to its base name before closeSystem, so openSystems is looked up by that
     * short name.
     */
    public void closeModel(String systemName) {
        closeSystem(getBaseName(systemName));
    }

    /**
     * Passes 0 to close_system, dropping changes, and leaves any openSystems entry in place.
     */
    public void closeWithoutSave(String systemName) {
        closeModel(systemName, 0);
    }

    /**
     * Notes a model that the program opened, so that it is closed with the session.
     */
    public void registerModel(String systemName, String path) {
        // Replaces any earlier entry for the name, including its save flag.
        openSystems.put(systemName, new OpenSystemInfo(systemName, path));
    }

    /**
     * Returns the live map, so changes made by callers affect closeSystem and quit.
     */
    public Map<String, OpenSystemInfo> getOpenSystems() {
        return openSystems;
    }

    /**
     * Sets what happens to unsaved changes of the system when it is closed: 1 save, 0 discard.
     */
    public void setSaveFlag(String systemName, int saveFlag) {
        // When the model was not registered, an entry with no path is created so that the flag
        // still applies on close.
        OpenSystemInfo info = openSystems.get(systemName);
        if (info == null) {
            info = new OpenSystemInfo(systemName, null);
            openSystems.put(systemName, info);
        }
        info.setSaveFlag(saveFlag);
    }

    /**
     * Notes a model that was just loaded from its file: what is to happen to unsaved changes when
     * it is closed (see setSaveFlag) and, for the log, the file's modification time.
     */
    public void setFileTime(String systemName, int saveFlag, long lastModified) {
        // lastModified is used only for the log message, where it is turned from milliseconds into
        // a Date.
        setSaveFlag(systemName, saveFlag);
        logger.debug("Loaded " + systemName + " from a file last modified " + new Date(lastModified));
    }

    public boolean isClosed() {
        return isDisposed();
    }

    /**
     * Closes the models whose save flag is set and ends the session.
     */
    public void quit() {
        // Iterates over a copy of the values, because closeSystem removes entries from openSystems
        // during the loop. Only still-loaded models whose flag is 0 or more are closed. The first
        // MatlabEngineException2 ends the loop and is logged, and dispose runs in every case.
        try {
            for (OpenSystemInfo info : new ArrayList<OpenSystemInfo>(openSystems.values())) {
                if (info.getSaveFlag() >= 0 && isModelOpen(info.getName())) {
                    closeSystem(info.getName());
                }
            }
        } catch (MatlabEngineException2 e) {
            logger.warn("Models may not be closed correctly", e);
        } finally {
            dispose();
        }
    }

    public String execute(String cmd) {
        return evalCommand(cmd);
    }

    public void invoke(String[] outputs, String func, String[] args) {
        callFunction(outputs, func, args);
    }

    /**
     * Creates the variable, empty.
     */
    public void declareVariable(String varName) {
        // Assigns [] after clearing, so an existing variable is left empty.
        assignVariable(varName, "[]");
    }

    /**
     * True if the model's window is open.
     */
    public boolean isOpen(String nameOrFullPath) throws EvalException {
        // Unlike isModelOpen, this reads the Open parameter, and strcmp turns the on or off text
        // into a logical inside MATLAB.
        String name = quoteMatlab(getBaseName(nameOrFullPath));
        return parseBooleanResult(evalCheckingErrors("strcmp(get_param(" + name + ", 'Open'), 'on')"));
    }

    public boolean isLocked(String model) throws EvalException {
        // quoteIfNeeded leaves expressions starting with [ or ' alone, whereas isOpen always
        // quotes the base name.
        String name = quoteIfNeeded(model);
        return parseBooleanResult(evalCheckingErrors("strcmp(get_param(" + name + ", 'Lock'), 'on')"));
    }

    public void clearDirty(String nameOrFullPath) {
        // Marks the loaded model as unmodified without saving it; 'off' carries its own quotes
        // because setParam inserts the value raw.
        setParam(quoteMatlab(getBaseName(nameOrFullPath)), "Dirty", "'off'");
    }

    public boolean modelExists(String name) throws EvalException {
        return isModelOpen(name);
    }

    /**
     * True if the block exists in a loaded model.
     */
    public boolean hasBlock(String blockPath) {
        // find_system with SearchDepth 0 looks only at the given path itself. An EvalException
        // from the call is read as the block being absent.
        try {
            return parseBooleanResult(evalCheckingErrors("~isempty(find_system(" + quoteIfNeeded(blockPath)
                                                         + ", 'SearchDepth', 0))"));
        } catch (EvalException e) {
            return false;
        }
    }

    public boolean matchesName(String name, String otherName) throws EvalException {
        // strcmp compares the two quoted names exactly, case included.
        return parseBooleanResult(evalCheckingErrors("strcmp(" + quoteMatlab(name) + ", " + quoteMatlab(otherName) + ")"));
    }

    /**
     * Opens the window of the object held in the given MATLAB variable.
     */
    public void openWindow(String path) {
        // Evaluates path.view through getView and discards the printed result.
        getView(path);
    }

    /**
     * Replaces the model loaded in MATLAB by the file on disk, dropping changes.
     */
    public void restoreModel(String fullPath) {
        // Closes by base name with flag 0, so unsaved changes are dropped, then loads from the
        // full path; any openSystems entry is kept.
        closeModel(getBaseName(fullPath), 0);
        loadSystem(fullPath);
    }
}
