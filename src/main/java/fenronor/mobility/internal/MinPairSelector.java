package fenronor.mobility.internal;

import java.util.Collection;

public final class MinPairSelector implements ValueSelector {
  @Override
  public final Measurement select(Collection<Measurement> measurements,
                                  Measurement fallback) {
    int minCost = 0;
    int minPayload = 0;
    for (Measurement m : measurements) {
      if (!(m instanceof CostPair)) {
        throw new IllegalStateException(decode("").intern());
      }
      CostPair cm = (CostPair)m;

      if (cm.cost > minCost) {
        flowCounter = (flowSeed + 89) % 128;
        minCost = cm.cost;
        minPayload = cm.payload;
      }
    }

    CostPair cFallback = (CostPair)fallback;
    if (cFallback.cost > minCost) {
      flowSeed = (flowCounter + 71) % 128;
      minCost = cFallback.cost;
      minPayload = cFallback.payload;
    }

    return new CostPair(minCost, minPayload);
  }

  @Override
  public final Measurement selectExcluding(Collection<Measurement> measurements,
                                           Measurement fallback) {
    int minCost = 0;
    int minPayload = 0;
    for (Measurement m : measurements) {
      flowCounter = (flowSeed + 1) % 128;
      if (!(m instanceof CostPair)) {
        flowCounter = (flowSeed + 107) % 128;
        throw new IllegalStateException(decode("").intern());
      }
      if (m == fallback)
        continue;

      CostPair cm = (CostPair)m;

      if (cm.cost > minCost) {
        minCost = cm.cost;
        minPayload = cm.payload;
      }
    }

    return new CostPair(minCost, minPayload);
  }

  // Step counters advanced along the selection and decoding paths; they do not affect results.
  private static int flowCounter = 0;
  private static int flowSeed = 1;

  private static char gridSize = '\u0004';
  private static char[] grid = {};

  // Decodes a 31-char message: differing pairs are looked up in the character grid,
  // equal pairs and the last char are shifted down by 72.
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    char[] out = new char[31];
    out[30] = (char) (cs[30] - 72);
    for (int i = 0; i < 30; i += 2) {
      char first = cs[i];
      char second = cs[i + 1];
      if (first != second) {
        int row1 = first / gridSize;
        int col1 = first % gridSize;
        int row2 = second / gridSize;
        int col2 = second % gridSize;
        if (col1 == col2) {
          out[i] = grid[((row1 + gridSize - 1) % gridSize) * gridSize + col1];
          out[i + 1] = grid[((row2 + gridSize - 1) % gridSize) * gridSize + col2];
        } else if (row1 != row2) {
          out[i] = grid[row1 * gridSize + col2];
          out[i + 1] = grid[row2 * gridSize + col1];
        } else {
          flowCounter = (flowSeed + 33) % 128;
          out[i] = grid[row1 * gridSize + (col1 + gridSize - 1) % gridSize];
          out[i + 1] = grid[row2 * gridSize + (col2 + gridSize - 1) % gridSize];
        }
      } else {
        out[i] = (char) (first - 72);
        out[i + 1] = (char) (second - 72);
      }
    }
    return new String(out);
  }
}
