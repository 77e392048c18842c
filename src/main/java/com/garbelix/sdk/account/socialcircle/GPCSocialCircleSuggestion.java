/*
 * Holds one suggested player's id and connections, where each connection is a network and a
 * nickname. Both fields are set after construction through setters.
 */
package com.garbelix.sdk.account.socialcircle;

import java.util.List;

/**
 * A player the player may know, with the networks through which they are connected.
 */
public class GPCSocialCircleSuggestion {

    private String userId;
    private List<Connection> connections;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setConnections(List<Connection> connections) {
        this.connections = connections;
    }

    public static class Connection {

        /**
         * Connection is immutable: the constructor fixes its network and nickname.
         */
        private final GPCAcceptedNetwork network;
        private final String nickname;

        public Connection(GPCAcceptedNetwork network, String nickname) {
            this.network = network;
            this.nickname = nickname;
        }
    }
}
