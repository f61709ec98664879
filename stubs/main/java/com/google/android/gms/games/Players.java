/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class Players {

    public interface LoadPlayersResult {
        List<Player> getPlayers();

        void release();
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return client.player;
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.player.getPlayerId();
    }

    /**
     * The other players signed in now.
     */
    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        // Lists the other connected clients of this process, up to pageSize, and ignores
        // forceReload, where the real call loads invitable players from the service.
        final List<Player> players = new ArrayList<Player>();
        for (GoogleApiClient other : GoogleApiClient.CONNECTED)
            if (other != client && players.size() < pageSize)
                players.add(other.player);
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult() {
            @Override
            public List<Player> getPlayers() {
                return players;
            }

            @Override
            public void release() {
            }
        });
    }
}
