package com.garbelix.sdk.account.socialcircle;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this class holds information of accounts that the API suggests current player "may know" them.
 */

public class GPCSocialCircleSuggestion {

    /**
     * An instance of this class stores a relevant social-network account and current player is connected to.
     */
    public static class Connection {

        private GPCAcceptedNetwork network;
        private String nickname;

        /**
         * The given network and nickname are stored as is; nothing is checked for null.
         */
        public Connection(GPCAcceptedNetwork network, String nickname) {
            this.network = network;
            this.nickname = nickname;
        }

        public static GPCAcceptedNetwork extractNetwork(Connection connection) {
            return connection.network;
        }

        public GPCAcceptedNetwork getNetwork() {
            return network;
        }
        public String getNickname() {
            return nickname;
        }
    }

    private String userId;
    private List<Connection> connections;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }



    /**
     * The given list itself is stored. Later changes to it show through getConnectionByNetwork and
     * sourceNetworks.
     */
    public void setConnections(List<Connection> connections) {
        this.connections = connections;
    }

    /**
     * Get the stored relevant Connection instance by specified social-network as parameter.
     * Note that null will be returned if the target social-network account is not relative to the accounts that suggestion profile holds.
     * @param network To specify the desired network used to filter stored relative Connection instances.
     * @return The instance of Connection holding part of the logged-in player's information if the target social-network account is relative to the accounts that suggestion profile holds. Returns null otherwise.
     */
    public Connection getConnectionByNetwork(GPCAcceptedNetwork network) {

        // Matches on network name only and returns the first match. The given network must be
        // non-null whenever connections is non-empty, because its name is read.
        if(connections != null && connections.size() > 0) {
            for(Connection cp : connections)
                if(Connection.extractNetwork(cp).name.equals(network.name))
                    return cp;
        }

        return null;
    }

    /**
     * Get the stored social account source networks current player is connected to.
     * @return A {@link java.util.List} instance with a collection of social-network accounts.
     */
    public List<GPCAcceptedNetwork> sourceNetworks() {
        // A new list is built on each call, so changing it does not affect this suggestion. It
        // holds one entry per connection, so a network can appear more than once, and it is empty
        // when no connections are set.
        List<GPCAcceptedNetwork> networks = new ArrayList<>();

        if(connections != null && connections.size() > 0) {
            for(Connection cp : connections)
                networks.add(Connection.extractNetwork(cp));
        }

        return networks;
    }
}
