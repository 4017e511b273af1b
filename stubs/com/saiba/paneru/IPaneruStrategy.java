// A stand-in for the Saiba mediation SDK's banner strategy (the SDK cannot be had here).
package com.saiba.paneru;

/**
 * The banner chain a banner adapter belongs to. The adapters only keep it, so it has no members.
 */
public interface IPaneruStrategy {
}
