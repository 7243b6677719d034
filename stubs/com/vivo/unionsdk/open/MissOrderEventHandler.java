/*
 * Stand-in for the vivo union SDK (not the real SDK).
 */
package com.vivo.unionsdk.open;

/**
 * Receives missed orders; the stand-in has none to hand on.
 */
public interface MissOrderEventHandler {
}
