/*
 * Ties the ad helpers and dialogs together for an activity. It starts ad loads, chooses between
 * the rating prompt and the reward offer, and adds a floating gift icon whose click opens the
 * reward offer.
 */
package tz.libreward.Helper;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import img.searchandownload.R;

import tz.libreward.Helper.AdsBuilder.IntersHelper;
import tz.libreward.Helper.AdsBuilder.RewardHelper;
import tz.libreward.Helper.DialogFragment.AskForRewardFragment;
import tz.libreward.Helper.DialogFragment.RatingDialogFragment;

public class LibHelper {

    private static LibHelper instance;
    private FragmentManager fragmentManager;

    public static LibHelper getInstance() {
        if (instance == null) {
            instance = new LibHelper();
        }
        return instance;
    }

    public void showRatingDialog(FragmentManager manager) {
        RatingDialogFragment ratingDialogFragment = new RatingDialogFragment();
        ratingDialogFragment.display(manager);
    }

    public void showRatingOrReward(FragmentManager manager, Activity activity) {
        // Loads start on every call, whichever dialog follows.
        loadAds(activity);
        // shouldAskRating also advances the open counter, so each call here counts as one open.
        // The rating prompt takes priority, and the reward offer appears only when the 10-minute
        // reward interval has passed.
        if (Common.getInstance().shouldAskRating()) {
            showRatingDialog(manager);
        } else {
            if (Common.getInstance().shouldShowReward())
                showAskForRewardDialog(manager);
        }
    }

    public void showAskForRewardDialog(FragmentManager manager) {

        AskForRewardFragment rewardFragment = new AskForRewardFragment();
        rewardFragment.displayDialog(manager);
    }

    public void loadAds(Activity activity) {
        IntersHelper.getInstance().loadInter(activity);
        RewardHelper.getInstance().loadReward(activity);
    }

    public void showGiftIcon(Activity activity, FragmentManager fragmentManager) {

        // Stored on the singleton. Each icon's click listener keeps the manager it was shown with,
        // so a later call does not change where clicks on earlier icons go.
        this.fragmentManager = fragmentManager;
        final ImageView imgGift = new ImageView(activity);
        imgGift.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_gift));
        imgGift.setColorFilter(activity.getResources().getColor(R.color.colorPrimary));
        Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.rotate);
        Animation slide = AnimationUtils.loadAnimation(activity, R.anim.animation_left);
        // The slide waits 5000 ms while the rotation starts at once. With false, each animation
        // keeps its own interpolator.
        slide.setStartOffset(5000);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(slide);
        imgGift.startAnimation(animationSet);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // This replaces the TOP gravity passed to the constructor, so the final gravity is LEFT
        // alone. The margins are in pixels.
        lp.gravity = Gravity.LEFT;
        lp.rightMargin = 20;
        lp.topMargin = 40;
        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAskForRewardDialog(fragmentManager);
            }
        });

        // addContentView places the icon over the existing content, and each call adds one more
        // icon.
        activity.addContentView(imgGift, lp);
    }
}
