package com.garravik.module.licensing.olicense;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The status the licence library reports after a lock attempt, in the form
 * {@code <kind> <code>[: <text>]}; the kind tells which side reported it.
 */
public final class LicenseStatus {

	public enum Kind {
		/** Reported by the licence client library. */
		OlClient,
		/** Reported by, or about, the licence server. */
		OlServer
	}

	/**
	 * Example: "OlServer: 709: busy" gives kind OlServer, code 709 and text "busy", while
	 * "OlClient 12" gives a null text. DOTALL lets the text span several lines.
	 */
	private static final Pattern STATUS = Pattern.compile("\\s*(\\w+)[\\s:]+(\\d+)(?::\\s*(.*))?", Pattern.DOTALL);

	private final Kind kind;
	private final int code;
	private final String text;

	public static LicenseStatus fromName(final String name) throws LicenseStatusException {
		if (name == null) {
			throw new LicenseStatusException("No license status");
		}
		final Matcher m = STATUS.matcher(name);
		if (!m.matches()) {
			throw new LicenseStatusException("Unknown license status: " + name);
		}
		try {
			// valueOf is case-sensitive and parseInt throws on values beyond int range. Both throw
			// IllegalArgumentException or a subclass, which is reported as an unknown status.
			return new LicenseStatus(Kind.valueOf(m.group(1)), Integer.parseInt(m.group(2)), m.group(3));
		} catch (final IllegalArgumentException e) {
			throw new LicenseStatusException("Unknown license status: " + name);
		}
	}

	private LicenseStatus(final Kind kind, final int code, final String text) {
		this.kind = kind;
		this.code = code;
		this.text = text;
	}

	public Kind getKind() {
		return kind;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
