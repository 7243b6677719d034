package com.velbeno.kuaishou.addfp.android.device;

/**
 * Lazy holder: the lookup is built on the first getInstance call.
 */
final class InstanceHolder {
    /**
     * Class initialization runs once, so every caller gets the same lookup.
     */
    static final ServiceLookup instance = new ServiceLookup((byte) 0);
}
