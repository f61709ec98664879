/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayer {
    /**
     * The time the peers take to connect once everyone has joined, as on the real network.
     */
    public static final long CONNECT_DELAY = 2000;
    private static int rooms;
    private static final List<Room> waiting = new ArrayList<Room>();
    private static final Map<String, Room> open = new HashMap<String, Room>();
    private static final Map<String, Invitation> invitations = new HashMap<String, Invitation>();

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static void post(Runnable runnable) {
        GoogleApiClient.post(runnable);
    }

    /**
     * Auto-match joins a room another client is waiting in, or opens one to wait in. Invitees that
     * are signed in hear of the room through their invitation listener.
     */
    public void create(GoogleApiClient client, final RoomConfig config) {
        // Pairs with the first room another client waits in, ignoring the criteria's minimum and
        // maximum that the real service fills rooms by; the joiner also gets onRoomCreated.
        if (config.autoMatchCriteria != null) {
            for (final Room room : waiting) {
                if (room.getParticipants().get(0).client != client) {
                    waiting.remove(room);
                    final Participant joined = room.add(client, config);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                        }
                    });
                    connect(room, joined);
                    return;
                }
            }
        }
        final Room room = new Room("room_" + ++rooms);
        open.put(room.getRoomId(), room);
        Participant creator = room.add(client, config);
        post(new Runnable() {
            @Override
            public void run() {
                config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            }
        });
        if (config.autoMatchCriteria != null)
            waiting.add(room);
        // Only invitees signed in now with a listener hear of the room; the real service keeps
        // invitations for later.
        for (GoogleApiClient invitee : GoogleApiClient.CONNECTED) {
            if (config.invitees.contains(invitee.player.getPlayerId()) && invitee.invitationListener != null) {
                final Invitation invitation = new Invitation("invitation_" + room.getRoomId(), creator, room);
                invitations.put(invitation.getInvitationId(), invitation);
                final GoogleApiClient invited = invitee;
                post(new Runnable() {
                    @Override
                    public void run() {
                        invited.invitationListener.onInvitationReceived(invitation);
                    }
                });
            }
        }
    }

    public void join(GoogleApiClient client, final RoomConfig config) {
        // An unknown or used id returns without onJoinedRoom, where the real service reports a
        // failing status.
        Invitation invitation = invitations.remove(config.invitationId);
        if (invitation == null)
            return;
        final Room room = invitation.room;
        Participant joined = room.add(client, config);
        post(new Runnable() {
            @Override
            public void run() {
                config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
        });
        connect(room, joined);
    }

    /**
     * Everyone hears who joined; once the peers are connected, each hears onConnectedToRoom and
     * then onRoomConnected.
     */
    private void connect(final Room room, final Participant joined) {
        final List<Participant> participants = room.getParticipants();
        for (final Participant participant : participants) {
            // Lists all other participants, left ones included; the real callback names only
            // newcomers.
            final List<String> others = new ArrayList<String>();
            for (Participant other : participants)
                if (other != participant)
                    others.add(other.getParticipantId());
            post(new Runnable() {
                @Override
                public void run() {
                    participant.config.statusListener.onPeerJoined(room, others);
                }
            });
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs again on each join, repeating both callbacks to earlier participants,
                // unlike the real service; onPeersConnected is never called.
                for (Participant participant : participants)
                    if (participant.getStatus() == Participant.STATUS_JOINED)
                        participant.config.statusListener.onConnectedToRoom(room);
                for (Participant participant : participants)
                    if (participant.getStatus() == Participant.STATUS_JOINED)
                        participant.config.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            }
        }, CONNECT_DELAY);
    }

    /**
     * The inviter hears that the invited player declined.
     */
    public void declineInvitation(GoogleApiClient client, String invitationId) {
        final Invitation invitation = invitations.remove(invitationId);
        if (invitation == null)
            return;
        // Gives the decliner's player id, where the real listener receives participant ids.
        final List<String> declined = Collections.singletonList(client.player.getPlayerId());
        for (final Participant participant : invitation.room.getParticipants())
            post(new Runnable() {
                @Override
                public void run() {
                    participant.config.statusListener.onPeerDeclined(invitation.room, declined);
                }
            });
    }

    /**
     * The others in the room hear that this client left and is disconnected.
     */
    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = open.get(roomId);
        if (room == null)
            return;
        waiting.remove(room);
        Participant left = room.find(client);
        if (left == null)
            return;
        left.setStatus(Participant.STATUS_LEFT);
        final List<String> gone = Collections.singletonList(left.getParticipantId());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
            }
        });
        for (final Participant participant : room.getParticipants())
            if (participant.getStatus() == Participant.STATUS_JOINED)
                post(new Runnable() {
                    @Override
                    public void run() {
                        participant.config.statusListener.onPeerLeft(room, gone);
                        participant.config.statusListener.onPeersDisconnected(room, gone);
                    }
                });
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
                                   String roomId, String recipientParticipantId) {
        Room room = open.get(roomId);
        if (room == null || room.find(client) == null)
            return -1;
        final Participant recipient = room.find(recipientParticipantId);
        if (recipient == null || recipient.getStatus() != Participant.STATUS_JOINED)
            return -1;
        final RealTimeMessage message = new RealTimeMessage(room.find(client).getParticipantId(), messageData);
        post(new Runnable() {
            @Override
            public void run() {
                recipient.config.messageListener.onRealTimeMessageReceived(message);
            }
        });
        // Returns 0 for every send and never calls the callback, where the real service returns a
        // distinct token and reports through it.
        return 0;
    }

    /**
     * The service's player picker, which the stand-in does not have.
     */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
    }
}
