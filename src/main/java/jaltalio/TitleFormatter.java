/*
 * Produces the window titles Simulink may show for a model element. An instance formats one
 * variant from three settings: an optional lower-cased model name, a LabelStyle prefix and a
 * trailing dirty marker. A variant-subsystem suffix is added when the path points at a variant
 * subsystem. formatAll builds one instance per combination of those settings and four title
 * suffixes and collects every result. buildPath shortens long paths to their last two components.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utility for formatting the window titles that Simulink is expected to show for a model element.
 */
public class TitleFormatter {
    private LabelStyle labelStyle = LabelStyle.Model;
    private boolean dirtyMarker = false;
    private boolean lowerCase = false;

    public void setLabelStyle(LabelStyle labelStyle) {
        this.labelStyle = labelStyle;
    }

    public void setDirtyMarker(boolean dirtyMarker) {
        this.dirtyMarker = dirtyMarker;
    }

    public void setLowerCase(boolean lowerCase) {
        this.lowerCase = lowerCase;
    }

    public String format(String modelName, PathProvider path) {
        if (lowerCase) {
            // Only the model name is lower-cased; path components keep their case.
            modelName = modelName.toLowerCase();
        }
        String title = formatWithPath(modelName, path);
        title = labelStyle.label + title;
        if (dirtyMarker) {
            // Trimming before the marker drops trailing spaces, so model m at path a becomes m/a
            // *.
            title = title.trim() + " *";
        }
        if (isVariantSubsystem(path)) {
            // A dirty title already ends with " *", so one space is used instead of two: m/a *
            // <Variant Subsystem> versus m/a  <Variant Subsystem>.
            String alignment = (dirtyMarker ? " " : "  ");
            title += alignment + "<Variant Subsystem>";
        }
        return title;
    }

    public static List formatAll(String modelName, PathProvider path) {
        CartesianIterable cartesianIterable = new CartesianIterable();
        Iterable titleSuffixes = cartesianIterable.addIterable(Arrays.asList("", " - Simulink", " - Simulink trial use", " - Simulink prerelease use"));
        Iterable lowerCaseness = cartesianIterable.addIterable(Arrays.asList(false, true));
        Iterable labelStyles = cartesianIterable.addIterable(Arrays.asList(LabelStyle.values()));
        Iterable dirtyValues = cartesianIterable.addIterable(Arrays.asList(false, true));
        List strings = new ArrayList();
        for (Iterator it = cartesianIterable.iterator(); it.hasNext();) {
            CartesianTuple tuple = (CartesianTuple) it.next();
            TitleFormatter formatter = new TitleFormatter();
            formatter.setLowerCase(((Boolean) tuple.getValue(lowerCaseness)).booleanValue());
            formatter.setLabelStyle((LabelStyle) tuple.getValue(labelStyles));
            formatter.setDirtyMarker(((Boolean) tuple.getValue(dirtyValues)).booleanValue());
            // The suffix goes after the dirty marker and any variant text, giving for example m/a
            // * - Simulink.
            String nonsuffixed = formatter.format(modelName, path);
            String title = (String) tuple.getValue(titleSuffixes);
            if (!title.isEmpty()) {
                title = nonsuffixed + title;
            } else {
                title = nonsuffixed;
            }
            strings.add(title);
        }
        return strings;
    }

    /**
     * Builds the expected window title for the element at the given path.
     * 
     * @param modelName
     *            - name of model
     * @param path
     * @return expected window title string.
     */
    public static String formatWithPath(String modelName, PathProvider path) {
        return buildPath(modelName, path.getComponents());
    }

    /**
     * @param modelName
     *            - name of the model
     * @param components
     *            - path components below the model
     * @return string representation of the element idenfied by the path, formatted to mimic Simulink's window title generation logic
     */
    public static String buildPath(String modelName, String[] components) {
        int numComponents = components.length;
        // No components yields the model name alone, for example m.
        if (numComponents == 0) {
            return modelName;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(modelName);
        buffer.append("/");
        if (numComponents == 1) {
            buffer.append(components[0]);
        } else if (numComponents == 2) {
            buffer.append(components[0]);
            buffer.append("/");
            buffer.append(components[1]);
        } else {
            buffer.append(".../");
            buffer.append(components[numComponents - 2]);
            buffer.append("/");
            buffer.append(components[numComponents - 1]);
        }
        // Newlines inside component names become spaces, so a name spread over two lines still
        // matches a single-line title.
        return collapseNewlines(buffer.toString());
    }

    private static boolean isVariantSubsystem(PathProvider path) {
        if ((path instanceof ElementPath)) {
            ElementPath elementPath = (ElementPath) path;
            // The suffix applies only to an ElementPath deeper than the root whose element
            // ModelSimulinkUtil reports as variant; any other PathProvider never gets it.
            return (elementPath.getDepth() > 0) && (ModelSimulinkUtil.isVariantOn(elementPath.getElement()));
        }
        return false;
    }

    /**
     * Replaces newlines with spaces.
     */
    private static final String collapseNewlines(String string) {
        return string.replaceAll("\\n", " ");
    }
}
