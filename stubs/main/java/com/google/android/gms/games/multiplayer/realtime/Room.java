/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String roomId;
    private final ArrayList<Participant> participants = new ArrayList<Participant>();

    public Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    /**
     * The participant id of a signed-in player in this room, or null.
     */
    public String getParticipantId(String playerId) {
        for (Participant participant : participants)
            if (participant.client.player != null && participant.client.player.getPlayerId().equals(playerId))
                return participant.getParticipantId();
        return null;
    }

    Participant add(GoogleApiClient client, RoomConfig config) {
        Participant participant = new Participant(roomId + "_p" + (participants.size() + 1), client, config);
        participants.add(participant);
        return participant;
    }

    Participant find(GoogleApiClient client) {
        for (Participant participant : participants)
            if (participant.client == client && participant.getStatus() == Participant.STATUS_JOINED)
                return participant;
        return null;
    }

    Participant find(String participantId) {
        for (Participant participant : participants)
            if (participant.getParticipantId().equals(participantId))
                return participant;
        return null;
    }
}
