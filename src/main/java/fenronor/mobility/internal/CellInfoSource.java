package fenronor.mobility.internal;

import org.json.JSONArray;

/**
 * The serving cell of one radio type (GsmCellRecord, CdmaCellInfo), written as the JSON array
 * that a CellReport sends.
 */
public interface CellInfoSource {
    JSONArray toJson();
}
