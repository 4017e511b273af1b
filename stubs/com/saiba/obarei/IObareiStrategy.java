// A stand-in for the Saiba mediation SDK's full-screen strategy (the SDK cannot be had here).
package com.saiba.obarei;

import android.app.Activity;

/**
 * A configured chain of full-screen ad networks. load runs callback (which may be null) once the
 * load ends, filled or not.
 */
public interface IObareiStrategy {

    void load(Activity activity, Runnable callback);

    boolean ready(Activity activity);

    IObareiController resolve(Activity activity);

    /** The id of the network that filled, or else of the first network with an id; "" if none. */
    String getId();
}
