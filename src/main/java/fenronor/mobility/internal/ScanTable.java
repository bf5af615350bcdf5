package fenronor.mobility.internal;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * A table of the Wi-Fi scan database (WifiScanDatabase): its first column is the row id, the
 * others are left untyped.
 */
public final class ScanTable implements SqlStatement {
    private final String name;
    private final String[] columns;

    public ScanTable(String name, String[] columns) {
        this.name = name;
        this.columns = columns;
    }

    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + name + " (" + columns[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TextUtils.join(", ", Arrays.copyOfRange(columns, 1, columns.length)) + ")";
    }

    @Override
    public String getUpgradeSql() {
        return getCreateSql();
    }
}
