package fenronor.mobility.internal;

import fenronor.pd.service.accelerometerlabeling.Label;

/**
 * Tells the labeling which labels it leaves out: those whose samples are already stored.
 */
public interface LabelFilter {
    boolean isEnabled(Label label);
}
