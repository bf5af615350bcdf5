package fenronor.pd.service.api.poi;

import fenronor.pd.service.api.common.Point;
import fenronor.pd.service.api.common.Polygon;

import java.io.Serializable;

/**
 * A point of interest as the POI server describes it: its id, name, type, tags, the tag and
 * value that key its profile configs, its outline and centre, whether it is special, and its
 * map size. POIs with the same id are equal.
 */
public class POI implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long id;
    private final String name;
    private final String type;
    private final String tags;
    private final String tag;
    private final String value;
    private final Polygon polygon;
    private final Point point;
    private final boolean special;
    private final int mapSize;

    public POI(long id, String name, String type, String tags, String tag, String value, Polygon polygon, Point point,
            boolean special, int mapSize) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.tags = tags;
        this.tag = tag;
        this.value = value;
        this.polygon = polygon;
        this.point = point;
        this.special = special;
        this.mapSize = mapSize;
    }

    public final long getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getType() {
        return type;
    }

    public final String getTags() {
        return tags;
    }

    public final String getTag() {
        return tag;
    }

    public final String getValue() {
        return value;
    }

    public final Polygon getPolygon() {
        return polygon;
    }

    public final boolean isSpecial() {
        return special;
    }

    public boolean isEmptyPoi() {
        return false;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof POI && ((POI) other).id == id;
    }

    @Override
    public final int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return id + ":" + name + ":" + type;
    }
}
