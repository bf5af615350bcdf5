package fenronor.mobility.internal;

import java.util.Arrays;

/**
 * The features of one accelerometer window: the three axes (xs, ys, zs), the sample times in
 * milliseconds, the combined acceleration and their statistics.
 */
final class FeatureBuffer {
    double[] xs;
    double[] ys;
    double[] zs;
    double[] timesMillis;
    double[] combined;
    final double[] features = new double[15];
    Statistics xStats;
    Statistics yStats;
    Statistics zStats;
    Statistics combinedStats;
    int sampleCount;
    final RangeCalculator rangeCalculator = new RangeCalculator();

    // The length of the acceleration vector of each sample.
    static double[] combine(double[] x, double[] y, double[] z) {
        double[] result = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            result[i] = Math.sqrt(x[i] * x[i] + y[i] * y[i] + z[i] * z[i]);
        }
        return result;
    }

    // How periodic the combined acceleration is: the highest autocorrelation of the centred series
    // at a lag between 1/32 and 1/4 of the window (steps repeat; standing still or riding does not).
    final double computeFeature() {
        int count = this.sampleCount;
        double mean = this.combinedStats.mean();
        double energy = 0.0;
        for (int i = 0; i < count; i++) {
            energy += (combined[i] - mean) * (combined[i] - mean);
        }
        if (energy <= 0.0) {
            return 0.0;
        }
        double best = 0.0;
        for (int lag = Math.max(1, count / 32); lag <= count / 4; lag++) {
            double sum = 0.0;
            for (int i = 0; i + lag < count; i++) {
                sum += (combined[i] - mean) * (combined[i + lag] - mean);
            }
            best = Math.max(best, sum / energy);
        }
        return best;
    }

    final void clear() {
        xs = null;
        ys = null;
        zs = null;
        timesMillis = null;
        combined = null;
        Arrays.fill(features, 0.0);
        xStats = null;
        yStats = null;
        zStats = null;
        combinedStats = null;
        sampleCount = 0;
        rangeCalculator.clearLists();
    }
}
