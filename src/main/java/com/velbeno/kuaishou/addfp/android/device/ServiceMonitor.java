package com.velbeno.kuaishou.addfp.android.device;

/**
 * Serial reads of the owning lookup; nothing reads through it yet.
 */
public final class ServiceMonitor {

    /**
     * The lookup argument is not stored.
     */
    public ServiceMonitor(ServiceLookup serviceLookup) {
    }
}
