/*
 * Two-key map: each call wraps the ordered pair in a new key, so (a, b) and (b, a) are separate
 * entries.
 */
package jaltalio;

import java.util.HashMap;
import java.util.Map;

public class PairTable {
    Map entries = new HashMap();

    public void put(Object k1, Object k2, Object val) {
	PairKey pair = new PairKey(this, k1, k2);
	entries.put(pair, val);
    }

    public Object get(Object k1, Object k2) {
	PairKey pair = new PairKey(this, k1, k2);
	return entries.get(pair);
    }
}
