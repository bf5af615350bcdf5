package fenronor.pd.service.activityclassification;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue that holds at most a fixed number of elements: adding to a full queue
 * drops the oldest element.
 */
public final class LimitedQueue<E> {
    private final ArrayDeque<E> elements = new ArrayDeque<>();
    private final int capacity;

    public LimitedQueue(int capacity) {
        this.capacity = capacity;
    }

    public final boolean add(E element) {
        if (elements.size() >= capacity) {
            elements.poll();
        }
        return elements.add(element);
    }

    public final E poll() {
        return elements.poll();
    }

    public final E peek() {
        return elements.peek();
    }

    public final int size() {
        return elements.size();
    }

    public final void clear() {
        elements.clear();
    }
}
