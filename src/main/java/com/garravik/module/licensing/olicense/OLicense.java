/*
 * Loads a native licensing library only after its MD5 matches the value expected for this
 * platform, and exposes its lock, status and activation calls. load or initialize sets one shared
 * instance; when loading fails, that instance holds loadError and every request refuses with it.
 * Licence requests go acquire, then a check method, then attemptCheck, which hashes the library
 * again, calls the native lock up to twice with a fallback call, and caches the library's status
 * text. The native wrappers are static synchronized, and the volatile flags checking and
 * stopRequested let deactivation wait for, or stop, a check in progress.
 */
package com.garravik.module.licensing.olicense;

import com.garravik.module.platform.Architecture;
import com.garravik.module.platform.Platform;
import com.garravik.module.util.DesktopUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import jaltalio.KeyMaterial;

import org.apache.log4j.Logger;

public class OLicense {
	
	private static final Logger log = Logger.getLogger(OLicense.class);
	
	/**
	 * Sleeps until at least millis have passed by the wall clock; Thread.sleep can return early on
	 * an interrupt, so the loop measures again and sleeps the remainder, in slices of at most 10
	 * s. For millis 4000 it sleeps 4000 once; if an interrupt comes after 1500 ms, it sleeps about
	 * 2500 more.
	 */
	private static void sleepAtLeast(final long millis) {
		final long startTime = System.currentTimeMillis();
		
		long currentDelta = System.currentTimeMillis() - startTime;
		while (currentDelta < millis) {
			try {
				Thread.sleep(Math.min(millis - currentDelta, 10000));
			} catch (final InterruptedException e) {
				// ignore and continue sleeping
			}
			currentDelta = System.currentTimeMillis() - startTime;
		}
	}
	
	/**
	 * Digests the whole file, read in 8-byte chunks; verifyIntegrity compares the result with the
	 * expected hash.
	 */
	private static byte[] md5Of(final File file) throws IOException, NoSuchAlgorithmException {
		final MessageDigest md5 = MessageDigest.getInstance("MD5");
		final byte[] data = new byte[8];
		int read;
		final InputStream in = new BufferedInputStream(new FileInputStream(file));
		while ((read = in.read(data)) > 0) {
			md5.update(data, 0, read);
		}
		in.close();
		return md5.digest();
	}
	
	/**
	 * Shared instance; initialize replaces it with a refusing instance when loading fails.
	 */
	private static OLicense instance = null;
	
	/**
	 * All native calls go through static synchronized wrappers, so they run one at a time under
	 * the class lock, whichever instance calls them.
	 */
	private static synchronized int lockNative(final String serverName, final int serverPort, final String hostId,
			final String hostName, final String clientHost, final String clientHostId, final int version) {
		return OL1(serverName, serverPort, hostId, hostName, clientHost, clientHostId, version);
	}
	
	private static synchronized int lockNativeForMode(final String serverName, final int serverPort, final String hostId,
			final String hostName, final String clientHost, final String clientHostId, final int version) {
		// Boolean.valueOf accepts "true" in any letter case; any other value, or no property at
		// all, selects OL10.
		final String testMode = System.getProperty("com.garravik.ol.testMode");
		if (testMode != null && Boolean.valueOf(testMode)) {
			return OL11(serverName, serverPort, hostId, hostName, clientHost, clientHostId, version);
		} else {
			// Use the real implementation
			return OL10(serverName, serverPort, hostId, hostName, clientHost, clientHostId, version);
		}
	}
	
	private static synchronized boolean nativeCheckLocked() {
		return OL2();
	}
	
	private static synchronized String nativeGetLicenseInfo() {
		return OL3();
	}
	
	private static synchronized boolean nativeIsActive() {
		return OL4();
	}
	
	private static synchronized void nativeDeactivate() {
		OL5();
	}
	
	private static synchronized String nativeGetHostId() {
		return OL6();
	}
	
	private static synchronized String nativeGetHostName() {
		return OL15();
	}
	
	private static synchronized String nativeGetRawId() {
		return OL7();
	}
	
	private static synchronized String nativeGetSecondaryId() {
		return OL12();
	}
	
