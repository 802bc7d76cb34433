package jaltalio;

import org.apache.log4j.Logger;

public abstract class EditDistance {

  private static final Logger logger = Logger.getLogger(EditDistance.class);

  /**
   * Alignment operations:
   * M match
   * R eRror(deletion)
   * I Insertion
   */
  protected char[] operations;
  protected char[] sourceAligned;
  protected char[] targetAligned;

  /*
   Table for tabulating the cost of each edit
   */
  protected int[][] costs;

  /*
   Move taken into each cell: 1 up (deletion), 2 left (insertion), 3 up-left (match)
   */
  protected int[][] moves;
  /**
   * Shared memo of similarity scores, filled by similarity for each string pair it is asked about.
   */
  static PairTable cache = new PairTable();

  public static float similarity(String a, String b) {
    Float v = (Float) cache.get(a, b);
    if (v == null) {
      // A miss computes and stores the score, so repeated calls for the same pair skip the
      // edit-distance work.
      v = computeSimilarity(a, b);
      cache.put(a, b, v);
    }
    return v;
  }

  /**
   * Similarity from the edit distance, switching to words and then lines for long strings.
   **/

  private static float computeSimilarity(String key, String target) {
    float score;
    float almost = 1.0f - 1E-6f;
    // Equal strings return 1 up front, which also covers two empty strings before any division by
    // a zero length.
    if (key.equals(target)) { // exact match
      score = 1.0f;
    }
    else if (DiffUtil.withinLimit(key.length(), target.length())) {
      int length = Math.max(key.length(), target.length());
      int ed = CodePointEditDistance.computeSimilarity(key, target);
      // The distance is normalized by the longer length; for example, "kitten" and "sitting"
      // differ by 3 over 7, giving about 0.571.
      score = 1.0f - (float) ed / (float) length;
    } else {
      logger.info("Switched to word-based Edit Distance.");
      String[] k = TokenEditDistance.tokenize(key);
      String[] t = TokenEditDistance.tokenize(target);
      if (DiffUtil.withinLimit(k.length, t.length)) {
        int length = Math.max(k.length, t.length);
        int ed = TokenEditDistance.tokenDistance(k, t);
        score = 1.0f - (float) ed / (float) length;
        // Tokenizing trims whitespace, so strings that differ only in spacing can have a token
        // distance of 0; almost keeps such pairs just below an exact match.
        if (score == 1.0f && !key.equals(target)) {
          score = almost;
        }
      } else {
        logger.info("Switched to line-based Edit Distance.");
        k = TokenEditDistance.splitLines(key);
        t = TokenEditDistance.splitLines(target);
        if (DiffUtil.withinLimit(k.length, t.length)) {
          int length = Math.max(k.length, t.length);
          int ed = TokenEditDistance.tokenDistance(k, t);
          score = 1.0f - (float) ed / (float) length;
          if (score == 1.0f && !key.equals(target)) {
            score = almost;
          }
        } else {
          logger.warn("Strings are too long to compare using Edit Distance.");
          // Beyond even the line limit, only exact equality counts.
          score = (key.equals(target) ? 1.0f : 0.0f);
        }
      }
    }
    return score;

  }

  /**
   * Returns the smallest of the three costs and records its move code in opResult: 1 for deletion,
   * 2 for insertion, 3 for diagonal. Ties favour deletion, then insertion.
   */
  protected int pickMinimum(int cdel, int cins, int csub, EditOp opResult) {
    /* Prefers the deletion, then the insertion, in case of a tie */

    if ((cdel <= cins) && (cdel <= csub)) { opResult.setOp(1); return cdel; }
    else if ((cins <= cdel) && (cins <= csub)) { opResult.setOp(2); return cins; }
    else { opResult.setOp(3); return csub; }
  }

  private char[] computeOperations() {
    fillTables();
    return traceOperations();
  }

  abstract boolean equalAt(int s, int t);

  abstract int sourceLength();

  abstract int targetLength();

  private void fillTables() {
    int sourceL = sourceLength();
    int targetL = targetLength();
    // Row 0 and column 0 hold the cost of building a prefix from nothing. The column loop runs
    // second, so moves[0][0] ends as 2, which traceOperations never reads because it stops at
    // (0,0).
    costs = new int[sourceL + 1][];
    moves = new int[sourceL + 1][];

    //Initial setup, when either string is empty
    for (int i = 0; i <= sourceL; ++i) {
      costs[i] = new int[targetL + 1];
      moves[i] = new int[targetL + 1];
      costs[i][0] = i;
      moves[i][0] = 1;
    }
    for (int i = 0; i < targetL + 1; ++i) {
      costs[0][i] = i;
      moves[0][i] = 2;
    }

    //Here is the dyamic programising table fill
    for (int i = 1; i <= sourceL; ++i) {
      for (int j = 1; j <= targetL; ++j) {
        // A fresh EditOp for each cell carries the chosen move back from pickMinimum.
        EditOp eo = new EditOp(this);
        int cost = (equalAt(i - 1, j - 1) ? 0 : 1);
        costs[i][j] = pickMinimum(costs[i - 1][j] + 1, //deletion --> preference
            costs[i][j - 1] + 1, //insertion
            costs[i - 1][j - 1] + cost,
            eo
            );
        moves[i][j] = eo.op;
      }
    }

  }

  /**
   * Walks the moves back from the bottom-right cell, prepending one operation per step, so the
   * result reads left to right. Substitutions and matches both come out as M.
   */
  private char[] traceOperations() {
    StringBuilder ops = new StringBuilder();
    int i = sourceLength();
    int j = targetLength();
    while (i > 0 || j > 0) {
      switch (moves[i][j]) {
        case 1:
          ops.insert(0, 'R');
          i--;
          break;
        case 2:
          ops.insert(0, 'I');
          j--;
          break;
        case 3:
          ops.insert(0, 'M');
          i--;
          j--;
          break;
        default:
      }
    }
    return ops.toString().toCharArray();
  }


  public char[] getSourceAligned() {
    if (sourceAligned == null)
      buildAligned();
    return sourceAligned;
  }

  public char[] getTargetAligned() {
    if (targetAligned == null)
      buildAligned();
    return targetAligned;
  }

  private void buildAligned() {
    char[] ops = getOperations();
    String tempsource = "";
    String temptarget = "";
    int insCount = 0;
    int delCount = 0;
    for (int p = 0; p < ops.length; p++) {
      char op = ops[p];
      if (op == 'I') {
        temptarget += 'I';
        insCount++;
      } else if (op == 'R') {
        tempsource += 'R';
        delCount++;
      } else if (op == 'M') {
        // Before position p, p - insCount operations consumed a source item and p - delCount
        // consumed a target item, which gives the indices of this M pair. (char) 85 is 'U' when
        // the items are equal, and (char) 67 is 'C' otherwise.
        int matchStatus = (equalAt (p - insCount, p - delCount) ? 85 : 67);
        tempsource += (char) matchStatus;
        temptarget += (char) matchStatus;
      }
    }

    sourceAligned = tempsource.toCharArray();
    targetAligned = temptarget.toCharArray();

  }

  private char[] getOperations() {

    if (operations == null)
      operations = computeOperations();

    return operations;
  }

}
