/*
 * Natural-order comparison whose non-numeric chunks are ordered by an ICU Collator instead of
 * String.compareTo, while digit runs still use the inherited numeric comparison.
 */
package jaltalio;

import com.ibm.icu.text.Collator;

public class CollatorComparator extends NaturalOrderComparator {
	private final Collator collator;
	
	public CollatorComparator() {
		this(Collator.getInstance());
	}
	
	public CollatorComparator(Collator collator) {
		this.collator = collator;
	}
	
	@Override
	protected int compareText(String a, String b) {
		return this.collator.compare(a, b);
	}
	
}
