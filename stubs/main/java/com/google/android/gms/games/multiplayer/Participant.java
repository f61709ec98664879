/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;

public class Participant {
    public static final int STATUS_JOINED = 2;
    public static final int STATUS_LEFT = 4;
    private final String participantId;
    /**
     * Every participant starts joined, where real participants also pass through invited, declined
     * and other states.
     */
    private int status = STATUS_JOINED;
    /**
     * The participant's own client and the listeners it joined with.
     */
    public final GoogleApiClient client;
    public final RoomConfig config;

    public Participant(String participantId, GoogleApiClient client, RoomConfig config) {
        this.participantId = participantId;
        this.client = client;
        this.config = config;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return client.player.getDisplayName();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
