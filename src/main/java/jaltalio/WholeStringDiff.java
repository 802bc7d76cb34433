/*
 * Reports each string as a single chunk covering all of it, marked 'C'; both lists are fixed
 * singleton lists.
 */
package jaltalio;

import java.util.Collections;
import java.util.List;

class WholeStringDiff implements ChunkDiff {

    private List d1;
    private List d2;

    public WholeStringDiff(String a, String b) {
        d1 = Collections.singletonList(wholeChunk(a));
        d2 = Collections.singletonList(wholeChunk(b));
    }

    private DiffChunk wholeChunk(String s) {
        DiffChunk dc = new DiffChunk(0, s.length());
        dc.setStatus('C');
        return dc;
    }

    public List getSourceChunks() {
        return d1;
    }

    public List getTargetChunks() {
        return d2;
    }
}
