package fenronor.mobility.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listeners of each key.
 */
public final class ListenerMap<K, V> {
    public Map<K, List<V>> map = new HashMap<K, List<V>>();
}
