package fenronor.mobility.internal;

/**
 * One pairwise linear decision function of a model: its weights and bias, and the slope and offset of
 * the sigmoid that turns its value into a probability.
 */
final class LinearComponent {
    final double[] weights;
    final double bias;
    final double slope;
    final double offset;
    final int size;

    LinearComponent(double[] weights, double bias, double slope, double offset) {
        this.weights = weights;
        this.bias = bias;
        this.slope = slope;
        this.offset = offset;
        this.size = weights.length;
    }
}
