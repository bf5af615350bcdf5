package fenronor.mobility.internal;

import java.util.ArrayList;

/**
 * A table of the event-log database (DatabaseHelper): the statement creating it, and the
 * statements run on a database upgrade before the table is created again.
 */
public interface TableSchema {
    String getCreateSql();

    ArrayList getStatements();
}
