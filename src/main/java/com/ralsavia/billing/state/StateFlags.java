/*
 * Holds two mutable boolean flags, active and verified, plus a no-argument form that starts both
 * as false.
 */
package com.ralsavia.billing.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StateFlags {
    private boolean active;

    private boolean verified;

    public StateFlags(boolean active, boolean verified) {
        this.active = active;
        this.verified = verified;
    }


    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    // Default-argument constructor: each set bit of the mask resets the matching flag to false.
    public StateFlags(boolean active, boolean verified, int mask, DefaultConstructorMarker marker) {
        // Mask 1 forces active to false and keeps verified. Mask 2 does the reverse. Mask 3 forces
        // both to false, whatever values were passed.
        this((mask & 1) != 0 ? false : active, (mask & 2) != 0 ? false : verified);
    }

    public StateFlags() {
        // Mask 3 overrides both false arguments, so they have no effect, and the marker is never
        // read.
        this(false, false, 3, null);
    }
}
