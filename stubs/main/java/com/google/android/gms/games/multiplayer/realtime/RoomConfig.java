/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    final RoomUpdateListener updateListener;
    final RealTimeMessageReceivedListener messageListener;
    final RoomStatusUpdateListener statusListener;
    final Bundle autoMatchCriteria;
    final List<String> invitees;
    final String invitationId;

    private RoomConfig(Builder builder) {
        updateListener = builder.updateListener;
        messageListener = builder.messageListener;
        statusListener = builder.statusListener;
        autoMatchCriteria = builder.autoMatchCriteria;
        invitees = builder.invitees;
        invitationId = builder.invitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /**
     * exclusiveBitMask is not stored, so players are never split by it, unlike the real criteria
     * bundle, which carries it.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        return criteria;
    }

    public static class Builder {
        private final RoomUpdateListener updateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener statusListener;
        private Bundle autoMatchCriteria;
        private final List<String> invitees = new ArrayList<String>();
        private String invitationId;

        private Builder(RoomUpdateListener listener) {
            updateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            statusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
