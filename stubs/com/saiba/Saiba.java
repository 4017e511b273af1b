// A stand-in for the Saiba ad mediation SDK (the SDK cannot be had here): plain, no network.
package com.saiba;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.saiba.obarei.IObareiController;
import com.saiba.obarei.IObareiStrategy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * MISERU() mediates interstitials and SHOHIN() rewarded ads. A load fills from the first network
 * with a non-empty id, reported by a post to the main looper; showing reports shown, then closed
 * (SHOHIN grants the reward first).
 */
public final class Saiba {

    /**
     * Test hooks: networks (by name) that fail, so the chain moves on (or a filled ad fails to
     * show), or never answer.
     */
    public static final Set<String> FAILING = new HashSet<>();
    public static final Set<String> SILENT = new HashSet<>();

    private static final String TAG = "Saiba";

    private final boolean rewarded;

    private Saiba(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public static Saiba MISERU() {
        return new Saiba(false);
    }

    public static Saiba SHOHIN() {
        return new Saiba(true);
    }

    public IObareiStrategy configure(SaibaCreator creator) {
        return new Strategy(creator, rewarded);
    }

    public static class SaibaCreator {

        private final List<String[]> networks = new ArrayList<>();
        private long loadLimitMs;

        /** Time limit of a load in ms; 0 waits for an answer however long it takes. */
        public SaibaCreator dl(long ms) {
            loadLimitMs = ms;
            return this;
        }

        /** Taken and ignored: this stand-in shows at once. */
        public SaibaCreator ds(long ms) {
            return this;
        }

        public SaibaCreator add(String network, String id) {
            networks.add(new String[]{network, id});
            return this;
        }
    }

    private static final class Strategy implements IObareiStrategy {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<String[]> networks;
        private final long loadLimitMs;
        private final boolean rewarded;
        private final List<Runnable> callbacks = new ArrayList<>();
        private final Runnable limit = this::endLoad;
        private boolean loading;
        private int filled = -1;

        Strategy(SaibaCreator creator, boolean rewarded) {
            this.networks = new ArrayList<>(creator.networks);
            this.loadLimitMs = creator.loadLimitMs;
            this.rewarded = rewarded;
        }

        @Override
        public void load(Activity activity, Runnable callback) {
            if (callback != null) {
                callbacks.add(callback);
            }
            if (loading) {
                return;
            }
            if (filled >= 0) {
                endLoad();
                return;
            }
            loading = true;
            handler.post(this::fill);
            if (loadLimitMs > 0) {
                handler.postDelayed(limit, loadLimitMs);
            }
        }

        private void fill() {
            for (int i = 0; i < networks.size(); i++) {
                String name = networks.get(i)[0];
                if (networks.get(i)[1].isEmpty() || FAILING.contains(name)) {
                    continue;
                }
                if (SILENT.contains(name)) {
                    return;
                }
                Log.i(TAG, name + " loaded");
                filled = i;
                break;
            }
            endLoad();
        }

        private void endLoad() {
            loading = false;
            handler.removeCallbacks(limit);
            for (Runnable callback : callbacks) {
                handler.post(callback);
            }
            callbacks.clear();
        }

        @Override
        public boolean ready(Activity activity) {
            return filled >= 0;
        }

        @Override
        public IObareiController resolve(Activity activity) {
            return new Controller(this);
        }

        @Override
        public String getId() {
            if (filled >= 0) {
                return networks.get(filled)[1];
            }
            for (String[] network : networks) {
                if (!network[1].isEmpty()) {
                    return network[1];
                }
            }
            return "";
        }
    }

    private static final class Controller implements IObareiController {

        private final Strategy strategy;
        private Runnable closed;
        private Runnable failed;
        private Runnable rewarded;

        Controller(Strategy strategy) {
            this.strategy = strategy;
        }

        @Override
        public void closed(Runnable callback) {
            closed = callback;
        }

        @Override
        public void failed(Runnable callback) {
            failed = callback;
        }

        @Override
        public void rewarded(Runnable callback) {
            rewarded = callback;
        }

        @Override
        public void show(Activity activity) {
            final int shown = strategy.filled;
            // The ad is used up by showing it; the next show needs a new load.
            strategy.filled = -1;
            strategy.handler.post(() -> {
                String name = shown < 0 ? null : strategy.networks.get(shown)[0];
                if (shown < 0 || FAILING.contains(name)) {
                    run(failed);
                    return;
                }
                Log.i(TAG, name + " shown");
                if (strategy.rewarded) {
                    Log.i(TAG, name + " rewarded");
                    run(rewarded);
                }
                Log.i(TAG, name + " closed");
                run(closed);
            });
        }

        private static void run(Runnable callback) {
            if (callback != null) {
                callback.run();
            }
        }

        @Override
        public void destroy() {
            closed = null;
            failed = null;
            rewarded = null;
        }
    }
}
