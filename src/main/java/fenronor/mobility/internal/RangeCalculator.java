/*
 * Measures, for each high and low in a price series, how far the series stays beyond half of a
 * reference level, using a second series as the horizontal axis. The caller supplies both series
 * with setData and calls init to clear old results. The index, sorted-index and offset lists must
 * already hold the extrema. computeWindows is then run for all four combinations of direction and
 * kind. computeUpperRanges and computeLowerRanges read the bound-index lists those passes store,
 * and computeDeviations records each extremum's price, level and distance from its offset. The
 * arrays prices and levels are static, so every instance reads whichever data was set last.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

final class RangeCalculator {
   
   	/**
   	 * Parallel lists keyed by extremum position: entry i of each high-side list (offsets, bounds,
   	 * ranges, prices, levels, diffs) belongs to entry i of highIndices, and likewise for the low
   	 * side; index lists hold Integer and value lists hold Double.
   	 */
   	ArrayList
   		lowIndices, highIndices, sortedIndices,
   		upperLeftBounds, lowerLeftBounds,
   		upperRightBounds, lowerRightBounds,
   		lowerBoundIndices, upperBoundIndices,
   		lowerRightIndices, upperRightIndices, 
   		lowOffsets, highOffsets,
   		lowDiffs, highDiffs,
   		lowPrices, highPrices,
   		lowerRanges, upperRanges,
   		lowLevels, highLevels;
   
   	/**
   	 * Shared by every instance: setData fills it from its second argument, and all computations
   	 * read prices from it through the indices stored in the lists.
   	 */
   	static double prices[];
   	double buffer[];
   	int count;
   	/**
   	 * The horizontal coordinate matching each price at the same index, taken from setData's first
   	 * argument; ranges are measured in these units.
   	 */
   	private static double levels[];
   	
     
   public RangeCalculator()
   {
      	highIndices         = new ArrayList();
   		lowIndices          = new ArrayList();
   		this.sortedIndices  = new ArrayList();
   		this.upperLeftBounds   = new ArrayList();
   		this.lowerLeftBounds  = new ArrayList();
   		this.upperRightBounds  = new ArrayList();
   		this.lowerRightBounds = new ArrayList();
   		this.upperBoundIndices = new ArrayList();
   		this.lowerBoundIndices = new ArrayList();
   
   		this.lowerRightIndices = new ArrayList();
   		this.upperRightIndices = new ArrayList();
   		this.highDiffs = new ArrayList();
   		this.lowDiffs = new ArrayList();
   		this.highOffsets = new ArrayList();
   		this.lowOffsets = new ArrayList();
   		this.upperRanges = new ArrayList();
   		this.lowerRanges = new ArrayList();
   		this.highPrices = new ArrayList();
   		this.lowPrices = new ArrayList();
   		this.highLevels = new ArrayList();
   		this.lowLevels = new ArrayList();
   	
      	buffer = null; 
   }
   
   final void init()
   {
         buffer = new double[13];
      // Clearing is needed before a new run because computeUpperRanges, computeLowerRanges and
      // computeDeviations insert with add(i, ...), so leftover entries would be pushed behind the
      // new ones rather than replaced.
      clearLists();
   }
   
   protected final void clearLists()
   {
      	  this.highIndices.clear();
   	  this.lowIndices.clear();
   	  
      this.sortedIndices.clear();
   		this.upperRightBounds.clear();
   		this.lowerRightBounds.clear();
   		this.upperLeftBounds.clear();
   		this.lowerLeftBounds.clear();
   		this.upperBoundIndices.clear();
   		this.lowerBoundIndices.clear();
   
   		this.lowerRightIndices.clear();
   		this.upperRightIndices.clear();
   		this.highDiffs.clear();
   		this.lowDiffs.clear();
   		this.highOffsets.clear();
   		this.lowOffsets.clear();
   		this.upperRanges.clear();
   		this.lowerRanges.clear();
   		this.highPrices.clear();
   		this.lowPrices.clear();
   		this.highLevels.clear();
   		this.lowLevels.clear();
   	
   }
   
   public final void setData(double p[], double m[])
   {
      // The arguments cross over: m becomes prices and p becomes levels; both arrays are cloned,
      // so later changes to the caller's arrays do not affect results.
      prices = (double[]) m.clone();
      levels = (double[]) p.clone();
      
      this.count = prices.length;      
   }
   
   /* Returns a new ArrayList holding the same Integer elements
    * as the given one. */
   
   private static ArrayList copyIntList(ArrayList list)
   {
      	ArrayList al = new ArrayList(list.size());
   
   		for (Iterator it = list.iterator(); it.hasNext();)
   			al.add((Integer) it.next());
   		
   		return al;
   	
   }
   
   /**
    * Counts Double elements strictly greater than f; an element equal to f is not counted, and an
    * empty list gives 0.
    */
   static int countAbove(ArrayList values, double f) 
   {
   		int above = 0;
   		
   		for(Iterator it = values.iterator(); it.hasNext();)
   		{
   			if (((Double) it.next()).doubleValue() > f)
   				above++;
   		}
   			
   		return above;
   }
   
   /**
    * Builds a Double list where entry i is the larger of the prices at indices a[i] and b[i]; the
    * lists must be the same size, and a mismatch ends in an exception before any price is read.
    */
   static ArrayList maxPairwise(ArrayList a, ArrayList b)
   {
      if (a.size() != b.size())
      {
         int n = key + 97;
         seed = n % 128;
         if (n % 2 == 0)
         {
         }
         throw new IllegalArgumentException(decodeString("").intern());
      }
   
      ArrayList c = new ArrayList(a.size());
         
      for (int i = 0; i < a.size(); i++)
      {
         int n = key + 33;
         seed = n % 128;
         if (n % 2 == 0)
         {
         }
         	c.add(Double.valueOf(Math.max(prices[((Integer) a.get(i)).intValue()],
            	prices[((Integer) b.get(i)).intValue()]))
   			);
      }
      
      return c;
   }
   
   /**
    * Same as maxPairwise, but keeps the smaller price of each pair.
    */
   static ArrayList minPairwise(ArrayList a, ArrayList b)
   {
      if (a.size() != b.size())
         throw new IllegalArgumentException(decodeString("").intern());
   
      ArrayList c = new ArrayList(a.size());
      
      for (int i = 0; i < a.size(); i++)
      {
   	   	c.add(Double.valueOf(Math.min(prices[((Integer) a.get(i)).intValue()],
   		  		prices[((Integer) b.get(i)).intValue()]))
   		 );
      }
      
      return c;
   }
   
   /**
    * Sweeps the sorted points for either the highs (inverse_windows true) or the lows, forwards or
    * backwards. For each extremum it stores two point indices: the lowest-cost one when the
    * extremum was reached, and the one found before equal-level entries were merged. A backward
    * pass reverses its inputs, then reverses its results again so entry i still matches extremum
    * i.
    */
   final void computeWindows(boolean forwards, boolean inverse_windows)
   {
      int i, j, k;
   	double x;
   	
   	ArrayList extrema;
   	
   	if (inverse_windows)
   		extrema = copyIntList(highIndices);
   	else 
   		extrema = copyIntList(lowIndices);
   	
      ArrayList points = copyIntList(sortedIndices);
   
      	if (!forwards) 
   		{
      		Collections.reverse(extrema);
      		Collections.reverse(points);
      	}
      
      ArrayList best_indices = new ArrayList();
      ArrayList prior_indices = new ArrayList();
      ArrayList first_above = new ArrayList();
   	ArrayList cost_above  = new ArrayList();
   	ArrayList above_indices = new ArrayList();
      int kbest         = -1; 
      j   = 0; 
      k   = 0; 
      i   = 0; 
      double cost       = -Double.MAX_VALUE;
      int new_kbest     = 0; 
   
      /*
       * Sweeps the points with a stack of (level, cost, point index)
       * entries; for each extremum it records the point with the lowest
       * cost inside its window, and the one found before points of
       * equal level were popped.
       */
      while (i < extrema.size())
      {
         for (; points.get(j) != extrema.get(k); j++)
         {
            new_kbest = ((Integer) points.get(j)).intValue();
   			cost = prices[new_kbest];
         	
            // Negating lows turns troughs into peaks, so the same greater-than tests below serve
            // both kinds.
            if (!inverse_windows)
            	cost = -cost;
   			
            // Entries costlier than the current point are discarded from the stack top.
            while ((kbest >= 0) && (((Double) cost_above.get(kbest)).doubleValue() > cost))
               kbest--;
         }
   
         	x = prices[((Integer) points.get(j)).intValue()];
   		if (!inverse_windows)
   			x = -x;
                             
         // Pops entries strictly below the current level, carrying the cheapest cost and its point
         // in cost and new_kbest.
         while (kbest >= 0 && ((Double) first_above.get(kbest)).doubleValue() < x)
         {
            if (((Double) cost_above.get(kbest)).doubleValue() < cost)
            {
               cost = ((Double) cost_above.get(kbest)).doubleValue();
               new_kbest = ((Integer) above_indices.get(kbest)).intValue();
            }
            kbest--;
         }
         
         // Snapshot taken before equal-level entries are merged and stored as the prior index; for
         // example, with a top entry at level 3 above one at level 5 and x = 5, the level-3 entry
         // is popped first, old_kbest is taken, then the level-5 entry is popped too.
         int old_kbest = new_kbest;
         
         while ((kbest >= 0) &&
            (((Double) first_above.get(kbest)).doubleValue() <= x))
         {
            if (((Double) cost_above.get(kbest)).doubleValue() < cost)
            {
               cost = ((Double) cost_above.get(kbest)).doubleValue();
               new_kbest = ((Integer) above_indices.get(kbest)).intValue();
            }
            kbest--;
         }
   
         // Pushing inserts at slot kbest with add, shifting already-popped entries upward; those
         // sit above the top and are never read.
         kbest++;
         first_above.add(kbest, Double.valueOf(x));
         cost_above.add(kbest, Double.valueOf(cost));
         above_indices.add(kbest, Integer.valueOf(new_kbest));
         
         // Results are recorded only when the current point is the next extremum.
         if (points.get(j) == extrema.get(i))
         {
            best_indices.add(i, Integer.valueOf(new_kbest));
            prior_indices.add(i, Integer.valueOf(old_kbest));
            i++;
         }
         
         j++;
         k++;
      }
                           
      // Forward high passes feed upperBoundIndices (left limits in computeUpperRanges) and
      // backward ones feed lowerBoundIndices (right limits); for lows, lowerRightIndices and
      // upperRightIndices play the same roles in computeLowerRanges.
      if (inverse_windows)
      {
          if (forwards) {
             upperLeftBounds = copyIntList(best_indices);
             upperBoundIndices = copyIntList(prior_indices);
          }
          else
          {
             lowerLeftBounds = copyIntList(best_indices);
             lowerBoundIndices = copyIntList(prior_indices);
             Collections.reverse(lowerLeftBounds);
             Collections.reverse(lowerBoundIndices);
          }
      }
      else
      {
         if (forwards) {
            upperRightBounds = copyIntList(best_indices);
            lowerRightIndices = copyIntList(prior_indices);
         }
         else
         {
            lowerRightBounds  = copyIntList(best_indices);
            upperRightIndices = copyIntList(prior_indices);
            Collections.reverse(lowerRightBounds);
            Collections.reverse(this.upperRightIndices);
         }
      }
   }
   
   /**
    * For each high, finds where the price falls to half of price plus offset on each side,
    * searching no further than the bounds from computeWindows, and stores the distance between the
    * two crossings. Example: with prices 0,4,10,4,0, levels 0 to 4, a high at index 2 and offset
    * 0, the half level is 5; the left crossing interpolates to 1 + 1/6 and the right to 3 - 1/6,
    * so the range is about 1.667.
    */
   final void computeUpperRanges()
   {
   	for(int i = 0; i < this.highIndices.size(); i++)
   	{
   		int index = (index = ((Integer) this.highIndices.get(i)).intValue());
         double height = prices[index];
         double level = (height + ((Double) this.highOffsets.get(i)).doubleValue());
         double valley_boundary =  level / 2;
         
         int leftBound = ((Integer) this.upperBoundIndices.get(i)).intValue();
   
         int l = index;
         
         while (l >= leftBound && prices[l] > valley_boundary)
         	l--;
         
         double params;
         
         // If the walk passes the bound without the price reaching half level, the bound's own
         // level is the crossing; otherwise the crossing is linearly interpolated between points l
         // and l+1.
         if (l < leftBound)
         {
             params = levels[leftBound];
         }
         else
         	params = levels[l] + (levels[l + 1] - levels[l]) * (level * 0.5 -
            prices[l]) / (prices[l + 1] - prices[l]);
         
         int rightBound = ((Integer) this.lowerBoundIndices.get(i)).intValue();
         
         int r = index;
         while (r <= rightBound && prices[r] > valley_boundary)
         	r++;
         
         double left;
         
         if (r > rightBound) 
         	left = levels[rightBound];
         else
         	left= levels[r] + (levels[r - 1] - levels[r]) * (level * 0.5 -
         			prices[r]) / (prices[r - 1] - prices[r]);
         
         double range = left - params;
         
         this.upperRanges.add(i,Double.valueOf(range));

   	}
   }
   
   /**
    * Mirror of computeUpperRanges for lows: the walk continues while prices stay below half of
    * price plus offset, bounded by lowerRightIndices and upperRightIndices.
    */
   final void computeLowerRanges()
   {
   	for(int i = 0; i < this.lowIndices.size(); i++)
   	{
   		int index = (index = ((Integer) this.lowIndices.get(i)).intValue());
         double height = prices[index];
         double level = (height + ((Double) this.lowOffsets.get(i)).doubleValue());
         double valley_boundary =  level / 2;
         
         int leftBound = ((Integer) this.lowerRightIndices.get(i)).intValue();
   
         int rightBound = ((Integer) this.upperRightIndices.get(i)).intValue();
         
         int l = index;
         while (l >= leftBound && prices[l] < valley_boundary)
         	l--;
         
         double params;
         
         if (l < leftBound)
         	params = levels[leftBound];
         else
         	params = (levels[l] + (levels[l + 1] - levels[l]) * (level * 0.5 -
            prices[l]) / (prices[l + 1] - prices[l]));
         
         int r = index;
         while (r <= rightBound && prices[r] < valley_boundary)
         	r++;
         
         double left;
         
         if (r > rightBound) 
         	left = levels[rightBound];
         else
         	left = (levels[r] + (levels[r - 1] - levels[r]) * (level * 0.5 -
         			prices[r]) / (prices[r - 1] - prices[r]));
         
         double range = left - params;
         
         this.lowerRanges.add(i,Double.valueOf(range));
   	}
   }
   
   /**
    * Records each extremum's price, level and distance from its offset, signed so that a high
    * above its offset or a low below it is positive: a high of 10 with offset 3 gives 7, and a low
    * of 2 with offset 5 gives 3.
    */
   final void computeDeviations()
   {
   	for(int i = 0; i < this.highIndices.size(); i++)
   	{
   		double highPrice = prices[((Integer) this.highIndices.get(i)).intValue()];
   		double highLevel = levels[((Integer) this.highIndices.get(i)).intValue()];
   		double diff = highPrice - ((Double) this.highOffsets.get(i)).doubleValue();
   		
   		this.highPrices.add(i, Double.valueOf(highPrice));
   		this.highLevels.add(i, Double.valueOf(highLevel));
   		this.highDiffs.add(i,Double.valueOf(diff));
   	}
   	
   	for(int i = 0; i < this.lowIndices.size(); i++)
   	{
   		double lowPrice = prices[((Integer) this.lowIndices.get(i)).intValue()];
   		double lowLevel = levels[((Integer) this.lowIndices.get(i)).intValue()];
   		double diff = ((Double) this.lowOffsets.get(i)).doubleValue() - lowPrice;
   		
   		this.lowPrices.add(i, Double.valueOf(lowPrice));
   		this.lowLevels.add(i, Double.valueOf(lowLevel));
   		this.lowDiffs.add(i,Double.valueOf(diff));
   	}
   }

	/**
	 * charShift is subtracted from every char decodeString produces; key and seed are rewritten by
	 * decodeString and maxPairwise.
	 */
	private static int charShift = 62, key = 0, seed = 1;

	/**
	 * Needs at least 52 chars and reads only the first 52; each is raised by 161 and lowered by
	 * charShift, wrapping within the char range, before the rotation below.
	 */
	private static String decodeString(String cipher)
	{
		char[] chars = cipher.toCharArray();

		char[] clearchars = new char[52];

		int i=0;
		while (i < 52)
			{
				int n = seed + 55;
				key = n % 128;

				if ((n % 2) != 0)
				{
				}
				clearchars[i] = (char) (chars[i] + 161);
				clearchars[i] -= charShift;
				i++;
			}

		int n = key + 33;
		seed = n % 128;
		if ((n % 2) == 0)
		{
		}

		char[] buffer = new char[52];

		System.arraycopy(clearchars, 0, buffer, 0, 52);

		// rotate right by 6: the last 6 chars move to the front
		System.arraycopy(buffer, 0, clearchars, 6, 46);
		System.arraycopy(buffer, 46, clearchars, 0, 6);
		
		return new String(clearchars);
	}

}
