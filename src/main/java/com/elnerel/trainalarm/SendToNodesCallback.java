package com.elnerel.trainalarm;

import java.util.Iterator;

import app.crypto.ApiClient;
import app.crypto.ApiResult;
import app.crypto.NodeLookup;
import app.crypto.PeerNode;
import app.crypto.PendingCall;
import app.crypto.Wearable;

// Sends the given path as a message to every connected node.
final class SendToNodesCallback implements PendingCall.Callback {
    private ApiClient apiClient;
    private String path;
    private boolean done;

    SendToNodesCallback(ApiClient client, String messagePath) {
        this.apiClient = client;
        this.path = messagePath;
        this.done = false;
    }

    /**
     * Runs on the connected-nodes result. A status code above 0 counts as failure, and then
     * nothing is sent.
     */
    @Override
    public final void onResult(ApiResult result) {
        NodeLookup.NodesResult nodesResult = (NodeLookup.NodesResult)result;
        if (nodesResult.getStatus().statusCode > 0) {
            return;
        }

        Iterator<PeerNode> nodes = nodesResult.getNodes().iterator();
        while(nodes.hasNext()) {
            PeerNode node = nodes.next();

            // Sends one message per node with a null payload, so the path alone is the message.
            Wearable.messageApi.sendMessage(this.apiClient, node.getId(),
                    this.path, null).setCallback(new MessageSentCallback(this));

        }

    }
}