	private static synchronized void nativeSelfDeactivate() {
		OL13();
	}
	
	
	/**
	 * Helper function to load onlineLicense. Should be used instead of System.loadLibrary("ol")
	 * @return the instance bound to the loaded library
	 * @throws LicenseException if the library fails the integrity check
	 */
	public static OLicense load(final File thisLibraryPath) throws LicenseException {
		// The XP build is a separate file; System.mapLibraryName turns the base name into the
		// platform's file name.
		final String libName = isWindowsXp() ? "ol_xp" : "ol";
		final File file = new File(thisLibraryPath, System.mapLibraryName(libName));
		// The constructor checks the file's hash before System.load runs, so a file that fails is
		// never loaded; if it throws, instance keeps its previous value.
		instance = new OLicense(file);
		// An UnsatisfiedLinkError here leaves instance set to a verified but unlinked object,
		// which initialize then replaces.
		System.load(file.getAbsolutePath());
		return instance;
	}
	
	/**
	 * Loads the library from the given folder. If it is missing, fails the integrity check or
	 * cannot be linked, the instance refuses every licence request with that error.
	 */
	public static void initialize(final File libraryDir) {
		try {
			load(libraryDir);
		} catch (final LicenseException e) {
			log.error("Online licensing is unavailable", e);
			instance = new OLicense(e);
		} catch (final UnsatisfiedLinkError e) {
			log.error("Online licensing is unavailable", e);
			// The link error is wrapped so that callers see a LicenseException, as with any other
			// load failure.
			instance = new OLicense(new LicenseException("Integrity check failed (link)", e));
		}
	}
	
	/**
	 * Returns null until load or initialize has run.
	 */
	public static OLicense getInstance() {
		return instance;
	}
	
	public static OLicense a() {
		// Same result as getInstance.
		return getInstance();
	}
	
	private static boolean isWindowsXp() {
		return DesktopUtils.isWindows() && !DesktopUtils.isWindowsVistaOrLater();
	}
	
	/**
	 * The library file that verifyIntegrity hashes; null in a refusing instance.
	 */
	private final File licenseFile;
	/**
	 * Status text from the library after the last attemptCheck; acquire reports it as lastError
	 * when a lock fails.
	 */
	private volatile String cachedLicense;
	/**
	 * True while attemptCheck is looping; tryDeactivate waits on it and selfDeactivate backs off.
	 */
	private volatile boolean checking = false;
	/**
	 * Set by the deactivation paths; attemptCheck stops looping once it sees it.
	 */
	private volatile boolean stopRequested = false;
	
	/**
	 * Why the library is not usable, or null once it is loaded.
	 */
	private final LicenseException loadError;
	/**
	 * Message of the last failed acquire, or null after a success.
	 */
	private volatile String lastError;
	
	/**
	 * verifyIntegrity throws when the MD5 does not match, so no instance exists for a bad file.
	 */
	private OLicense(final File licenseFile) throws LicenseException {
		this.licenseFile = licenseFile;
		this.loadError = null;
		this.verifyIntegrity();
	}
	
	/**
	 * Refusing instance: every request reports loadError.
	 */
	private OLicense(final LicenseException loadError) {
		this.licenseFile = null;
		this.loadError = loadError;
	}
	
	/**
	 * The user name that licences are bound to.
	 */
	public String f() {
		return System.getProperty("user.name");
	}
	
	/**
	 * The host name, or null when the library is not usable.
	 */
	public String g() {
		return loadError == null ? getHostName() : null;
	}
	
	/**
	 * The host id.
	 */
	public String b() throws d {
		// checkLoaded turns a load failure into d; the host id may still be null.
		checkLoaded();
		return getHostId();
	}
	
	/**
	 * The machine id (UUID) in its obfuscated form.
	 */
	public String c() throws d {
		checkLoaded();
		try {
			return getObfuscatedId();
		} catch (final LicenseException e) {
			throw new d("Cannot read the machine id", e);
		}
	}
	
	/**
	 * The secondary machine id in its obfuscated form.
	 */
	public String d() throws d {
		checkLoaded();
		try {
			return getSecondaryId();
		} catch (final LicenseException e) {
			throw new d("Cannot read the secondary id", e);
		}
	}
	
	private void checkLoaded() throws d {
		if (loadError != null) {
			throw new d("Online licensing is unavailable", loadError);
		}
	}
	
	/**
	 * Node-locked licence: locks the product label for this machine's id on the server.
	 */
	public boolean acquireLicense(final String server, final int port, final String label, final int version) {
		return acquire(() -> checkRawLicense(server, port, label, version));
	}
	
