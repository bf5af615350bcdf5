package fenronor.mobility.internal;

/**
 * One type a zone rule gives its attribute: the type's name, its weight and the unit of its
 * provider (none when empty).
 */
public final class TypeRecord {
    public String name;
    public float weight;
    public String unit;

    public TypeRecord(String name, float weight, String unit) {
        this.name = name;
        this.weight = weight;
        this.unit = unit;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof TypeRecord)) {
            return false;
        }
        TypeRecord record = (TypeRecord) other;
        return weight == record.weight && (name == null ? record.name == null : name.equalsIgnoreCase(record.name))
                && (unit == null ? record.unit == null : unit.equals(record.unit));
    }

    @Override
    public final int hashCode() {
        return name == null ? 0 : name.toLowerCase(java.util.Locale.US).hashCode();
    }
}
