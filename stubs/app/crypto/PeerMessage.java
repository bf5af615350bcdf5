package app.crypto;

/**
 * Stand-in for a received Wear message (MessageEvent role): its path and its payload, if any.
 */
public final class PeerMessage {
    private final String path;
    private final byte[] data;

    PeerMessage(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
