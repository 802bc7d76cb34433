/*
 * Diffs two strings with the Myers algorithm and reports the result as a chunk list for each side.
 * Items are either single characters or the texts of caller-supplied chunks. computeDiff runs on
 * the first chunk request, walks the path from its end and labels each span U, C, R or I. When
 * input chunks exist, it maps item indices back to string offsets through them; its result then
 * replaces those input chunk lists.
 */
package jaltalio;

import difflib.myers.DifferentiationFailedException;
import difflib.myers.MyersDiff;
import difflib.myers.PathNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class MyersChunkDiff implements ChunkDiff {

  private static final Logger logger = Logger.getLogger(MyersChunkDiff.class);
  protected Object[] sourceItems;
  protected Object[] targetItems;
  protected List sourceChunks;
  protected List targetChunks;
  private boolean computed;

  /**
   * Character mode: the chunk lists stay null, so the mapping helpers treat item indices as string
   * offsets.
   */
  public MyersChunkDiff(String source, String target) {
    sourceItems = toCharacters(source);
    targetItems = toCharacters(target);
    sourceChunks = null;
    targetChunks = null;
    computed = false;
  }

  /**
   * Chunk mode: each item is the text of one input chunk, and the chunk lists map item indices to
   * offsets until computeDiff replaces them.
   */
  public MyersChunkDiff(String s, String t, List s2, List t2) {
    sourceChunks = s2;
    targetChunks = t2;
    sourceItems = DiffUtil.textForChunks(s, sourceChunks);
    targetItems = DiffUtil.textForChunks(t, targetChunks);
    computed = false;
  }

  /**
   * Walks the Myers diff path backwards and builds the source and target chunk lists,
   * mapping item positions back to string positions when the items are chunks.
   */
  private void computeDiff(Object[] sequence1, Object[] sequence2) throws DifferentiationFailedException {

    PathNode path = new MyersDiff().buildPath(Arrays.asList(sequence1), Arrays.asList(sequence2));

    List d1 = new ArrayList();
    List d2 = new ArrayList();
    // Stops when there is no earlier node or the earlier node has a negative j.
    while (path != null && path.prev != null && path.prev.j >= 0) {

      PathNode prevHole = path.prev;

      // A snake is a run of equal items, so the matching span on each side is marked U.
      if (path.isSnake()) {

        int deleted = prevHole.i;
        int inserted = path.i;
        DiffChunk s1 = new DiffChunk(mapSourceStart(deleted), mapSourceLength(deleted, inserted));
        deleted = prevHole.j;
        inserted = path.j;
        DiffChunk s2 = new DiffChunk(mapTargetStart(deleted), mapTargetLength(deleted, inserted));
        s1.setStatus('U');
        s2.setStatus('U');
        d1.add(0, s1);
        d2.add(0, s2);

      } else {

        int pdLength = path.i - prevHole.i;
        int pinLength = path.j - prevHole.j;
        int pml = Math.min(pdLength, pinLength);
        int pd = pdLength - pml;
        int pin = pinLength - pml;
        if (pd > 0) {
          int deleted = prevHole.i + pml;
          DiffChunk s1 = new DiffChunk(mapSourceStart(deleted), mapSourceLength(deleted, deleted + pd));
          s1.setStatus('R');
          d1.add(0, s1);
        }
        if (pin > 0) {
          int inserted = prevHole.j + pml;
          DiffChunk s2 = new DiffChunk(mapTargetStart(inserted), mapTargetLength(inserted, inserted + pin));
          s2.setStatus('I');
          d2.add(0, s2);
        }
        if (pml > 0) {
          int deleted = prevHole.i;
          DiffChunk s1 = new DiffChunk(mapSourceStart(deleted), mapSourceLength(deleted, deleted + pml));
          int inserted = prevHole.j;
          DiffChunk s2 = new DiffChunk(mapTargetStart(inserted), mapTargetLength(inserted, inserted + pml));
          s1.setStatus('C');
          s2.setStatus('C');
          d1.add(0, s1);
          d2.add(0, s2);
        }
      }

      path = prevHole;

    }

    // Assigned only after the walk, because the mapping helpers still need the input chunk lists
    // during it.
    sourceChunks = d1;
    targetChunks = d2;
    computed = true;
  }

  private Character[] toCharacters(String s) {
    if (s == null)
      return null;

    int size = s.length();
    Character[] ret = new Character[size];
    for (int i = 0; i < size; i++) {
      ret[i] = s.charAt(i);
    }
    return ret;
  }

  public List getSourceChunks() {
    // If the diff fails, the error is logged, computed stays false and the field is returned as it
    // is: null in character mode, the input chunks in chunk mode. The next call tries again.
    if (!computed)

      try {
        computeDiff(sourceItems, targetItems);
      } catch (DifferentiationFailedException e) {
        logger.error(e);
      }
    return sourceChunks;
  }

  public List getTargetChunks() {
    if (!computed) {

      try {
        computeDiff(sourceItems, targetItems);
      } catch (DifferentiationFailedException e) {
        logger.error(e);
      }
    }

    return targetChunks;
  }

  private int mapSourceStart(int i) {
    if (sourceChunks == null) {
      return i;
    } else {
      return ((DiffChunk) sourceChunks.get(i)).getStart();
    }
  }

  private int mapTargetStart(int i) {
    if (targetChunks == null) {
      return i;
    } else {
      return ((DiffChunk) targetChunks.get(i)).getStart();
    }
  }

  /**
   * Sums the lengths of chunks start through stop - 1; for example, chunks of length 3, 1 and 4
   * over items 0 to 3 give 8.
   */
  private int mapSourceLength(int start, int stop) {
    if (sourceChunks == null) {
      return stop - start;
    } else {
      int sum = 0;
      for (int c = start; c < stop; c++) {
        DiffChunk chunk = (DiffChunk) sourceChunks.get(c);
        int cl = chunk.getLength();
        sum += cl;
      }
      return sum;
    }
  }

  private int mapTargetLength(int start, int stop) {
    if (targetChunks == null) {
      return stop - start;
    } else {
      int sum = 0;
      for (int c = start; c < stop; c++) {
        DiffChunk chunk = (DiffChunk) targetChunks.get(c);
        int cl = chunk.getLength();
        sum += cl;
      }
      return sum;
    }
  }

}
