package fenronor.mobility.internal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The relay of one sensor: owns the one platform listener its source registers (getListener()),
 * records each callback in the SensorContext and fans it out to the clients in listeners.
 * Clients may be added or removed while a callback is being fanned out.
 */
public abstract class ListenerHolder<T> {
    public final SensorContext sensorContext;
    public final Set<T> listeners = new CopyOnWriteArraySet<>();

    public ListenerHolder(SensorContext sensorContext) {
        this.sensorContext = sensorContext;
    }

    public abstract Object getListener();

    public final int size() {
        return listeners.size();
    }

    public final void add(T listener) {
        listeners.add(listener);
    }

    /** Removes listener; true only if it was there and was the last one. */
    public final boolean removeAndIsEmpty(T listener) {
        return listeners.remove(listener) && listeners.isEmpty();
    }
}
