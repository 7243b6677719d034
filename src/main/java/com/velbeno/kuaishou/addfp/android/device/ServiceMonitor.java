package com.velbeno.kuaishou.addfp.android.device;

/**
 * Holds the owning lookup for serial reads.
 */
public final class ServiceMonitor {
    private final ServiceLookup owner;

    public ServiceMonitor(ServiceLookup serviceLookup) {
        this.owner = serviceLookup;
    }
}
