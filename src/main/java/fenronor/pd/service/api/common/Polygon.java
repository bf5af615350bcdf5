package fenronor.pd.service.api.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A closed outline of points (a POI's area) that can tell whether a point lies inside it.
 */
public final class Polygon implements Serializable {
    private static final long serialVersionUID = 1L;

    private final ArrayList<Point> vertices;

    private Polygon(ArrayList<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** Ray casting: a point is inside when a ray from it crosses the edges an odd number of times. */
    public final boolean contains(Point point) {
        boolean inside = false;
        int n = vertices.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            if ((a.getLat() > point.getLat()) != (b.getLat() > point.getLat())
                    && point.getLon() < (b.getLon() - a.getLon()) * (point.getLat() - a.getLat())
                            / (b.getLat() - a.getLat()) + a.getLon()) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Collects the vertices of a polygon. */
    public static final class Builder {
        private final ArrayList<Point> vertices = new ArrayList<Point>();

        public final Builder addVerticesArray(List<Point> points) {
            vertices.addAll(points);
            return this;
        }

        /** Ends the outline at its first point, unless it already does. */
        public final Builder close() {
            if (!vertices.isEmpty()) {
                Point first = vertices.get(0);
                Point last = vertices.get(vertices.size() - 1);
                if (first.getLat() != last.getLat() || first.getLon() != last.getLon()) {
                    vertices.add(first);
                }
            }
            return this;
        }

        public final Polygon build() {
            return new Polygon(new ArrayList<Point>(vertices));
        }
    }
}