	/**
	 * Locks the product label for this host on the server.
	 */
	public boolean acquireLock(final String server, final int port, final String label, final int version) {
		// The host id and host name go as attemptCheck's hostId and hostName, with the label as
		// clientHostId.
		return acquire(() -> checkHostLicense(server, port, label, getHostName(), version));
	}
	
	/**
	 * Named-user licence: locks the product label for this host and user on the server.
	 */
	public boolean acquireFeatureLicense(final String server, final int port, final String label, final String user, final int version) {
		// The clientHost passed on is "hostid;user" in lower case; see checkLicenseWithHost.
		return acquire(() -> checkLicenseWithHost(server, port, label, user, version));
	}
	
	/**
	 * Named-user licence of a working group: locks the product label for the user on the server.
	 */
	public boolean checkFeatureLicense(final String server, final int port, final String label, final String user, final int version) {
		// Same path as acquireLock, but the user name takes the host name's place.
		return acquire(() -> checkHostLicense(server, port, label, user, version));
	}
	
	/**
	 * Lets acquire wrap every kind of check in the same error handling.
	 */
	private interface LockRequest {
		boolean run() throws LicenseException;
	}
	
	/**
	 * Refuses with the load error when the library is not usable; a failed lock keeps the library's
	 * status text as the last error.
	 */
	private boolean acquire(final LockRequest request) {
		if (loadError != null) {
			lastError = loadError.getMessage();
			return false;
		}
		try {
			// Cleared first so that a success leaves no stale message; an unknown lock result
			// escapes as IllegalArgumentException with lastError still null.
			lastError = null;
			final boolean locked = request.run();
			if (!locked) {
				// The status text that attemptCheck cached becomes the reason.
				lastError = getCachedLicense();
			}
			return locked;
		} catch (final TransmissionException e) {
			// Transmission failures become OLicenseTimeoutException and other licence errors
			// become OLicenseException; both must be unchecked, since acquire declares no
			// exceptions.
			lastError = e.getMessage();
			throw new OLicenseTimeoutException(e.getMessage(), e);
		} catch (final LicenseException e) {
			lastError = e.getMessage();
			throw new OLicenseException(e.getMessage(), e);
		}
	}
	
	public String getLastError() {
		return lastError;
	}
	
	public boolean isLocked() {
		// Short-circuits, so a refusing instance never calls the native library.
		return loadError == null && nativeCheckLocked();
	}
	
	public void releaseLock() {
		if (loadError == null) {
			tryDeactivate();
		}
	}
	
	/**
	 * Keeps a held lock active; false when it is not.
	 */
	public boolean refresh() {
		// Waits about five seconds at most for the activation; see retryActivate.
		return loadError != null ? false : ensureActive();
	}
	
	/**
	 * Asks the server to release this machine's activation.
	 */
	public void requestDeactivation() {
		if (loadError != null) {
			throw new UnsupportedOperationException("Online licensing is unavailable: " + loadError.getMessage());
		}
		// selfDeactivate still throws on Windows XP, and does nothing while a check runs.
		selfDeactivate();
	}
	
	public String getObfuscatedId() throws LicenseException {
		return HostIdObfuscator.getObfuscatedId(nativeGetRawId());
	}
	
	public String getSecondaryId() throws LicenseException {
		return HostIdObfuscator.getObfuscatedIdWithIndex(nativeGetSecondaryId(), 2);
	}
	
	public String getTertiaryId() throws LicenseException {
		return HostIdObfuscator.getObfuscatedIdWithIndex(getHostName(), 3);
	}
	
	public synchronized String getCachedLicense() {
		return cachedLicense;
	}
	
	public String getHostId() {
		final String id = nativeGetHostId();
		// An empty native result becomes null, so callers only test for null.
		return (id == null || id.isEmpty()) ? null : id;
	}
	
	public String getHostName() {
		final String name = nativeGetHostName();
		return (name == null || name.isEmpty()) ? null : name;
	}
	
	public boolean checkHostLicense(final String licenseServer, final int port, final String hostId, final String clientHostname, final int version) throws LicenseException {
		return attemptCheck(licenseServer, port, hostId, null, getHostId(), clientHostname, version);
	}
	
	public boolean checkRawLicense(final String licenseServer, final int port, final String hostId, final int version) throws LicenseException {
		return attemptCheck(licenseServer, port, hostId, getObfuscatedId(), null, null, version);
	}
	
