/*
 * Groups three item references. The fields are package-visible and not final, so code in this
 * package may replace them.
 */
package jaltalio;

public class ItemTriple {
	ItemRef first;
	ItemRef second;
	ItemRef third;
	
	public ItemTriple(ItemRef first, ItemRef second, ItemRef third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	public ItemRef getFirst() {
		return first;
	}
	
	public ItemRef getSecond() {
		return second;
	}
	
	public ItemRef getThird() {
		return third;
	}
}
