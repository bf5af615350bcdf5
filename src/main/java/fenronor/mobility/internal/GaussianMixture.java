/*
 * Turns a feature vector of up to 15 entries into probabilities for five classes by pairwise
 * coupling of ten one-against-one linear scorers. initialize must run first: it fixes the input
 * length, allocates the per-class and per-pair buffers, and binds each weight array with its bias,
 * slope and offset into a LinearComponent. computeProbabilities then standardizes the input,
 * scores each pair, and turns each score into a clamped sigmoid probability stored in
 * transitionMatrix. It then iteratively solves for one probability per class, which labelOrder
 * reorders before a copy is returned. The buffers are instance fields reused by every call, so
 * concurrent calls on one instance share that intermediate state.
 */
package fenronor.mobility.internal;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class GaussianMixture extends Model {
   private static byte[] encodedChars = new byte[0];
   private static int encodeOffset = 36;
   private static int charBase = 806204961;
   private static int indexBias = -1242669422;
   private static int tickC = 0;
   private static int tickD = 1;
   private int inputSize;
   private int stateCount;
   private int componentCount;
   private double[][] transitionMatrix;
   /**
    * Weights of the ten pairwise components, weightsA to weightsJ in the pair order (0,1), (0,2),
    * (0,3), (0,4), (1,2), (1,3), (1,4), (2,3), (2,4), (3,4); each has 15 entries, one per
    * standardized feature.
    */
   private final double[] weightsA = new double[]{0.4774411191, 0.2499458236, 0.6901287539, 0.699221451, 0.1131959652, 0.1834845997, 0.2215653015, 0.3268248113, 0.06233161712, -0.02875734011, 1.018516806, 0.1000168725, 0.1510711265, -0.4405456794, 0.3352504602};
   private final double[] weightsB = new double[]{1.395675564, -0.2352103622, 1.917296389, 2.097780417, 0.2674312904, -0.4034051267, -0.1684184958, 0.415080648, 1.519134569, 0.5864237632, -0.2954798164, -0.6104127587, 0.1871506723, -0.5597234936, -1.211471206};
   private final double[] weightsC;
   private final double[] weightsD;
   private final double[] weightsE;
   private final double[] weightsF;
   private final double[] weightsG;
   private final double[] weightsH;
   private final double[] weightsI;
   private final double[] weightsJ;
   /**
    * Bias added to each component's dot product, biasA belonging to weightsA through biasJ to
    * weightsJ.
    */
   private final double biasA;
   private final double biasB;
   private final double biasC;
   private final double biasD;
   private final double biasE;
   private final double biasF;
   private final double biasG;
   private final double biasH;
   private final double biasI;
   private final double biasJ;
   /**
    * Per-feature centre, used with featureScales to standardize each input as (x - mean) / (2 *
    * scale).
    */
   private final double[] featureMeans;
   private final double[] offsets;
   private final double kernelWidth;
   private final double[] featureScales;
   /**
    * Per-pair sigmoid parameters: score s becomes s * slopes[pair] + offsets[pair]; every slope is
    * negative, so a higher score lowers that value and raises transitionMatrix[row][column].
    */
   private final double[] slopes;
   private final int[] labelOrder;
   /**
    * Buffers sized by initialize and overwritten by each computeProbabilities call; scores holds
    * one value per pair, weights the per-class solution, and mappedWeights the same values
    * reordered by labelOrder.
    */
   private LinearComponent[] components;
   private double[] scaledInput;
   private double[] weights;
   private double[] mappedWeights;
   private double[] scores;

   public GaussianMixture() {
      this.weightsC = new double[]{1.091919357, 0.333128773, 0.7938233842, 1.007088456, 0.5505184634, -0.5145102842, -0.4271563163, 0.4656662532, -0.03457166628, 0.4671866367, -0.2518874756, -0.6893265447, 0.3131978842, -0.1565993847, -0.2042111051};
      this.weightsD = new double[]{0.4219872093, 0.1708011037, 0.592190575, 0.98092353, 0.1546713727, -0.09233586505, 0.006635214764, 0.6259611603, 0.1218478698, 0.3638585357, 0.08495985454, 0.5793852808, 0.2588638728, -0.6447394567, -2.775557562e-17};
      this.weightsE = new double[]{-1.957693473, -1.927419768, -1.179730585, -1.839023293, 0.2613699615, 0.7859797811, 0.1578853068, -1.12474469, 0.01347891072, 0.2042179261, -0.6758514247, 0.381774947, -0.2180085209, -0.01782903431, -0.6991155056};
      this.weightsF = new double[]{-3.969443831, -1.796361848, -2.649925458, -4.2834697, 0.8059196511, 1.050786552, -0.3954016588, 0.3929833451, 0.8844724519, 0.9559837374, -0.8783810107, -0.7051613077, -0.1126710489, -0.1348855134, 0.6106786024};
      this.weightsG = new double[]{4.82923446, 1.141499943, 5.559304574, 4.677298508, -0.1741081882, -0.07311296778, -0.4256356301, 9.219172641, -0.202799637, 0.07266927017, 0.06124069481, 0.5413814005, 6.105943308, 0.001610755671, -7.993605777e-15};
      this.weightsH = new double[]{2.019655825, 3.868788335, 2.031700923, 1.783691186, 2.259464105, -2.024371969, -0.9246256563, 2.641869856, -2.455580844, 0.2524864757, -0.9070045953, -1.646862189, -0.02410988273, 0.1082213098, -0.2411143553};
      this.weightsI = new double[]{0.8863116934, 0.3313889806, 0.5206139751, 0.7555510671, -0.08723230814, -0.1074117378, -0.06257983222, 1.173878432, -0.3085322581, 0.05373748028, 0.008257931096, 0.9449238216, 0.5650298836, 0.02770998845, 0.0129566826};
      this.weightsJ = new double[]{0.9028908123, 0.3147870918, 1.153838665, 1.092875023, -0.2766198785, -0.1477520077, -0.1844265857, 1.680313396, -0.2047150238, -0.03182979378, 0.08378497618, 1.993377733, 0.7170102584, -0.04251201479, 1.110223025e-16};
      this.biasA = -1.191855735;
      this.biasB = -3.038129131;
      this.biasC = -1.633123433;
      this.biasD = -0.2910439866;
      this.biasE = 0.2609634321;
      this.biasF = -0.7334778212;
      this.biasG = 10.36174957;
      this.biasH = -2.092376319;
      this.biasI = 0.5750686315;
      this.biasJ = 1.695016433;
      this.featureMeans = new double[]{2.639540673, 66.37068306, 0.9304847423, 1.137345369, 2.991222587, 0.6418846945, 38.15396873, 0.783271528, 6.477990431, 0.3665795259, 51.65208202, 18.70164116, 1.597902764, 0.4735891547, 4.768209478};
      this.featureScales = new double[]{3.590780284, 35.79138351, 1.458792469, 1.57863239, 6.129226097, 0.3614805846, 21.19645277, 0.9238816117, 3.121592621, 5.422303542, 36.3127737, 20.2650514, 2.494414282, 4.204949709, 8.374704577};
      this.kernelWidth = 2.0;
      this.slopes = new double[]{-3.38527331, -2.544546658, -2.94354636, -3.350648597, -3.327759789, -3.080413146, -4.936290924, -2.646425329, -4.420538243, -4.039228179};
      this.offsets = new double[]{0.7818085735, 0.01542654915, 0.2042679284, 1.5342346, -0.187154841, 0.153642693, -0.337162398, 0.1296424917, 0.4912493518, 0.8674858001};
      // The model's classes in label order (computeProbabilities maps each of the 5 states through it).
      this.labelOrder = new int[]{0, 1, 2, 3, 4};
      this.components = null;
      this.scaledInput = null;
      this.weights = null;
      this.mappedWeights = null;
      this.scores = null;
   }

   /**
    * size becomes inputSize, the number of leading input features used; it must not exceed the 15
    * entries of featureMeans and featureScales, or standardization indexes past them. Five classes
    * give 5 * 4 / 2 = 10 pairs, matching the ten components.
    */
   @Override
   public final void initialize(int size) {
      this.stateCount = 5;
      this.componentCount = 10;
      this.inputSize = size;
      this.weights = new double[this.stateCount];
      this.mappedWeights = new double[this.stateCount];
      this.components = new LinearComponent[this.componentCount];
      this.scores = new double[this.componentCount];
      int[] dimensions = new int[]{this.stateCount, this.stateCount};
      // Same shape as new double[5][5]; only off-diagonal cells are written and read later.
      this.transitionMatrix = (double[][])Array.newInstance(Double.TYPE, dimensions);
      if (this.stateCount == 5) {
         // Component i pairs with scores[i], slopes[i] and offsets[i], and the pair counter in
         // computeProbabilities relies on this index order.
         this.components[0] = new LinearComponent(this.weightsA, this.biasA, this.slopes[0], this.offsets[0]);
         this.components[1] = new LinearComponent(this.weightsB, this.biasB, this.slopes[1], this.offsets[1]);
         this.components[2] = new LinearComponent(this.weightsC, this.biasC, this.slopes[2], this.offsets[2]);
         this.components[3] = new LinearComponent(this.weightsD, this.biasD, this.slopes[3], this.offsets[3]);
         this.components[4] = new LinearComponent(this.weightsE, this.biasE, this.slopes[4], this.offsets[4]);
         this.components[5] = new LinearComponent(this.weightsF, this.biasF, this.slopes[5], this.offsets[5]);
         this.components[6] = new LinearComponent(this.weightsG, this.biasG, this.slopes[6], this.offsets[6]);
         this.components[7] = new LinearComponent(this.weightsH, this.biasH, this.slopes[7], this.offsets[7]);
         this.components[8] = new LinearComponent(this.weightsI, this.biasI, this.slopes[8], this.offsets[8]);
         this.components[9] = new LinearComponent(this.weightsJ, this.biasJ, this.slopes[9], this.offsets[9]);
         return;
      } else {
         throw new IllegalArgumentException(decodeLiteral().intern());
      }
   }

   // Decodes an obfuscated string literal from the encoded byte table.
   private static String decodeLiteral() {
      StringBuilder builder = new StringBuilder();
      int length = encodeOffset + 16;
      boolean readLength = length == -1;
      if (readLength) {
         int step = tickD + 41;
         tickC = step % 128;
         if (encodedChars != null) {
            int next = tickD + 67;
            tickC = next % 128;
            length = (byte)(encodedChars[indexBias + 1242669422] + encodeOffset);
         } else {
            length = (short)(((short[])null)[indexBias + 1242669422] + encodeOffset);
         }
      }

      if (length > 0) {
         int step = tickC + 27;
         tickD = step % 128;
         int position = 1242669422 + length - 2 + indexBias;
         if (readLength) {
            int next = tickC + 31;
            tickD = next % 128;
            position += 1;
         }

         char current = (char)(charBase - 806204878);
         builder.append(current);

         for(int count = 1; count < length; ++count) {
            int next = tickD + 125;
            tickC = next % 128;
            if (encodedChars != null) {
               current = (char)(((byte)encodedChars[position--] ^ 0xffffff8e) + current);
            } else {
               current = (char)(((short)((short[])null)[position--] ^ 0xffffff8e) + current);
            }

            builder.append(current);
         }
      }

      return builder.toString();
   }

   /**
    * Requires initialize to have run. Returns five class probabilities, or five -1 entries when
    * the input has fewer than inputSize features; features beyond inputSize are ignored.
    */
   @Override
   public final double[] computeProbabilities(double[] input) {
      double[] result = new double[this.stateCount];
      Arrays.fill(result, (double)-1.0F);
      // Both internal buffers become copies of the -1 sentinel; the next full call resets every
      // weight to 1/5, so nothing carries over.
      if (input.length < this.inputSize) {
         this.weights = Arrays.copyOf(result, this.stateCount);
         this.mappedWeights = Arrays.copyOf(result, this.stateCount);
         return result;
      }

      this.scaledInput = Arrays.copyOf(input, this.inputSize);

      for(int index = 0; index < this.inputSize; ++index) {
         // Example: feature 0 equal to 2.639540673 + 7.181560568 becomes 7.181560568 /
         // (3.590780284 * 2) = 1.0, and a value equal to the mean becomes 0.
         this.scaledInput[index] = (this.scaledInput[index] - this.featureMeans[index]) / (this.featureScales[index] * 2.0);
      }

      // Linear decision value of each pairwise component
      for(int index = 0; index < this.componentCount; ++index) {
         LinearComponent component = this.components[index];
         double sum = 0.0;
         double score;
         // A component with null weights, or with a size larger than the scaled input, scores 0,
         // which still yields a probability set by its offset alone.
         if (component.weights == null) {
            score = 0.0;
         } else if (this.scaledInput.length < component.size) {
            score = 0.0;
         } else {
            for(int feature = 0; feature < component.size; ++feature) {
               sum += component.weights[feature] * this.scaledInput[feature];
            }

            score = component.bias + sum;
         }

         this.scores[index] = score;
      }

      // Sigmoid of each pairwise score, clamped away from 0 and 1
      int pair = 0;

      // pair advances row by row over row < column, so pair 0 is (0,1), pair 3 is (0,4), pair 4 is
      // (1,2) and pair 9 is (3,4), matching components[0] to components[9].
      for(int row = 0; row < this.stateCount; ++row) {
         for(int column = row + 1; column < this.stateCount; ++column) {
            double value = this.scores[pair] * this.slopes[pair] + this.offsets[pair];
            double probability;
            // Both branches compute 1 / (1 + e^value); the split keeps the argument to exp
            // non-positive so it cannot overflow. With score 0, pair 0 gives value 0.7818 and
            // probability 1 / (1 + 2.186), about 0.314.
            if (value >= 0.0) {
               probability = Math.exp(-value) / (Math.exp(-value) + 1.0);
            } else {
               probability = 1.0 / (Math.exp(value) + 1.0);
            }

            // The clamp keeps every entry strictly between 0 and 1, so each diagonal coupling term
            // below is positive and the division by coupling[row][row] never divides by zero.
            this.transitionMatrix[row][column] = Math.min(Math.max(probability, 1e-07), 0.9999999);
            // The reverse direction is the complement, so the two entries of each pair sum to 1.
            this.transitionMatrix[column][row] = 1.0 - this.transitionMatrix[row][column];
            ++pair;
         }
      }

      // Couples the pairwise probabilities into one probability per state
      int[] dimensions = new int[]{this.stateCount, this.stateCount};
      double[][] coupling = (double[][])Array.newInstance(Double.TYPE, dimensions);
      double[] product = new double[this.stateCount];
      // Convergence threshold 0.005 / 5 = 0.001 on the largest residual.
      double tolerance = 0.005 / this.stateCount;

      // Weights start uniform at 1/5 = 0.2. The diagonal sums transitionMatrix[j][row] squared
      // over the other classes j, and the off-diagonal holds -transitionMatrix[column][row] *
      // transitionMatrix[row][column]. The matrix is symmetric, so lower cells copy upper cells
      // set by earlier rows, which is why rows are filled in ascending order.
      for(int row = 0; row < this.stateCount; ++row) {
         this.weights[row] = 1.0 / this.stateCount;
         coupling[row][row] = 0.0;

         for(int column = 0; column < row; ++column) {
            coupling[row][row] += this.transitionMatrix[column][row] * this.transitionMatrix[column][row];
            coupling[row][column] = coupling[column][row];
         }

         for(int column = row + 1; column < this.stateCount; ++column) {
            coupling[row][row] += this.transitionMatrix[column][row] * this.transitionMatrix[column][row];
            coupling[row][column] = -this.transitionMatrix[column][row] * this.transitionMatrix[row][column];
         }
      }

      // At most 100 passes. Each computes product = coupling * weights and quadratic = weights .
      // product, and stops once every product entry lies within tolerance of quadratic; without
      // convergence the weights after the last pass are returned.
      for(int iteration = 0; iteration < 100; ++iteration) {
         double quadratic = 0.0;

         for(int row = 0; row < this.stateCount; ++row) {
            product[row] = 0.0;

            for(int column = 0; column < this.stateCount; ++column) {
               product[row] += coupling[row][column] * this.weights[column];
            }

            quadratic += this.weights[row] * product[row];
         }

         double maxError = 0.0;

         for(int row = 0; row < this.stateCount; ++row) {
            double error = Math.abs(product[row] - quadratic);
            if (error > maxError) {
               maxError = error;
            }
         }

         if (maxError < tolerance) {
            break;
         }

         for(int row = 0; row < this.stateCount; ++row) {
            // Moves weight row toward making product[row] equal quadratic, then divides all
            // weights by 1 + delta. Because the weights summed to 1 before the step, this restores
            // a sum of 1. product and quadratic are rescaled in place to match rather than
            // recomputed.
            double delta = (-product[row] + quadratic) / coupling[row][row];
            this.weights[row] += delta;
            // The new weights . coupling . weights expands to quadratic + 2 * delta * product[row]
            // + delta^2 * coupling[row][row], divided by (1 + delta)^2 for the rescaling.
            quadratic = ((coupling[row][row] * delta + product[row] * 2.0) * delta + quadratic) / (1.0 + delta) / (1.0 + delta);

            for(int column = 0; column < this.stateCount; ++column) {
               product[column] = (product[column] + coupling[row][column] * delta) / (1.0 + delta);
               this.weights[column] /= 1.0 + delta;
            }
         }
      }

      // labelOrder is {0, 1, 2, 3, 4}, so mappedWeights equals weights entry for entry.
      for(int index = 0; index < this.stateCount; ++index) {
         this.mappedWeights[index] = this.weights[this.labelOrder[index]];
      }

      // Returns a copy, so callers cannot alter mappedWeights, which the next call overwrites
      // anyway.
      return Arrays.copyOf(this.mappedWeights, this.stateCount);
   }
}
