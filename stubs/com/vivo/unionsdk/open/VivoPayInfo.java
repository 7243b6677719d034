/*
 * Stand-in for the vivo union SDK (not the real SDK).
 */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
}
