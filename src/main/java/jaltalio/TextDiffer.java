/*
 * Turns two strings into a pair of HTML fragments showing their character differences. DiffUtil
 * produces a chunk list for each side, and computeDiff can trim both strings to a window around
 * the first change. toHtmlFragment wraps each chunk in a span whose CSS class follows its status
 * letter. When trimming, the chunk lists are rebuilt so their offsets index the trimmed strings,
 * including the added "..." markers.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TextDiffer
{
  private static final Logger LOG = Logger.getLogger(TextDiffer.class);

  public static DiffPair diffHtml(String str1, String str2, boolean abbreviate,
      int maxChars)
  {
    DiffPair result = null;
    // Null inputs are treated as empty strings; any exception during diffing is logged and yields
    // a null result.
    if(str1 == null)
      str1 = new String();
    if(str2 == null)
      str2 = new String();
    try {
      ChunkDiff chunks = DiffUtil.diff(str1, str2);
      result = computeDiff(chunks, str1, str2, abbreviate, maxChars);
    } catch(Exception ex) {
      LOG.error("Unexpected error found while computing string diff for HTML report.", ex);
    }
    return result;
  }

  private static DiffPair computeDiff(ChunkDiff chunks, String str1, String str2,
      boolean abbreviate, int maxChars)
  {
    List<DiffChunk> chunks1 = chunks.getSourceChunks();
    List<DiffChunk> chunks2 = chunks.getTargetChunks();

    int len1 = str1.length();
    int len2 = str2.length();
    // Trimming happens only when abbreviate is on and at least one side is longer than maxChars.
    if(abbreviate && (len1 > maxChars || len2 > maxChars)) {
      // Find the first changed group of characters
      int a = 0;
      int b = 0;
      // The unchanged ('U') chunks of both sides are walked in step, advancing whichever ends
      // earlier, until either side reaches a non-U chunk.
      while(a < chunks1.size() && b < chunks2.size() &&
          chunks1.get(a).getStatus() == 'U' && chunks2.get(b).getStatus() == 'U')
      {
        int start1 = chunks1.get(a).getStart() + chunks1.get(a).getLength();
        int start2 = chunks2.get(b).getStart() + chunks2.get(b).getLength();
        if(start1 == start2) {
          a++;
          b++;
        } else if(start1 < start2) {
          a++;
        } else {
          b++;
        }
      }
      // The first change is the later start of the two sides' current chunks, or 0 when both lists
      // are exhausted.
      int firstChange = 0;
      if(a < chunks1.size()) {
        firstChange = chunks1.get(a).getStart();
      }
      if(b < chunks2.size()) {
        firstChange = Math.max(firstChange, chunks2.get(b).getStart());
      }

      // Start 2 characters before the first change
      int start = Math.min(2, firstChange);
      int offset = firstChange - start;

      StringBuilder buf1 = new StringBuilder();
      StringBuilder buf2 = new StringBuilder();
      List<DiffChunk> newChunks1 = new ArrayList<DiffChunk>();
      List<DiffChunk> newChunks2 = new ArrayList<DiffChunk>();

      // Add leading ellipses if any characters were discarded
      int offset2 = 0;
      // offset > 0 implies firstChange > 2, so start is 2. One unchanged chunk of length 5 then
      // covers the "..." plus both context characters, and offset2 shifts all later positions by
      // the ellipsis width.
      if(offset > 0) {
        buf1.append("...");
        buf2.append("...");
        DiffChunk dummy = new DiffChunk(0, 2 + 3);
        dummy.setStatus('U');
        newChunks1.add(dummy);
        dummy = new DiffChunk(0, 2 + 3);
        dummy.setStatus('U');
        newChunks2.add(dummy);
        offset2 = 3;
      } else if(start > 0) {
        // Nothing was discarded, so a plain chunk covers the kept characters before the change.
        DiffChunk dummy = new DiffChunk(0, start);
        dummy.setStatus('U');
        newChunks1.add(dummy);
        dummy = new DiffChunk(0, start);
        dummy.setStatus('U');
        newChunks2.add(dummy);
      }

      // Append the truncated text
      int end1 = Math.min(offset + maxChars, len1);
      buf1.append(str1.substring(offset, end1));
      copyRanges(chunks1, newChunks1, a, offset, end1, offset2, start);
      if(end1 < len1) {
        buf1.append("...");
        // The trailing ellipsis chunk starts at 48 - (8 - 3) = 43, exactly after "..." and the 40
        // kept characters.
        DiffChunk dummy = new DiffChunk(end1 - (offset - offset2), 3);
        dummy.setStatus('U');
        newChunks1.add(dummy);
      }

      int end2 = Math.min(offset + maxChars, len2);
      buf2.append(str2.substring(offset, end2));
      copyRanges(chunks2, newChunks2, b, offset, end2, offset2, start);
      if(end2 < len2) {
        buf2.append("...");
        DiffChunk dummy = new DiffChunk(end2 - (offset - offset2), 3);
        dummy.setStatus('U');
        newChunks2.add(dummy);
      }

      str1 = buf1.toString();
      str2 = buf2.toString();
      chunks1 = newChunks1;
      chunks2 = newChunks2;
    }

    HtmlNode frag1 = toHtmlFragment(str1, chunks1);
    HtmlNode frag2 = toHtmlFragment(str2, chunks2);
    return new DiffPair(frag1, frag2);
  }

  /**
   * Copies chunks from index i that start before end, clipping each to the window and remapping
   * positions. For example, a chunk at 10 of length 5, with offset 8, delta 2 and offset2 3,
   * becomes a chunk at 5 of length 5. Clipping its start to offset + delta skips context already
   * covered by the leading chunk.
   */
  private static void copyRanges(List<DiffChunk> oldChunks,
      List<DiffChunk> newChunks, int i, int offset, int end, int offset2, int delta)
  {
    for(int j = i; j < oldChunks.size() && oldChunks.get(j).getStart() < end; j++) {
      int start = Math.max(oldChunks.get(j).getStart(), offset + delta);
      int diffEnd = Math.min(oldChunks.get(j).getStart() + oldChunks.get(j).getLength(), end);
      int diffLen = Math.min(diffEnd - start, oldChunks.get(j).getLength());
      DiffChunk dummy = new DiffChunk(start - offset + offset2, diffLen);
      dummy.setStatus(oldChunks.get(j).getStatus());
      newChunks.add(dummy);
    }
  }

  /**
   * Each chunk becomes one span, so chunk offsets must lie within the text passed in; one
   * LineBreakRules instance is shared across all chunks of a fragment.
   */
  private static HtmlNode toHtmlFragment(String text, List<DiffChunk> chunks)
  {
    NodeList frag = new NodeList();
    LineBreakRules lineBreakRules = new LineBreakRules();
    for(DiffChunk chunk : chunks) {
      int start = chunk.getStart();
      int len = chunk.getLength();
      char status = chunk.getStatus();
      frag.add(toHtmlSpan(text.substring(start, start + len), cssClass(status), lineBreakRules));
    }
    return frag;
  }

  private static Span toHtmlSpan(String str, String className,
      LineBreakRules lineBreakRules)
  {
    Span span = new Span(new TextNode(HtmlText.toHtml(str, lineBreakRules)));
    if(className != null) {
      span.setClass(className);
    }
    return span;
  }

  /**
   * These class names match the rules that HtmlReportWriter.buildHead defines; 'U' and any other
   * status map to null, giving a span with no class.
   */
  private static String cssClass(char status)
  {
    switch(status) {
    case 'C':
      return "textdiff-attr-changed";
    case 'R':
      return "textdiff-attr-deleted";
    case 'I':
      return "textdiff-attr-inserted";
    default:
      return null;
    }
  }
}
