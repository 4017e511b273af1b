/*
 * Presents a five-star rating prompt that sends the user either to the app's store listing or to a
 * thank-you toast. Each star tap repaints all five images and sets the rated flag, which is true
 * only when the fifth star was the last one tapped. Submit reads that flag, records in
 * PreferenceApp that a rating was given, and dismisses the dialog. The static store helpers try
 * the store app first and then the web listing.
 */
package tz.libreward.Helper.DialogFragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import img.searchandownload.R;

import tz.libreward.Helper.PreferenceApp;

public class RatingDialogFragment extends DialogFragment {

    /**
     * Written by every star handler and read only by onSubmitClicked. It starts false, so
     * submitting without tapping any star takes the toast path.
     */
    private boolean rated = false;

    /**
     * Shows a new instance with a null tag on each call, and nothing checks whether one is already
     * showing.
     */
    public static void display(FragmentManager fm) {
        RatingDialogFragment ratingDialogFragment = new RatingDialogFragment();
        ratingDialogFragment.show(fm, null);
    }

    public static void openStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            //No store app available, fall back to the web page
            openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed app handles the URL. In that case nothing
        // is started and no error surfaces, so the web fallback can end without any visible
        // effect.
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the support-library AlertDialog builder, whereas AskForRewardFragment uses the
        // framework one.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_rating, null, false);
        builder.setView(view);

        ImageView btnStar1 = view.findViewById(R.id.btnStar1);
        ImageView btnStar2 = view.findViewById(R.id.btnStar2);
        ImageView btnStar3 = view.findViewById(R.id.btnStar3);
        ImageView btnStar4 = view.findViewById(R.id.btnStar4);
        ImageView btnStar5 = view.findViewById(R.id.btnStar5);
        Button btnPositive = view.findViewById(R.id.btnPositive);
        Button btnNegative = view.findViewById(R.id.btnNegative);

        // Each listener passes the same five views, so its handler can repaint the whole row, not
        // just the tapped star.
        btnStar1.setOnClickListener(v -> rateOneStar(btnStar1, btnStar2, btnStar3, btnStar4, btnStar5, v));

        btnStar2.setOnClickListener(v -> rateTwoStars(btnStar1, btnStar2, btnStar3, btnStar4, btnStar5, v));

        btnStar3.setOnClickListener(v -> rateThreeStars(btnStar1, btnStar2, btnStar3, btnStar4, btnStar5, v));

        btnStar4.setOnClickListener(v -> rateFourStars(btnStar1, btnStar2, btnStar3, btnStar4, btnStar5, v));

        btnStar5.setOnClickListener(v -> rateFiveStars(btnStar1, btnStar2, btnStar3, btnStar4, btnStar5, v));

        // Both method references are bound to this fragment, so the buttons act on its rated field
        // and dismiss this dialog.
        btnPositive.setOnClickListener(this::onSubmitClicked);

        btnNegative.setOnClickListener(this::onCancelClicked);

        return builder.create();
    }

    //Rated one star
    private void rateOneStar(ImageView btnStar1, ImageView btnStar2, ImageView btnStar3, ImageView btnStar4, ImageView btnStar5, View view) {
        // Every handler sets all five images, gold up to the chosen star and gray after it.
        // Tapping a lower star after a higher one therefore clears the extra gold.
        btnStar1.setImageResource(R.drawable.omc1907_star_gold);
        btnStar2.setImageResource(R.drawable.omc1907_star_gray);
        btnStar3.setImageResource(R.drawable.omc1907_star_gray);
        btnStar4.setImageResource(R.drawable.omc1907_star_gray);
        btnStar5.setImageResource(R.drawable.omc1907_star_gray);
        // One to four stars all leave rated false. For example, tapping star 5 and then star 3
        // ends with rated false, and Submit shows the toast.
        rated = false;
    }

    //Rated two star
    private void rateTwoStars(ImageView btnStar1, ImageView btnStar2, ImageView btnStar3, ImageView btnStar4, ImageView btnStar5, View view) {
        btnStar1.setImageResource(R.drawable.omc1907_star_gold);
        btnStar2.setImageResource(R.drawable.omc1907_star_gold);
        btnStar3.setImageResource(R.drawable.omc1907_star_gray);
        btnStar4.setImageResource(R.drawable.omc1907_star_gray);
        btnStar5.setImageResource(R.drawable.omc1907_star_gray);
        rated = false;
    }

    //Rated three star
    private void rateThreeStars(ImageView btnStar1, ImageView btnStar2, ImageView btnStar3, ImageView btnStar4, ImageView btnStar5, View view) {
        btnStar1.setImageResource(R.drawable.omc1907_star_gold);
        btnStar2.setImageResource(R.drawable.omc1907_star_gold);
        btnStar3.setImageResource(R.drawable.omc1907_star_gold);
        btnStar4.setImageResource(R.drawable.omc1907_star_gray);
        btnStar5.setImageResource(R.drawable.omc1907_star_gray);
        rated = false;
    }

    //Rated four star
    private void rateFourStars(ImageView btnStar1, ImageView btnStar2, ImageView btnStar3, ImageView btnStar4, ImageView btnStar5, View view) {
        btnStar1.setImageResource(R.drawable.omc1907_star_gold);
        btnStar2.setImageResource(R.drawable.omc1907_star_gold);
        btnStar3.setImageResource(R.drawable.omc1907_star_gold);
        btnStar4.setImageResource(R.drawable.omc1907_star_gold);
        btnStar5.setImageResource(R.drawable.omc1907_star_gray);
        rated = false;
    }

    //Rated five star
    private void rateFiveStars(ImageView btnStar1, ImageView btnStar2, ImageView btnStar3, ImageView btnStar4, ImageView btnStar5, View view) {
        btnStar1.setImageResource(R.drawable.omc1907_star_gold);
        btnStar2.setImageResource(R.drawable.omc1907_star_gold);
        btnStar3.setImageResource(R.drawable.omc1907_star_gold);
        btnStar4.setImageResource(R.drawable.omc1907_star_gold);
        btnStar5.setImageResource(R.drawable.omc1907_star_gold);
        // The only place where rated becomes true.
        rated = true;
    }

    //Submit the rating
    private void onSubmitClicked(View view) {
        PreferenceApp preferenceApp = PreferenceApp.getInstance();
        // Called before the branch, so a rating is recorded for any star count, including when no
        // star was tapped.
        preferenceApp.setRated();
        //Only a five star rating opens the store page
        if (!rated) {
            Toast.makeText(getActivity(), "Thank you so much for your rating!", Toast.LENGTH_LONG).show();
            this.dismiss();
        } else {
            // getActivity supplies the context for the store intent, and the dialog is dismissed
            // only after the intent has been started.
            RatingDialogFragment.openStore(getActivity());
            this.dismiss();
        }
    }

    //Cancel the rating dialog
    private void onCancelClicked(View view) {
        // Closes without touching PreferenceApp, so cancelling records no rating.
        this.dismiss();
    }

}
