/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Invitations Invitations = new Invitations();
    public static final Players Players = new Players();

    /**
     * Forgets the signed-in player; the next connect signs a new one in.
     */
    public static void signOut(GoogleApiClient client) {
        // Leaves the client connected and returns nothing, where the real call signs out with the
        // service and returns a pending status.
        client.player = null;
    }
}
