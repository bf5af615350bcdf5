package fenronor.mobility.internal;

/**
 * A table of a WifiScanDatabase database: the statement creating it, and the one run on an upgrade.
 */
public interface SqlStatement {
    String getCreateSql();

    String getUpgradeSql();
}
