/*
 * Stand-in for Google Play Games services (not served here; a sign-in and matching service is not
 * rebuilt): plain and in-process. Clients of one process sign in as local players, are matched in
 * rooms and reach each other through the listeners they register, on the main thread.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.realtime.Room;

public class Invitation implements Parcelable {
    private final String invitationId;
    private final Participant inviter;
    public final Room room;

    public Invitation(String invitationId, Participant inviter, Room room) {
        this.invitationId = invitationId;
        this.inviter = inviter;
        this.room = room;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Parcels only the id, losing inviter and room, whereas the real invitation parcels all
        // its data.
        parcel.writeString(invitationId);
    }
}
