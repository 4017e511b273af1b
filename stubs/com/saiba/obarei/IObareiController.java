// A stand-in for the Saiba mediation SDK's full-screen ad controller (the SDK cannot be had here).
package com.saiba.obarei;

import android.app.Activity;

/**
 * One loaded full-screen ad: show it, hear when it closes, fails or grants its reward, and free it.
 */
public interface IObareiController {

    void closed(Runnable callback);

    void failed(Runnable callback);

    void rewarded(Runnable callback);

    void show(Activity activity);

    void destroy();
}
