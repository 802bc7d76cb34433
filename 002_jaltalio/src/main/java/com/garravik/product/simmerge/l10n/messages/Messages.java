package com.garravik.product.simmerge.l10n.messages;

import com.garravik.component.l10n.messages.AbstractMessages;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Messages extends AbstractMessages {
	public Messages(Locale locale) {
		super(locale);
	}

	/**
	 * Every MessageKey constant name is a declared key. Unlike ComplexMessages, getKeys is not
	 * filtered here.
	 */
	protected Set getDeclaredKeys() {
		Set set = new HashSet();
		MessageKey[] keys = MessageKey.values();
		int count = keys.length;

		for (int i = 0; i < count; ++i) {
			MessageKey key = keys[i];
			set.add(key.name());
		}

		return set;
	}

	public String getBundleName() {
		return Messages.class.getCanonicalName();
	}

	public static void main(String[] args) {
	}
}
