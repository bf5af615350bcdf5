/*
 * Computes summary statistics over a copied array of doubles: median, mean, sample variance, root
 * mean square and median absolute deviation. The list and array constructors set count to the
 * number of values. The no-argument constructor leaves values null, so every method throws
 * NullPointerException until values is assigned.
 */
package fenronor.mobility.internal;

import java.util.ArrayList;
import java.util.Arrays;

final class Statistics {
    double[] values = null;
    /**
     * While true, median sorts values in place on every call, so the stored order changes after
     * median or medianAbsoluteDeviation runs.
     */
    boolean sorted = true;
    int count;

    public Statistics() {
    }

    public Statistics(ArrayList<Double> list) {
        this.count = list.size();
        this.values = new double[this.count];

        for(int index = 0; index < this.count; ++index) {
            this.values[index] = (Double)list.get(index);
        }

    }

    public Statistics(double[] source) {
        this.values = Arrays.copyOf(source, source.length);
        this.count = source.length;
    }

    public final double median() {
        if (this.sorted) {
            Arrays.sort(this.values);
        }

        // {4,1,3,2} sorts to {1,2,3,4} and gives (2+3)/2 = 2.5; an empty array reads index -1 and
        // throws ArrayIndexOutOfBoundsException.
        return this.values.length % 2 == 0 ? (this.values[this.values.length / 2 - 1] + this.values[this.values.length / 2]) / 2.0 : this.values[this.values.length / 2];
    }

    public final double mean() {
        double sum = 0.0;
        double[] data = this.values;
        int length = data.length;

        for(int index = 0; index < length; ++index) {
            double value = data[index];
            sum += value;
        }

        return sum / (double)this.count;
    }

    public final double variance() {
        double average = this.mean();
        double sum = 0.0;
        double[] data = this.values;
        int length = data.length;

        for(int index = 0; index < length; ++index) {
            double value = data[index];
            sum += (average - value) * (average - value);
        }

        // Sample variance with divisor count - 1; a single value gives 0/0, which is NaN.
        return sum / ((double)this.count - 1.0);
    }

    public final double rootMeanSquare() {
        double sum = 0.0;
        double[] data = this.values;
        int length = data.length;

        for(int index = 0; index < length; ++index) {
            double value = data[index];
            sum += value * value;
        }

        return Math.sqrt(sum / (double)this.count);
    }

    public final double medianAbsoluteDeviation() {
        double[] deviations = Arrays.copyOf(this.values, this.values.length);
        double median = this.median();

        for(int index = 0; index < deviations.length; ++index) {
            deviations[index] = Math.abs(deviations[index] - median);
        }

        Arrays.sort(deviations);
        // For {1,2,3,4,10}: median 3, sorted deviations {0,1,1,2,7}, result 1.
        return deviations.length % 2 == 0 ? (deviations[deviations.length / 2 - 1] + deviations[deviations.length / 2]) / 2.0 : deviations[deviations.length / 2];
    }
}
