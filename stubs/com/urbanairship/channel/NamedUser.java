// Stand-in for the Urban Airship SDK (urbanairship-core), not served here:
// com.urbanairship.channel.NamedUser, only the members the app calls.
package com.urbanairship.channel;

/** The named user the channel is associated with; null disassociates it. */
public class NamedUser {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