	public boolean checkLicenseWithHost(final String licenseServer, final int port, final String hostId, final String hostname, final int version) throws LicenseException {
		// The host id and hostname must both be non-null, since each is lower-cased; host id
		// "PC01" and hostname "Ann" give "pc01;ann".
		final String clientHost = getHostId().toLowerCase() + ';' + hostname.toLowerCase();
		return attemptCheck(licenseServer, port, hostId, clientHost, null, null, version);
	}
	
	public boolean ensureActive() {
		// At most five waits of at least one second each, about five seconds plus the time of the
		// native calls.
		return retryActivate(5, 1000);
	}
	
	public boolean tryDeactivate() {
		this.stopRequested = true; // tell other methods to back off
		// While a check is in flight, waits once for at least 4 s for attemptCheck to see
		// stopRequested and finish; if it is still running, returns false with stopRequested left
		// true, so later checks skip their loop until deactivate resets it.
		if (checking) {
			sleepAtLeast(4000);
			if (checking) {
				return false; // timeout
			}
		}
		deactivate();
		return true;
	}
	
	public void deactivate() {
		this.stopRequested = true; // tell other methods to back off
		nativeDeactivate();
		this.stopRequested = false; // allow future operations to proceed
	}
	
	public void selfDeactivate() {
		if (isWindowsXp()) {
			throw new UnsupportedOperationException("OL self-deactivation is not available on Windows XP and earlier");
		}
		
		// Does nothing while a check runs or a deactivation is under way.
		if (!checking && !stopRequested) {
			nativeSelfDeactivate();
		}
	}
	
	
	private boolean attemptCheck(final String licenseServer, final int port, final String clientHostId, final String clientHost, final String hostId, final String hostName, final int version) throws LicenseException {
		// The library file is hashed again on every check, not only when it is loaded.
		this.verifyIntegrity();
		
		boolean isLocked = false;
		String licenseInfo = null;
		int attemptCount = 0;
		
		// The host id and name are lower-cased before the native lock; the label and clientHost
		// are passed as given.
		final String hostIdLower = hostId == null ? null : hostId.toLowerCase();
		final String hostNameLower = hostName == null ? null : hostName.toLowerCase();
		
		checking = true;
		// At most two attempts; the loop also ends once a lock succeeds or stopRequested is set.
		// Each attempt may make a second lock call below, so there are up to four lock calls in
		// all.
		while (!stopRequested && !isLocked && ++attemptCount <= 2) {
			final int lockResult = lockNativeForMode(licenseServer, port, hostIdLower, hostNameLower, clientHost, clientHostId, version);
			isLocked = handleLockResult(lockResult);
			licenseInfo = nativeGetLicenseInfo();
			
			try {
				final LicenseStatus status = LicenseStatus.fromName(licenseInfo);
				
				// When the first call did not lock and the status is of kind OlServer, one more
				// lock goes through lockNative instead of the mode-selected call. For example,
				// result 2 with no local lock gives false; an OlServer status then triggers
				// lockNative, and a result of 0 ends the loop after one attempt.
				if (!isLocked && isServerUnreachable(status)) {
					final int retryCode = lockNative(licenseServer, port, hostIdLower, hostNameLower, clientHost, clientHostId, version);
					isLocked = handleLockResult(retryCode);
					// The status text is read again only after a success or codes 705, 706 or 709;
					// otherwise the text from the first call is kept.
					if (isLocked || isRetryableError(status)) {
						licenseInfo = nativeGetLicenseInfo();
					}
				}
			} catch (final LicenseStatusException e) {
				// the status could not be parsed; keep the result of this attempt
			}
			
			if (stopRequested) {
				break;
			}
		}
		checking = false;
		
		// licenseInfo is null only when no attempt ran or the library returned null; in that case
		// the status is read afresh.
		cachedLicense = licenseInfo != null ? licenseInfo : nativeGetLicenseInfo();
		return isLocked;
	}
	
	private boolean isServerUnreachable(final LicenseStatus status) {
		// True only for statuses of kind OlServer, which trigger the fallback lock in
		// attemptCheck.
		switch (status.getKind()) {
			case OlServer:
				return true;
			default:
				return false;
		}
	}
	
