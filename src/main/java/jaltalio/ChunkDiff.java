/*
 * Gives a diff as two lists of chunks, one for each compared string.
 */
package jaltalio;

import java.util.List;

public interface ChunkDiff {

    List getSourceChunks();

    List getTargetChunks();

}
