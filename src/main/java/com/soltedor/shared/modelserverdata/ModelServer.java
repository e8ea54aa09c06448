package com.soltedor.shared.modelserverdata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Date;

/**
 * A game server as shown in the server list: its identity, the number of characters the player
 * has on it (capacity) and the state of each region it hosts. The server's own state is computed
 * from the region states (see getServerState).
 */
public class ModelServer {

    /**
     * The login server sends states as ordinals of this enum ("regionId:ordinal"), so this order
     * is part of the protocol: OFFLINE=0, ONLINE=1, CRASHED=2, MAINTENANCE=3, SAVING=4,
     * STARTING=5, DEGRADED=6.
     */
    public enum ServerState {
        OFFLINE, ONLINE, CRASHED, MAINTENANCE, SAVING, STARTING, DEGRADED
    }

    private int id;
    private String name;
    private int capacity;
    private List<Integer> regionIds;
    private final Map<Integer, ServerState> regionStates = new HashMap<>();

    /**
     * @param capacity  number of characters shown in the list ("Number of characters")
     * @param regionIds regions hosted by the server; until a region's state is set it counts as
     *                  OFFLINE. address, port, creationDate, description and nbConnected are not
     *                  sent to the client.
     */
    public ModelServer(int id, String name, String address, int port, Date creationDate, int capacity,
                       String description, int nbConnected, List<Integer> regionIds) {
        this.id = id;
        this.name = name;
        this.capacity = capacity;
        this.regionIds = new ArrayList<>(regionIds);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Records the state of a region; a region not yet hosted is added.
     */
    public void setRegionState(int regionId, ServerState state) {
        if (!regionIds.contains(regionId)) {
            regionIds.add(regionId);
        }
        regionStates.put(regionId, state);
    }

    /**
     * The server's state, computed from its regions; never null: no region gives OFFLINE, all
     * regions in one state give that state, a mix where some region can be played (ONLINE or
     * DEGRADED) gives DEGRADED, any other mix gives the state of the first region.
     */
    public ServerState getServerState() {
        ServerState result = null;
        boolean playable = false;
        boolean mixed = false;
        for (Integer regionId : regionIds) {
            ServerState state = regionStates.getOrDefault(regionId, ServerState.OFFLINE);
            playable |= state == ServerState.ONLINE || state == ServerState.DEGRADED;
            if (result == null) {
                result = state;
            } else if (result != state) {
                mixed = true;
            }
        }
        if (result == null) {
            return ServerState.OFFLINE;
        }
        return mixed && playable ? ServerState.DEGRADED : result;
    }
}
