package app.crypto;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Wear node API (NodeApi role). Both ends of the pairing run in this process
 * (see Wearable), so each end sees one connected node: the other end.
 */
public final class NodeLookup {

    public static final class NodesResult implements ApiResult {
        private final ConnectionError status = new ConnectionError();
        private final List<PeerNode> nodes = Collections.singletonList(new PeerNode(Wearable.PEER));

        public ConnectionError getStatus() {
            return status;
        }

        public List<PeerNode> getNodes() {
            return nodes;
        }
    }

    public PendingCall getConnectedNodes(ApiClient client) {
        return new PendingCall(new NodesResult());
    }
}
