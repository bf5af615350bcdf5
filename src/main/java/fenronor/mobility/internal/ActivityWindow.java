/*
 * Groups timestamped accelerometer samples into windows, turns each complete window into fifteen
 * features, and classifies it. start must run before processWindow, which moves samples from the
 * four queues into the parallel history lists. A window closes when the next sample lies more than
 * 8.0 after its start, or arrives more than 1.0 after the previous sample or not after it at all.
 * A closed window is classified only if it holds at least 160 samples spanning at least 7.0. The
 * features pass through the normalizer and the classifier, and the listener gets every activity
 * whose score moved by at least tolerance, or every activity when the result count changed. reset
 * drops the queues, so start must run again before more processing.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.activityclassification.IActivityClassification;
import fenronor.pd.service.activityclassification.LimitedQueue;
import fenronor.pd.service.activityclassification.SimpleSeriesClassifier;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class ActivityWindow {

    /**
     * XORed into every character that decrypt produces; the cast to char keeps only its low 16
     * bits.
     */
    private static long cipherKey = -2944858541701753266L;

    /**
     * Set to the label of the last result each time a window is classified.
     */
    public int state;
    public double threshold;
    public double tolerance;
    /**
     * Samples of the current window, filled in step by pushSamples so the four lists stay
     * index-aligned.
     */
    public LinkedList<Double> xHistory, yHistory, zHistory, timeHistory;
    /**
     * Incoming samples. processWindow checks only timeSamples, so the x, y and z queues must hold
     * at least as many entries.
     */
    public LimitedQueue<Double> xSamples, ySamples, zSamples, timeSamples;
    public SimpleSeriesClassifier classifier;
    public FeatureBuffer featureBuffer;
    public GaussianMixture normalizer;
    public IActivityClassification.ActivityListener resultListener;
    public double spectrum;
    /**
     * Last reported score of each of the five labels. A slot changes only when its score is
     * reported.
     */
    public double[] previousScores;
    public double meanValue;
    /**
     * Activity for each label; processWindow looks up keys 0 to 4 and the result's label.
     */
    public HashMap<Integer, IActivityClassification.Activity> activityMap;
    /**
     * True after a window was classified, false after one was discarded or a new one began.
     */
    public boolean classified;
    public int lastLabel;
    /**
     * 0 means the current window is still open and carries over to the next call; 1 means
     * classified and -1 means discarded. Any nonzero value makes the next pass start a new window.
     */
    private int windowPhase;
    private boolean running = false;

    // No window classified yet: label -1, count 0 (processWindow reads the count of the last result).
    public ClassificationResult lastResult = new ClassificationResult();
    // Time in seconds of the last sample added.
    public double lastTimestamp;

    // Samples held between two classifications.
    private static final int SAMPLE_CAPACITY = 2000;

    /**
     * The normalizer is sized for the fifteen features built in processWindow. previousScores
     * starts at zero, so the first window reports each label whose score is at least 0.1 in
     * magnitude.
     */
    public ActivityWindow() {
        this.featureBuffer = new FeatureBuffer();
        this.normalizer = new GaussianMixture();
        this.normalizer.initialize(15);
        this.classifier = new SimpleSeriesClassifier();
        this.previousScores = new double[5];
        // How much the score of an activity must change to be reported.
        this.tolerance = 0.1;
    }

    // Opens the sample queues (the accelerometer's x, y, z and the sample time in seconds), and sets the
    // activity of each label and the listener that gets the activities whose scores changed.
    public final void start(HashMap<Integer, IActivityClassification.Activity> activities,
                            IActivityClassification.ActivityListener listener) {
        // Calling start again replaces the queues and lists, so pending samples and any open
        // window are lost.
        this.activityMap = activities;
        this.resultListener = listener;
        this.xSamples = new LimitedQueue<>(SAMPLE_CAPACITY);
        this.ySamples = new LimitedQueue<>(SAMPLE_CAPACITY);
        this.zSamples = new LimitedQueue<>(SAMPLE_CAPACITY);
        this.timeSamples = new LimitedQueue<>(SAMPLE_CAPACITY);
        this.xHistory = new LinkedList<>();
        this.yHistory = new LinkedList<>();
        this.zHistory = new LinkedList<>();
        this.timeHistory = new LinkedList<>();
        // Phase 0 with an empty history makes the first pass open a window at the first queued
        // sample.
        this.windowPhase = 0;
    }

    /**
     * Each output character is the matching character of content XORed with one entry of k3, as
     * CipherUtil.advance leaves it for that index, and with cipherKey. mask and shift first alter
     * the copies of dummy1 and dummy2 that seed k3 and k2.
     */
    private static String decrypt(char mask, String dummy1, String dummy2, String content, int shift) {
        char[] encrypted = content.toCharArray();
        char[] k2 = dummy2.toCharArray().clone();
        char[] k3 = dummy1.toCharArray().clone();
        k3[0] ^= mask;
        k2[2] += (char)(shift);

        char[] decrypted = new char[encrypted.length];
        for(int i=0; i<encrypted.length; ++i) {
            CipherUtil.advance(k3, k2, i);
            decrypted[i] = (char)(encrypted[i] ^ k3[(i + 3) % 4] ^ cipherKey);
        }
        return new String(decrypted);
    }

    /**
     * Moves the head of each queue to the end of its history list; each queue must be non-empty.
     */
    private void pushSamples() {
        xHistory.add(xSamples.poll());
        yHistory.add(ySamples.poll());
        zHistory.add(zSamples.poll());
        timeHistory.add(timeSamples.poll());
    }

    public final void processWindow() throws UnsupportedEncodingException {
        // Each pass builds one window. It ends once the time queue is empty, so one call can close
        // and classify several windows.
        while (timeSamples.size() > 0) {
            int windowReady = 0;
            int sampleCount = timeHistory.size();

            // Starts fresh after a closed window or when nothing is held. Otherwise it continues
            // the window left open by the last call. Seeding it with one sample gives getFirst and
            // getLast below a value.
            if(this.windowPhase != 0 || sampleCount == 0) {
                this.xHistory.clear();
                this.yHistory.clear();
                this.zHistory.clear();
                this.timeHistory.clear();
                this.windowPhase = 0;
                this.classified = false;
                pushSamples();
            }

            double windowStart = this.timeHistory.getFirst().doubleValue();
            double lastTime = this.timeHistory.getLast().doubleValue();
            // Stays 1 only if the queue runs out before the window closes.
            int state = 1;

            // extend the window while samples stay within 8.0 of its start and follow at most 1.0 after the last one
            while(timeSamples.size() > 0) {
                double nextTime = timeSamples.peek().doubleValue();
                // Example: the window starts at 100.0 and the next sample is at 108.5; 8.5 > 8.0
                // closes it. The sample stays queued and seeds the next window.
                if((nextTime - windowStart) > 8.0) {
                    state = 0;
                    break;
                }
                // Example: the last sample is at 101.2 and the next at 102.5; the gap of 1.3
                // closes the window. A repeated or earlier timestamp gives a gap of at most 0 and
                // closes it too.
                if((nextTime - lastTime) > 1.0 || (nextTime - lastTime) <= 0.0) {
                    state = 0;
                    break;
                }

                pushSamples();
                lastTime = this.timeHistory.getLast().doubleValue();
            }

            if(state == 0) {
                // Example: 200 samples spanning 6.5 are discarded for the span; 150 samples are
                // discarded for the count.
                if(this.timeHistory.size() < 160) {
                    windowReady = 0;
                } else if((this.timeHistory.getLast().doubleValue() -
                           this.timeHistory.getFirst().doubleValue()) < 7.0) {
                    windowReady = 0;
                } else {
                    windowReady = 1;
                }

                if(windowReady != 0) {
                    this.classified = true;
                    this.windowPhase = 1;
                } else {
                    this.classified = false;
                    this.windowPhase = -1;
                }
            } else {
                // The queue drained while the window was open. Its samples stay in the history for
                // the next call, and the outer loop ends.
                this.windowPhase = 0;
            }

            if(windowReady != 0) {
                // Taken before classify replaces lastResult, so the loop below can detect a change
                // of count.
                int previousCount = this.lastResult.count;

                // extract features before classifying
                FeatureBuffer fb = this.featureBuffer;
                LinkedList<Double> timeValues = this.timeHistory;
                LinkedList<Double> xValues = this.xHistory;
                LinkedList<Double> yValues = this.yHistory;
                LinkedList<Double> zValues = this.zHistory;
                { // collect buffers
                    int i;
                    fb.xs = new double[xValues.size()];
                    for(i=0; i<fb.xs.length; ++i) fb.xs[i] = xValues.get(i).doubleValue();
                    fb.ys = new double[yValues.size()];
                    for(i=0; i<fb.ys.length; ++i) fb.ys[i] = yValues.get(i).doubleValue();
                    fb.zs = new double[zValues.size()];
                    for(i=0; i<fb.zs.length; ++i) fb.zs[i] = zValues.get(i).doubleValue();
                    fb.timesMillis = new double[timeValues.size()];
                    // Times go from seconds to milliseconds and serve as the x axis for the range
                    // calculator.
                    for(i=0; i<fb.timesMillis.length; ++i) fb.timesMillis[i] = timeValues.get(i).doubleValue() * 1000.0;

                    { // compute stats
                        fb.xStats = new Statistics(fb.xs);
                        fb.yStats = new Statistics(fb.ys);
                        fb.zStats = new Statistics(fb.zs);
                    }

                    fb.sampleCount = fb.xs.length;
                    { // combined series, centered on its median
                        fb.combined = FeatureBuffer.combine(fb.xs,fb.ys,fb.zs);
                        fb.combinedStats = new Statistics(fb.combined);
                        double center = fb.combinedStats.median();
                        double[] buffer = new double[fb.combined.length];
                        // Subtracting the median puts the series around zero, so values above and
                        // below the median have opposite signs.
                        for(i=0; i<fb.combined.length; ++i) buffer[i] = fb.combined[i] - center;

                        RangeCalculator rangeCalculator = fb.rangeCalculator;
                        { // set data
                            double[] x = fb.timesMillis;
                            double[] y = buffer;

                            rangeCalculator.setData(x,y);
                        }
                        { // find turning points
                            rangeCalculator.init();
                            List<Integer> slopeSigns = new LinkedList<Integer>();
                            List<Integer> slopeIndices = new LinkedList<Integer>();
                            // Records the sign of each nonzero step in RangeCalculator.prices,
                            // which init prepared from the data set above, with the index where
                            // the step starts. Flat steps are skipped so a plateau adds no turning
                            // point. Example: prices 1,3,3,2 give +1 at index 0 and -1 at index 2.
                            for(i = 1; i < rangeCalculator.count; ++i) {
                                double diff = RangeCalculator.prices[i] - RangeCalculator.prices[i - 1];
                                int sign = 0;
                                if(diff > 0.0) sign = 1;
                                else if(diff < 0.0) sign = -1;
                                else sign = 0;
                                if(sign != 0) {
                                    slopeSigns.add(sign);
                                    slopeIndices.add(i - 1);
                                }
                            }
                            // Index 0 is always the first boundary.
                            rangeCalculator.sortedIndices.add(0);
                            // A sign change from +1 to -1 (difference -2) marks a peak, and -1 to
                            // +1 marks a trough. In the example above, index 2 becomes a high
                            // index.
                            for(i = 1; i < slopeSigns.size(); ++i) {
                                double value = slopeSigns.get(i) - slopeSigns.get(i - 1);
                                if(value < 0.0) {
                                    rangeCalculator.highIndices.add(slopeIndices.get(i));
                                    rangeCalculator.sortedIndices.add(slopeIndices.get(i));
                                } else if(value > 0.0) {
                                    rangeCalculator.lowIndices.add(slopeIndices.get(i));
                                    rangeCalculator.sortedIndices.add(slopeIndices.get(i));
                                }
                            }
                            // Keeps index 0 from appearing twice at the head of the boundaries.
                            if(rangeCalculator.sortedIndices.size() > 1 && rangeCalculator.sortedIndices.get(0).equals(rangeCalculator.sortedIndices.get(1))) {
                                rangeCalculator.sortedIndices.remove(0);
                            }
                            // Ends the boundaries at the last sample so the segments cover the
                            // whole series.
                            if(((Integer) rangeCalculator.sortedIndices.get(rangeCalculator.sortedIndices.size() - 1)).intValue() != rangeCalculator.count - 1) {
                                rangeCalculator.sortedIndices.add(rangeCalculator.count - 1);
                            }
                        }

                        { // window bounds and ranges
                            // Runs for all four flag combinations before the pairwise max and min
                            // below read their bounds, so this order must hold.
                            rangeCalculator.computeWindows(true, true);
                            rangeCalculator.computeWindows(false, true);
                            rangeCalculator.computeWindows(true, false);
                            rangeCalculator.computeWindows(false, false);
                            rangeCalculator.highOffsets = RangeCalculator.maxPairwise(rangeCalculator.upperLeftBounds, rangeCalculator.lowerLeftBounds);
                            rangeCalculator.lowOffsets = RangeCalculator.minPairwise(rangeCalculator.upperRightBounds, rangeCalculator.lowerRightBounds);
                            rangeCalculator.computeUpperRanges();
                            rangeCalculator.computeLowerRanges();
                            rangeCalculator.computeDeviations();
                        }

                        { // fill buffer
                            // Statistics over the range calculator's outputs fill the numbered
                            // slots; the feature vector takes slots 0 to 6.
                            Statistics lowDiffStats   = new Statistics(rangeCalculator.lowDiffs);
                            Statistics lowerRangeStats= new Statistics(rangeCalculator.lowerRanges);
                            Statistics highDiffStats  = new Statistics(rangeCalculator.highDiffs);
                            Statistics upperRangeStats= new Statistics(rangeCalculator.upperRanges);

                            { // sub-buffer
                                { // measure
                                    double v = 0.0;

                                    // The square root of the variance is the standard deviation.
                                    v = Math.sqrt(lowDiffStats.variance());
                                    rangeCalculator.buffer[0] = v;

                                    v = lowerRangeStats.mean();
                                    rangeCalculator.buffer[1] = v;

                                    v = lowerRangeStats.median();
                                    rangeCalculator.buffer[2] = v;

                                    v = Math.sqrt(upperRangeStats.variance());
                                    rangeCalculator.buffer[3] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.highDiffs, 2.0);
                                    rangeCalculator.buffer[4] = v;

                                    v = lowDiffStats.median();
                                    rangeCalculator.buffer[5] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.highDiffs, 10.0);
                                    rangeCalculator.buffer[6] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.highPrices, 0.1);
                                    rangeCalculator.buffer[7] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.lowPrices, 0.1);
                                    rangeCalculator.buffer[8] = v;

                                    v = upperRangeStats.median();
                                    rangeCalculator.buffer[9] = v;

                                    // largest value
                                    if(highDiffStats.sorted) {
                                        Arrays.sort(highDiffStats.values);
                                    }
                                    // Takes the last of highDiffStats.values as the largest value;
                                    // highDiffs must hold at least one entry.
                                    v = highDiffStats.values[highDiffStats.count - 1];
                                    rangeCalculator.buffer[10] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.lowDiffs, 2.0);
                                    rangeCalculator.buffer[11] = v;

                                    v = RangeCalculator.countAbove(rangeCalculator.lowDiffs, 10.0);
                                    rangeCalculator.buffer[12] = v;

                                }
                            }
                            { // fill
                                double v[] = rangeCalculator.buffer;

                                // Positions are fixed: the normalizer gets this array as it
                                // stands, so reordering changes every result.
                                fb.features[0] = v[0];
                                fb.features[1] = v[1];
                                fb.features[2] = fb.xStats.medianAbsoluteDeviation();
                                fb.features[3] = fb.yStats.medianAbsoluteDeviation();
                                fb.features[4] = fb.zStats.median();
                                fb.features[5] = fb.computeFeature();
                                fb.features[6] = v[2];
                                fb.features[7] = fb.zStats.medianAbsoluteDeviation();
                                fb.features[8] = fb.zStats.rootMeanSquare();
                                fb.features[9] = fb.yStats.median();
                                fb.features[10] = v[3];
                                fb.features[11] = v[4];
                                fb.features[12] = v[5];
                                fb.features[13] = fb.xStats.median();
                                fb.features[14] = v[6];
                            }                   
                        }
                    }                   
                }               

                double[] featureVector = fb.features;
                // The classifier gets the normalizer's probabilities together with the window's
                // first and last times in seconds.
                double[] windowResult = this.normalizer.computeProbabilities(featureVector);
                double windowMin = this.timeHistory.getFirst();
                double windowMax = this.timeHistory.getLast();

                this.lastResult = this.classifier.classify(windowResult, windowMin, windowMax);
                int newCount = this.lastResult.count;

                // Indexed by label 0 to 4, the same keys used for activityMap.
                double[] scores = this.classifier.getScores();

                ArrayList<Pair<IActivityClassification.Activity, Double>> matchedActivities = new ArrayList<>();
                for(int i=0; i<5; ++i) {
                    this.lastResult.primaryValues = scores;
                    // Example: a stored 0.30 and a new 0.45 differ by 0.15, so the score is
                    // reported and stored. A new 0.35 is not, and 0.30 stays, so small drifts add
                    // up until they reach tolerance.
                    boolean scoreDelta = Math.abs(this.previousScores[i] - scores[i]) >= this.tolerance;
                    // A changed count reports all five labels, whatever their scores did.
                    boolean countChanged = previousCount != newCount;
                    if(scoreDelta || countChanged) {
                        IActivityClassification.Activity matchedActivity = this.activityMap.get(i);
                        double score = scores[i];
                        Pair<IActivityClassification.Activity, Double> match = new Pair<IActivityClassification.Activity, Double>(matchedActivity, score);
                        matchedActivities.add(match);
                        this.previousScores[i] = scores[i];
                    }
                }
                // The listener is called only for a non-negative count with at least one match.
                boolean hasResult = newCount >= 0;
                if(hasResult) {
                    if (matchedActivities.size() > 0) {
                        this.resultListener.onActivitiesChanged(matchedActivities);
                    }
                }
                this.state = this.lastResult.label;

                { // logging
                    // Window bounds are logged in milliseconds; the cast to long truncates, so
                    // 12.3456 s becomes 12345.
                    String windowBounds = Long.toString((long)(windowMin * 1000)) + decrypt('\u547d',"","","",722486704).intern() + Long.toString((long)(windowMax * 1000));
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\0',"","","",0).intern(), windowBounds);
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\0',"","","",-552917856).intern(), formatValues(featureVector));
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\0',"","","",0).intern(), this.lastResult.encodePrimary());
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\u1b11',"","","",1928866351).intern(), this.lastResult.encodeSecondary());
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\u2e96',"","","",-1831030478).intern(), this.activityMap.get(this.lastResult.label));
                    SdkLogger.getInstance().log(ServiceLoggingSettings.LogType.ACTIVITY_CLASSIFICATION, decrypt('\0',"","","",0).intern(), newCount);
                }
            }
        }
    }

    /**
     * Appends each value and then a separator; null gives an empty string.
     */
    private static String formatValues(double[] values) {
        String output = "";
        if(values != null) {
            for(double element: values) {
                output += element + decrypt('\uccce',"","","",538098944).intern();
            }
        }
        return output;
    }

    /**
     * Clears the feature buffer, and also the queues and lists if start has run. previousScores,
     * lastResult and state are kept, so after start the first reports compare against scores from
     * before the reset.
     */
    public final void reset() {
        this.featureBuffer.clear();


        // The null check lets reset run before start or twice. Afterwards processWindow cannot run
        // until start creates the queues again.
        if(this.xSamples != null) {
            this.xSamples.clear();
            this.ySamples.clear();
            this.zSamples.clear();
            this.timeSamples.clear();

            this.xHistory.clear();
            this.yHistory.clear();
            this.zHistory.clear();
            this.timeHistory.clear();

            this.xSamples = null;
            this.ySamples = null;
            this.zSamples = null;
            this.timeSamples = null;

            this.xHistory = null;
            this.yHistory = null;
            this.zHistory = null;
            this.timeHistory = null;
        }
    }
}
