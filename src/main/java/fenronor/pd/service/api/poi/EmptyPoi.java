package fenronor.pd.service.api.poi;

/**
 * The pseudo-POI that stands for "no POI" in the vote; all of them share one id, so they are
 * counted together.
 */
public final class EmptyPoi extends POI {
    private static final long serialVersionUID = 1L;

    public EmptyPoi() {
        super(-1L, null, null, null, null, null, null, null, false, 0);
    }

    @Override
    public final boolean isEmptyPoi() {
        return true;
    }
}
