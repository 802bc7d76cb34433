/*
 * Decides once, then caches, whether restricted mode applies. A system counts as Japanese if the
 * UI language, the JVM default locale or the license email's domain points to Japan. A
 * non-Japanese system is restricted. A Japanese one is restricted only if one of its credentials
 * hashes to an entry in knownHashes. Any match in otherHashes lifts the restriction. The
 * credentials are the lower-cased license key and email, the host id and two UUIDs, each hashed
 * with salted PBKDF2 and compared as Base64 strings.
 */
package jaltalio;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Supplier;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class LocaleRestriction {

    /**
     * Stays null until the first isRestricted call; later calls return the cached value even if
     * the locale or license settings change.
     */
    private static Boolean restricted = null;
    private static final Set knownHashes = new HashSet();

    static {
        knownHashes.add("aLZxs+zu5y6OaS3Vf9HK1hKhyBtgKpABx+ZE9Vm3Au8=");
        knownHashes.add("kgH3afQa3OgT7Goy4MorCHgPxvRiNhenV/MwrNKDuK0=");
        knownHashes.add("jLZFqWieQZ1pIVl8Qe/detGxLknZ4QvXO2wtQyYnbH4=");
    }
    private static final Set otherHashes = new HashSet();

    /**
     * The suppliers run on every hash collection; the key and email are lower-cased so that case
     * never affects a match, while the ids are hashed exactly as returned.
     */
    private static final List credentialSuppliers = Arrays.asList(new Supplier[] {
            () -> toLowerCase(LicenseIds.getLicenseKey()),
            () -> toLowerCase((String) LicenseConfig.getInstance().licenseEmail.getValue()),
            LicenseIds::getHostId,
            LicenseIds::getUuid,
            LicenseIds::getSecondaryUuid});

    private static final byte[] salt = ":`kNTM@#3I92v$va%eNACF@vd\"EXV&f[".getBytes(Charset.forName("UTF-8"));

    public static boolean isRestricted() {
        if (restricted == null) {
            // Example: Japanese locale, no known hash gives (false || false) && true = false, not
            // restricted; non-Japanese gives true without hashing anything for knownHashes.
            restricted = (!isJapaneseSystem() || matchesKnownHash()) && !matchesOtherHash();
        }
        return restricted;
    }

    private static boolean isJapaneseSystem() {
        return isJapaneseLanguage() || isJapaneseLocale() || isJapaneseDomain();
    }

    private static boolean isJapaneseLanguage() {
        return Locale.JAPANESE.getLanguage().equals(LocalizedMessages.getDefaultLocale().getLanguage());
    }

    private static boolean isJapaneseLocale() {
        // Either part of the default locale is enough, so English with country JP counts as
        // Japanese.
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ||
                Locale.JAPAN.getCountry().equals(Locale.getDefault().getCountry());
    }

    private static boolean isJapaneseDomain() {
        final String licenseEmail = (String) LicenseConfig.getInstance().licenseEmail.getValue();
        // Locale.ENGLISH keeps lower-casing independent of the default locale; a missing email
        // counts as not Japanese.
        return (licenseEmail != null) && licenseEmail.toLowerCase(Locale.ENGLISH).endsWith(".jp");
    }

    private static boolean matchesKnownHash() {
        // Rehashes every credential with 10000 PBKDF2 iterations each, which is slow; the cache in
        // isRestricted keeps this from repeating.
        return collectCredentialHashes().stream().anyMatch(knownHashes::contains);
    }

    private static boolean matchesOtherHash() {
        return collectCredentialHashes().stream().anyMatch(otherHashes::contains);
    }

    private static String toLowerCase(final String text) {
        return text == null ? null : text.toLowerCase(Locale.ENGLISH);
    }

    private static Set collectCredentialHashes() {
        final Set result = new HashSet();
        for (final Supplier credentialSupplier : (List<Supplier>) credentialSuppliers) {
            String credential = null;
            // A supplier that throws or returns null only drops that credential, so the set may be
            // empty and then matches nothing.
            try {
                credential = (String) credentialSupplier.get();
                if (credential != null) {
                    result.add(hashCredential(credential));
                }
            } catch (final Exception e) {
                IoUtil.logError("Unable to hash system credential", e);
            }
        }
        return result;
    }

    private static final String hashCredential(final String credential)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512");
        // A 256-bit key gives 32 bytes, which Base64 turns into 44 characters ending in one '='.
        final KeySpec spec = new PBEKeySpec(credential.toCharArray(), salt, 10000, 256);
        final SecretKey key = factory.generateSecret(spec);
        final byte[] hash = key.getEncoded();
        return Base64.getEncoder().encodeToString(hash);
    }

}