	private boolean isRetryableError(final LicenseStatus status) {
		// Only these three codes make attemptCheck keep the status text from after the fallback
		// call.
		switch (status.getCode()) {
			case 705:
			case 706:
			case 709:
				return true;
			default:
				return false;
		}
	}
	
	
	/**
	 * Translate OL native lock result into an appropriate piece of program state. Throws if the result is an error
	 * state. Returns true if the result indicates a successful lock.
	 */
	private boolean handleLockResult(final int lockResult) throws LicenseException {
		boolean isLocked = false;
		
		switch (lockResult) {
			case 0: // LOCKED
				isLocked = true;
				break;
				
			case 1: // INSUFFICIENT_MEMORY
				throw new LicenseException("Memory error while locking license");
				
			case 2: // TRANSMISSION_FAILED
				// A failed transmission is an error only when the library still reports a local
				// lock; otherwise the attempt counts as not locked and the loop may retry.
				final boolean aLocalCompareSucceeded = nativeCheckLocked();
				if (aLocalCompareSucceeded) {
					throw new TransmissionException("Transmission error while locking license");
				}
				break;
				
			default:
				// Any result other than 0, 1 or 2 is rejected.
				throw new IllegalArgumentException("Unknown OL lock result");
		}
		
		return isLocked;
	}
	
	private boolean retryActivate(final int tries, final long tryMinTimeMillis) {
		// Polls until active, stopping early when it is active or when nativeCheckLocked reports
		// no lock, since waiting cannot help then. With tries 5 it sleeps at most five times and
		// calls nativeIsActive at most six times.
		boolean isActive = nativeIsActive();
		for (int i = 0; i < tries; ++i) {
			if (isActive) {
				break;
			}
			if (!nativeCheckLocked()) {
				break;
			}
			
			sleepAtLeast(tryMinTimeMillis);
			
			isActive = nativeIsActive();
		}
		return isActive;
	}
	
	private void verifyIntegrity() throws LicenseException {
		try {
			final String libName;
			final byte[] expectedHash;
			
			// The expected MD5 is chosen by operating system, architecture and XP; any
			// architecture other than AMD64 counts as 32-bit, and platforms other than Windows and
			// Linux fail. libName only labels the error message.
			if (Platform.isWindows()) {
				if (Architecture.detect() == Architecture.AMD64) {
					if (isWindowsXp()) {
						expectedHash = KeyMaterial.keyPartD;
						libName = "win64_xp";
					} else {
						expectedHash = KeyMaterial.keyPartC;
						libName = "win64";
					}
				} else /* 32-bit */ {
					if (isWindowsXp()) {
						expectedHash = KeyMaterial.keyPartB;
						libName = "win32_xp";
					} else {
						expectedHash = KeyMaterial.keyPartA;
						libName = "win32";
					}
				}
				
			} else if (Platform.isLinux()) {
				if (Architecture.detect() == Architecture.AMD64) {
					expectedHash = KeyMaterial.keyPartF;
					libName = "linux64";
				} else /* 32-bit */ {
					expectedHash = KeyMaterial.keyPartE;
					libName = "linux32";
				}
				
			} else /* platform is unsupported */ {
				throw new LicenseException("Integrity check failed (unknown)");
			}

			final byte[] realHash = md5Of(this.licenseFile);
			if (!Arrays.equals(realHash, expectedHash)) {
				throw new LicenseException("Integrity check failed (" + libName + ")");
			}
			
		} catch (final NoSuchAlgorithmException e) {
			// A hash or read failure also counts as a failed integrity check.
			throw new LicenseException("Integrity check failed", e);
		} catch (final IOException e) {
			throw new LicenseException("Integrity check failed", e);
		}
	}
	
	
	/*
	 * Native methods
	 */
	
	private static native int OL1(String serverName, int serverPort,
			String hostId, String hostName, String clientHost,
			String clientHostId, int version);
	
	private static native boolean OL2();
	
	private static native String OL3();
	
	private static native boolean OL4();
	
	private static native void OL5();
	
	private static native String OL6();
	
	private static native String OL7();
	
	private static native int OL10(String serverName, int serverPort,
			String hostId, String hostName, String clientHost,
			String clientHostId, int version);
	
	private static native int OL11(String serverName, int serverPort,
			String hostId, String hostName, String clientHost,
			String clientHostId, int version);
	
	private static native String OL12();
	
	private static native void OL13();
	
	private static native String OL15();
}
