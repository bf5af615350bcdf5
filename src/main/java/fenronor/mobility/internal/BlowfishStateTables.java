package fenronor.mobility.internal;

/**
 * The substitution tables of the SDK's block cipher, which only decodes its hidden strings. Hidden
 * strings are not decoded in this build: the tables are blank.
 */
public final class BlowfishStateTables {
    public static final BlowfishStateTables instance = new BlowfishStateTables();
    public final int[][] sBoxes = {{}, {}, {}, {}};
}
