/*
 * Loads and shows interstitial ads through a Saiba strategy built once from buildConfig, and can
 * show one before starting an activity. All load and show work is posted to a main-thread Handler.
 * Common.shouldShowInter gates each show, and PreferenceApp.markInterShown stores the show time
 * that this gate later reads back. After an ad closes, its controller is destroyed and a new load
 * begins, so an ad is usually being prepared for the next show. Wrapped navigation starts the
 * target after close or failure, or at once when no ad is ready or the gate says no.
 */
package tz.libreward.Helper.AdsBuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.saiba.Saiba;
import com.saiba.obarei.IObareiController;
import com.saiba.obarei.IObareiStrategy;

import tz.libreward.Helper.Common;
import tz.libreward.Helper.PreferenceApp;

public class IntersHelper {

  /**
   * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
   * on.
   */
  private final Handler               handler  = new Handler(Looper.getMainLooper());
  /**
   * Fields initialize in textual order, so buildConfig runs during construction, after the handler
   * exists.
   */
  private final IObareiStrategy       strategy = Saiba.MISERU().configure(buildConfig());
  private static IntersHelper         instance;

  public static IntersHelper          getInstance() {

    if ( instance == null ) {
      instance = new IntersHelper();
    }

    return instance;
  }

  private IntersHelper() {

    //construtor
  }

  private Saiba.SaibaCreator buildConfig() {

    // dl and ds are both 0 here, whereas RewardHelper passes 30_000 and 5_000.
    return new Saiba.SaibaCreator()
        .dl( 0L )
        .ds( 0L )
        .add( "miseru_admob", "YOUR_ADMOB_INTERSTITIAL_UNIT_ID" )
        .add( "miseru_dfp", "YOUR_DFP_INTERSTITIAL_UNIT_ID" )
        .add( "miseru_facebook", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID" )
        .add( "miseru_unity", "YOUR_UNITY_GAME_ID" )
        .add( "miseru_ogury", "YOUR_OGURY_ASSET_KEY|YOUR_OGURY_INTERSTITIAL_AD_UNIT_ID" )
        .add( "miseru_yandex", "YOUR_YANDEX_INTERSTITIAL_BLOCK_ID" )
        .add( "miseru_vungle", "" );
  }

  public void loadInter(Activity activity) {

    handler.post( () -> doLoadInter( activity ) );
  }

  private void doLoadInter(Activity activity) {

    // Passing null means no completion callback; RewardHelper passes one to schedule retries.
    strategy.load( activity, null );
  }

  public boolean isInterReady(Activity activity) {

    return strategy.ready( activity );
  }

  public void showInterIfAllowed(Activity activity) {

    // The gate is checked on the caller's thread at call time. When it returns false, nothing is
    // loaded or shown.
    if ( Common.getInstance().shouldShowInter() ) {
      handler.post( () -> showInterNow( activity ) );
    }
  }

  private void showInterNow(Activity activity) {

    // When no ad is ready, a load is requested and nothing is shown this time, so a later call may
    // find an ad.
    if ( isInterReady( activity ) ) {

      final IObareiController interController = this.strategy.resolve( activity );
      // The closed callback is registered before show so that the close event cannot be missed.
      interController.closed( () -> onInterClosed( interController, activity ) );

      interController.show( activity );
      // The time is recorded right after show here, while the navigation variants record it only
      // in the closed callback.
      PreferenceApp.getInstance().markInterShown();
      //INTER SHOWN
    } else {
      loadInter( activity );
      //INTER NOT READY
    }

  }

  private void onInterClosed(IObareiController interController, Activity activity) {

    // The finished controller is destroyed before the next load is requested.
    interController.destroy();
    loadInter( activity );
    //INTER CLOSED
  }

  public void startWithInter(Activity activity, Intent intent) {

    if ( Common.getInstance().shouldShowInter() ) {
      handler.post( () -> showInterThenStart( activity, intent ) );
    } else {
      // When the gate says no, the activity starts synchronously on the caller's thread with no
      // ad.
      activity.startActivity( intent );
    }
  }

  private void showInterThenStart(Activity activity, Intent intent) {

    if ( isInterReady( activity ) ) {
      final IObareiController interController = this.strategy.resolve( activity );
      // The intent starts only from the closed callback, after the ad is gone, or from the failed
      // callback, as in the for-result variant.
      interController.closed( () -> onInterClosedThenStart( interController, activity, intent ) );
      // On failure the controller is destroyed and the intent started, but no new load is
      // requested and no show time is recorded.
      interController.failed( () -> {
        interController.destroy();
        activity.startActivity( intent );
      } );
      interController.show( activity );
    } else {
      // A load is requested for next time, and navigation goes ahead without an ad.
      loadInter( activity );
      activity.startActivity( intent );
    }
  }

  private void onInterClosedThenStart(
      IObareiController interController,
      Activity activity,
      Intent intent) {

    // Recording the time on close makes the 2-minute interval in Common count from when the ad was
    // dismissed.
    PreferenceApp.getInstance().markInterShown();
    interController.destroy();
    loadInter( activity );
    activity.startActivity( intent );
  }

  public void startForResultWithInter(Activity activity, Intent intent, int requestCode) {

    if ( Common.getInstance().shouldShowInter() ) {
      handler.post( () -> showInterThenStartForResult( activity, intent, requestCode ) );
    } else {
      activity.startActivityForResult( intent, requestCode );
    }
  }

  private void showInterThenStartForResult(Activity activity, Intent intent, int requestCode) {

    if ( isInterReady( activity ) ) {
      final IObareiController interController = this.strategy.resolve( activity );

      interController.closed( () -> onInterClosedForResult( interController, activity, intent, requestCode ) );

      interController.failed( () -> onInterFailedForResult( interController, activity, intent, requestCode ) );
      interController.show( activity );
    } else {
      loadInter( activity );
      activity.startActivityForResult( intent, requestCode );
    }
  }

  private void onInterClosedForResult(IObareiController controller, Activity activity, Intent intent, int requestCode) {

    PreferenceApp.getInstance().markInterShown();
    controller.destroy();
    loadInter( activity );
    activity.startActivityForResult( intent, requestCode );
  }

  /**
   * Static because it uses no instance state. Like the plain-start failure path, it neither
   * reloads nor records a time.
   */
  private static void onInterFailedForResult(IObareiController controller, Activity activity, Intent intent, int requestCode) {

    controller.destroy();
    activity.startActivityForResult( intent, requestCode );
  }
}
