/*
 * Scores two configuration set entries: 80% from comparing their config sets and 20% from node
 * similarity with Name excluded. Entries of different classes score 0. Non-entries fall back to
 * GenericNodeScorer after a warning.
 */
package jaltalio;

import java.util.Arrays;
import java.util.HashSet;

class ConfigSetSimilarity extends BlockComparatorBase implements Scorer {

	@Override
	public float score(Element2 left, Element2 right) {
		if (!(left instanceof ConfigSetEntry && right instanceof ConfigSetEntry)) {
			SystemComparator2.log
					.warn("Expected Simulink.ConfigSet or Simulink.ConfigSetRef elements but found: "
							+ " First: "
							+ left.getTypeName()
							+ " Second: "
							+ right.getTypeName());
			return new GenericNodeScorer().score(left, right);
		}

		ConfigSetEntry leftConfig = (ConfigSetEntry) left;
		ConfigSetEntry rightConfig = (ConfigSetEntry) right;
		if (!sameClass(leftConfig, rightConfig)) {
			//cannot compare config set and config set reference
			return 0.0f;
		}

		// Example: a value score of 1.0 and an attribute score of 0.5 give 0.8 + 0.1 = 0.9.
		float value = 0.8f * compareValues(leftConfig.getConfigSet(), rightConfig.getConfigSet());
		
		//do not check the name of the configuration set
		float attr = 0.2f * nodeSimilarityExcluding(leftConfig, rightConfig, new HashSet(Arrays.asList(new String[]{"Name"})));
		
		return value + attr;
	}

	/**
	 * Compares exact runtime classes, so a subclass never matches its superclass.
	 */
	private boolean sameClass(ConfigSetEntry left, ConfigSetEntry right) {
		return left.getClass().equals(right.getClass());
	}

}
