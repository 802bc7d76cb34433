/*
 * Localized message bundle whose declared keys are the names of the ComplexMessageKey constants
 * and whose inherited key set is narrowed before being returned.
 */
package com.garravik.product.simmerge.l10n.messages;

import com.garravik.component.l10n.messages.AbstractMessages;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

public class ComplexMessages extends AbstractMessages {
	public ComplexMessages(Locale locale) {
		super(locale);
	}

	/**
	 * Copies each constant's name() into a fresh set; enum names are unique, so the set's size
	 * equals the constant count.
	 */
	protected Set getDeclaredKeys() {
		Set set = new HashSet();
		ComplexMessageKey[] keys = ComplexMessageKey.values();
		int count = keys.length;

		for (int i = 0; i < count; ++i) {
			ComplexMessageKey key = keys[i];
			set.add(key.name());
		}

		return set;
	}

	public String getBundleName() {
		return ComplexMessages.class.getCanonicalName();
	}

	// only keys without a '.' belong to this bundle
	@Override
	protected Set getKeys() {
		return super.getKeys().stream().filter(s -> s.indexOf('.') == -1).collect(Collectors.toSet());
	}

	public static void main(String[] args) {
	}
}
