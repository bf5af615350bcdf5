package fenronor.pd.service.activityclassification;

import fenronor.mobility.internal.ClassificationResult;

/**
 * Classifies a series of accelerometer windows. Each window comes with the model's probability of each
 * activity; the scores are the mean probabilities of the last SERIES_LENGTH windows, and the label is the
 * activity with the highest score. A window that starts more than MAX_GAP seconds after the previous one
 * ended starts a new series. The result's count is the number of label changes so far, or -1 when the
 * model gave no probabilities (it marks them -1) and the window is not classified.
 */
public final class SimpleSeriesClassifier {
    private static final int SERIES_LENGTH = 3;
    private static final double MAX_GAP = 10.0;

    private final LimitedQueue<double[]> series = new LimitedQueue<>(SERIES_LENGTH);
    private double[] scores;
    private double lastEnd = -1.0;
    private int lastLabel = -1;
    private int labelChanges;

    public final ClassificationResult classify(double[] probabilities, double start, double end) {
        double[] previous = scores;
        scores = probabilities.clone();
        if (probabilities.length == 0 || probabilities[0] < 0.0) {
            series.clear();
            lastLabel = -1;
            lastEnd = end;
            return new ClassificationResult(-1, scores, previous, -1);
        }
        if (lastEnd < 0.0 || start - lastEnd > MAX_GAP) {
            series.clear();
        }
        lastEnd = end;
        series.add(probabilities.clone());
        double[][] windows = new double[series.size()][];
        for (int i = 0; i < windows.length; i++) {
            windows[i] = series.poll();
        }
        int label = 0;
        for (int activity = 0; activity < scores.length; activity++) {
            double sum = 0.0;
            for (double[] window : windows) {
                sum += window[activity];
            }
            scores[activity] = sum / windows.length;
            if (scores[activity] > scores[label]) {
                label = activity;
            }
        }
        for (double[] window : windows) {
            series.add(window);
        }
        if (label != lastLabel) {
            labelChanges++;
            lastLabel = label;
        }
        return new ClassificationResult(label, scores, previous, labelChanges);
    }

    public final double[] getScores() {
        return scores;
    }
}
