package com.garravik.product.simmerge.l10n.messages;

import com.garravik.component.l10n.messages.AbstractMessages;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Messages extends AbstractMessages {
	/** Label of the model workspace node of the difference tree. */
	public static final MessageKey MODEL_WORKSPACE_LABEL = MessageKey.workspacediff_model_workspace_variable_element_label;

	/** Label of the base workspace node of the difference tree. */
	public static final MessageKey BASE_WORKSPACE_LABEL = MessageKey.workspacediff_base_workspace_variable_element_label;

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
