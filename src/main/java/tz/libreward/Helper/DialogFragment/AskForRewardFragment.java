/*
 * Shows a modal offering a reward video in exchange for ad-free time, built from an inflated
 * layout whose three views are wired in onCreateDialog. Tapping the ad image hands the host
 * activity to RewardHelper and closes the dialog, while the close text only closes it.
 */
package tz.libreward.Helper.DialogFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import img.searchandownload.R;

import tz.libreward.Helper.AdsBuilder.RewardHelper;
import tz.libreward.Helper.Common;

public class AskForRewardFragment extends DialogFragment {

    /**
     * Creates a fresh instance on every call and shows it with a null tag, so repeated calls add
     * separate dialogs and none can later be found by tag.
     */
    public static void display(FragmentManager fm) {
        //show no matter what
        AskForRewardFragment rewardFragment = new AskForRewardFragment();
        rewardFragment.show(fm, null);
    }

    //Call this method if you want to display this fragment
    public void displayDialog(FragmentManager fm) {
        // Ignores this instance and shows a new one through the static method.
        display(fm);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_ask_for_reward, null, false);
        builder.setView(view);

        ImageView showAds = view.findViewById(R.id.btnShowAds);
        TextView closeButton = view.findViewById(R.id.btnClose);
        TextView timeSet = view.findViewById(R.id.textShow);
        Common.getInstance();
        //Ad-free time in minutes
        String finalText = "Watch a video to enjoy the ad-free experience within the next " + 10L + " minute.";
        // The 10L literal is concatenated as "10", so the label reads "...within the next 10
        // minute."
        timeSet.setText(finalText);

        showAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read before dismiss, while the fragment is still attached.
                // RewardHelper decides whether anything is shown, and the dialog closes either
                // way.
                RewardHelper.getInstance().showRewardIfAllowed(getActivity());
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return builder.create();
    }
}
