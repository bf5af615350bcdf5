package app.crypto;

/**
 * Stand-in for a Wear node (Node role): a device of the pairing, named by its id.
 */
public final class PeerNode {
    private final String id;

    PeerNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
