/*
 * Loads and shows rewarded ads through a Saiba strategy, retrying on a timer until an ad is ready.
 * Each load's completion callback checks readiness and, if none is ready, schedules another
 * loadReward after 30 s. pendingRetry holds that scheduled Runnable so that a new load can cancel
 * it, keeping the number of queued retries down. Showing registers close and reward callbacks. The
 * reward callback stores the time through PreferenceApp.markRewardShown, which Common reads to
 * gate both rewards and interstitials, and closing destroys the controller and starts a fresh
 * load.
 */
package tz.libreward.Helper.AdsBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.saiba.Saiba;
import com.saiba.obarei.IObareiController;
import com.saiba.obarei.IObareiStrategy;

import tz.libreward.Helper.PreferenceApp;

public class RewardHelper {

  private final Handler            handler  = new Handler(Looper.getMainLooper());
  private final IObareiStrategy    strategy = Saiba.SHOHIN().configure(buildConfig());
  private static RewardHelper      instance;
  /**
   * The delayed retry currently queued, or null when there is none.
   */
  Runnable pendingRetry;

  public static RewardHelper       getInstance() {

    if ( instance == null ) {
      instance = new RewardHelper();
    }

    return instance;
  }

  private RewardHelper() {

    //construtor
  }

  private Saiba.SaibaCreator buildConfig() {

    // dl is 30_000 and ds 5_000 here, whereas IntersHelper passes 0 for both.
    return new Saiba.SaibaCreator()
      .dl( 30_000L )
      .ds( 5_000L )
      .add( "shohin_admob", "YOUR_ADMOB_REWARDED_UNIT_ID" )
      .add( "shohin_dfp", "YOUR_DFP_REWARDED_UNIT_ID" )
      .add( "shohin_unity", "YOUR_UNITY_GAME_ID" )
      .add( "shohin_ogury", "YOUR_OGURY_ASSET_KEY|YOUR_OGURY_REWARDED_AD_UNIT_ID" )
      .add( "shohin_yandex", "YOUR_YANDEX_REWARDED_BLOCK_ID" );
  }

  public void loadReward(Activity activity) {

    handler.post( () -> doLoadReward( activity ) );
  }

  private void doLoadReward(Activity activity) {

    try {
      if ( pendingRetry != null ) {
        // Removing the queued retry before a new load keeps an older timer from firing another
        // load on top of this one. The finally block clears the field even if removal throws.
        handler.removeCallbacks( pendingRetry );
      }

    } catch ( Exception e ) {
      // ignored
    } finally {
      pendingRetry = null;
    }
    strategy.load( activity, () -> showRewardWhenReady( activity ) );
  }

  private void showRewardWhenReady(Activity activity) {

    // When an ad is ready, it is only logged and kept loaded until showRewardIfAllowed uses it.
    if ( strategy.ready( activity ) ) {
      logRewardReady(activity);
      return;
    }
    this.pendingRetry = new Runnable() {
      @Override
      public void run() {
        loadReward(activity);
        //REWARD NOT READY RETRY
      }
    };
    // Example: a load that ends at t=0 with nothing ready posts loadReward for about t=30 s. This
    // repeats every 30 s until an ad is ready.
    handler.postDelayed( this.pendingRetry, 30_000L );
  }

  public boolean isRewardReady(Activity activity) {

    return strategy.ready( activity );
  }

  public void showRewardIfAllowed(Activity activity) {

    // No interval check is made here; the show attempt is simply posted to the main thread.
    handler.post( () -> showRewardNow( activity ) );
  }

  private void showRewardNow(Activity activity) {

    if ( isRewardReady( activity ) ) {
      final IObareiController controller = this.strategy.resolve( activity );
      // Both callbacks are registered before show so that neither event is missed.
      controller.closed( () -> onRewardClosed(controller, activity) );
      controller.rewarded(() -> onRewarded( activity ) );
      controller.show( activity );

    } else {
      loadReward( activity );
    }
  }

  private void onRewardClosed(IObareiController controller, Activity activity) {

    controller.destroy();
    // The reward time is written only when the rewarded callback fires, so closing an ad early
    // does not restart the 10-minute interval in Common.
    loadReward(activity);
    logRewardClosed(activity);
    //REWARD CLOSED
  }

  private void onRewarded(Activity activity) {

    markRewardShown(activity);
    //RECEIVED REWARD ONSTRATEGY
  }

  private void logRewardReady(Context context) {
    // Logged at error level under the tag "reward".
    Log.e("reward", "rewarded_ready: ");
  }

  private void logRewardClosed(Context context) {
    Log.e("reward", "rewarded_closed: ");
  }

  private void markRewardShown(Context context) {

    PreferenceApp.getInstance().markRewardShown();
  }


}
