package jaltalio;

import com.garravik.module.util.FileUtils;
import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class for retrieving MATLAB installation from Windows Registry.
 */
public class WindowsRegistryMatlab {

    private static final Logger log = Logger.getLogger(WindowsRegistryMatlab.class);

    /**
     * Returns a File corresponding to the MATLAB installation path obtained from
     * the Windows Registry. If a path cannot be obtained from the registry, then
     * <code>null</code> is returned. If the Windows Registry cannot be queried,
     * null is returned.
     * 
     * @return installation path for the COM server
     */
    public static File getInstallDirFromRegistry() {
        if (!isRegistryAvailable()) {
            log.warn("Windows Registry unavailable");
            return null;
        }

        try {
            // A null registry path makes the File constructor throw, which the catch below turns
            // into a null return.
            File root = FileUtils.canonicalFileOf(new File(readMatlabPathFromRegistry()));
            log.info("MATLAB installation path for COM server (obtained from Windows registry): "
                    + root.getAbsolutePath());
            return root;
        } catch (Exception re) {
            log.warn("Problem found while trying to query Windows registry using JNIRegistry: " + re.getMessage(), re);
        }
        return null;
    }

    /**
     * Queries the Windows registry for the Matlab installation root directory. If
     * the key is not found, or if any other registry interaction problem occurs,
     * the Registry exception is caught and the method returns <code>null</code>.
     */
    private static String readMatlabPathFromRegistry() {
        if (!isRegistryAvailable()) {
            log.warn("Windows Registry unavailable");
            return null;
        }
        String matlabPath;
        try {
            // Read the CurVer of the MATLAB application from the registry.
            String curVer = Registry.HKEY_CLASSES_ROOT
                    .openSubKey("Matlab.Application\\CurVer", 1).getDefaultValue();

            // Read the COM server's path from the registry.
            String clsId = Registry.HKEY_CLASSES_ROOT.openSubKey(curVer + "\\CLSID", 1)
                    .getDefaultValue();
            // The server command line may contain arguments after the executable; only the part
            // before the last "matlab.exe" is kept.
            matlabPath = Registry.HKEY_LOCAL_MACHINE
                    .openSubKey("SOFTWARE\\Classes\\CLSID\\" + clsId + "\\LocalServer32", 1)
                    .getDefaultValue();

            // trim the filename for our needs
            return trimToMatlabRoot(matlabPath); // could be null if something ugly
                                               // is in the registry.
        } catch (RegistryException re) {
            log.warn("Unable to query registry for MATLAB", re);
            return null;
        }
    }

    private static String trimToMatlabRoot(String matlabLoc) {
        int matlabExeIdx;
        String trimmedLoc = null;

        // The match ignores case, and a trailing separator is kept, e.g.
        // "C:\M\bin\win64\MATLAB.exe /Auto" becomes "C:\M\bin\win64\". A null input throws.
        matlabExeIdx = matlabLoc.toLowerCase().lastIndexOf("matlab.exe");
        if (matlabExeIdx != -1) {
            // keep only the part before the executable name
            trimmedLoc = matlabLoc.substring(0, matlabExeIdx);
        }

        return trimmedLoc;
    }

    public static List<InstallLocation> listInstallations() {
        List outputList = new ArrayList();

        if (isRegistryAvailable()) {
            try {
                RegistryKey parentKey = Registry.HKEY_LOCAL_MACHINE.openSubKey(
                        "Software\\MathWorks\\MATLAB", 1);
                // One entry per version subkey. Subkeys without a string MATLABROOT value are
                // skipped.
                for (Enumeration e = parentKey.keyElements(); e.hasMoreElements();) {
                    String key = (String)e.nextElement();
                    RegistryKey verKey = parentKey.openSubKey(key, 1);
                    VersionNumber ver = VersionNumber.parseFirst(key);
                    Object value;
                    try {
                        value = verKey.getValue("MATLABROOT");
                    } catch (NoSuchValueException nsve) {
                        continue;
                    }
                    if (!(value instanceof RegStringValue)) {
                        continue;
                    }
                    RegStringValue path = (RegStringValue)value;
                    File file = new File(path.getData());
                    InstallLocation install = new InstallLocation(ver, file);
                    outputList.add(install);
                }
            } catch (RegistryException e) {
                log.warn("Exception while obtaining list of MATLAB installations", e);
            }
        }
        return outputList;
    }

    /**
     * Returns true if the given ProgID (COM class name) is registered in the local
     * registry. I.e., returns true if the given ProgID has a GUID mapping.
     */
    public static boolean isProgIdRegistered(String prog_id) {
        try {
            RegistryKey clsidKey = Registry.HKEY_CLASSES_ROOT.openSubKey(prog_id + "\\CLSID", 1);
            String guid = clsidKey.getDefaultValue();

            // A key that is present but empty counts as not registered.
            return (guid != null && guid.length() > 0);
        } catch (NoSuchKeyException nske) {
            return false;
        } catch (NoSuchValueException nsve) {
            return false;
        } catch (RegistryException e) {
            // Can't access but it doesn't make sense to throw an exception
            log.warn("Registry exception while checking if progID '" + prog_id + "'" + "is registered", e);
            return false;
        }
    }

    /**
     * Returns whether the Windows registry is available; <i>i.e.</i> we're on
     * Windows and the dependent libs are loadable.
     */
    public static boolean isRegistryAvailable() {
        // Short circuit if we're not on Windows.
        if (!isWindows()) {
            return false;
        }

        // Even if we're on windows, we may not actually have the jniregistry
        // libs available.
        try {
            // Called on every check; after the first call, loading an already loaded library has
            // no further effect.
            System.loadLibrary("ICE_JNIRegistry");
        } catch (UnsatisfiedLinkError err) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if we're running on Windows.
     */
    private static boolean isWindows() {
        // Throws if "os.name" is unset.
        String osName = System.getProperty("os.name");
        osName = osName.toLowerCase();
        return osName.contains("windows");
    }
}
