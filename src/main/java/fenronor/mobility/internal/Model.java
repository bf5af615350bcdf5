package fenronor.mobility.internal;

/**
 * A classification model: set up for a number of input features, it gives one probability per class.
 */
public abstract class Model {
    public abstract void initialize(int size);

    public abstract double[] computeProbabilities(double[] input);
}
