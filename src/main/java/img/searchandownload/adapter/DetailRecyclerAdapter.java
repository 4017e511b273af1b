/*
 * Shows one search result's full image as a header row above a grid of results, with share and
 * download buttons and a popup menu for setting the wallpaper or opening the source page. The
 * adapter reuses the base result grid and shifts every base position by one, so the header sits at
 * position 0. The header's Glide listeners set the three load flags, and the share and download
 * buttons read them to decide whether to wait, refuse or go on. A download starts a service that
 * writes into the public Downloads folder, and a countdown dialog followed by an interstitial may
 * then appear when the ad helper allows it.
 */
package img.searchandownload.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import img.searchandownload.DownloadImageIntentService;
import img.searchandownload.GlideApp;
import img.searchandownload.R;
import img.searchandownload.api.GoogleSearchResult;
import img.searchandownload.event.RequestPermissionEvent;
import img.searchandownload.event.ShareImageButtonEvent;
import img.searchandownload.util.PermissionUtil;
import img.searchandownload.util.PreconditionUtil;
import img.searchandownload.util.SizeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import tz.libreward.Helper.AdsBuilder.IntersHelper;
import tz.libreward.Helper.Common;

public class DetailRecyclerAdapter extends GoogleSearchResultRecyclerAdapter implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set true only when the full-size image request succeeds, and passed with the result to the
     * download service and the share event.
     */
    public boolean originalLoaded = false;
    /**
     * Set true only when the thumbnail request succeeds, which lets share and download go on even
     * when the full-size image failed.
     */
    public boolean thumbnailLoaded = false;
    /**
     * Set only by the full-size request's listener, on success or failure and never by the
     * thumbnail; until then both buttons show only the wait message.
     */
    public boolean imageLoadFinished = false;
    /**
     * Stays null with the one-argument constructor, so it must be assigned before the header is
     * bound or a button is pressed, since both read it.
     */
    public GoogleSearchResult result;
    /**
     * Request code sent with the storage permission request that the download button makes when
     * access is missing.
     */
    private static final int permissionRequestCode = 1;

    public DetailRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public DetailRecyclerAdapter(@NonNull Context context, @NonNull GoogleSearchResult result) {
        super(context);
        PreconditionUtil.checkNotNull(result);
        this.result = result;
    }

    /**
     * Starts the same download as the download button when the first grant result is a grant,
     * whatever the request code; an empty result array does nothing. The file goes into the public
     * Downloads folder as image_search_<current millis>.<result extension>, so repeated downloads
     * get distinct names.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            Intent serviceIntent = DownloadImageIntentService.createIntent(context, new File(folder, "image_search_" + System.currentTimeMillis() + "." + result.getFileExtension()), result, originalLoaded);
            context.startService(serviceIntent);
        }
    }

    /**
     * Shows a dialog that the back button cannot close for four seconds, updating about once a
     * second, then dismisses it and asks the ad helper to show an interstitial. The context must
     * be an Activity, or the cast in onFinish throws.
     */
    private void showDownloadDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false); // This blocks the 'BACK' button
        dialog.setTitle("Download Complete!");
        dialog.setMessage("");
        dialog.show();
        CountDownTimer timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 3999 ms left reads as 3 seconds.
                dialog.setMessage("Ads show in: " + millisUntilFinished / 1000 + " second");
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                IntersHelper.getInstance().showInterIfAllowed((Activity) context);
            }
        };
        timer.start();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 3 is the header; types 1 and 2 fall through to the base adapter, which builds
        // result items and the loading footer.
        switch (viewType) {
            case 3: {
                return new HeaderViewHolder(this, LayoutInflater.from(context).inflate(R.layout.detail_header, parent, false));
            }
            default: {
                return super.onCreateViewHolder(parent, viewType);
            }
        }
    }

    // Position 0 is the header; the remaining positions are shifted by one.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        } else {
            // Shifting before asking the base keeps its footer check right: with 10 results and a
            // footer shown, position 11 becomes 10, which equals the result count and so gives
            // type 2.
            return super.getItemViewType(position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the base count for the header; the base footer insert and remove calls use
        // getItemCount, so they land on the shifted footer position.
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the header binds without a position; every other row reads the base list at
        // position minus one.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindImage();
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    /**
     * Holds the full-size image row and its action buttons. As an inner class it reads the outer
     * adapter's context, result and load flags directly, so its buttons see the flags as the Glide
     * listeners last set them.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        ImageView imageView;
        LinearLayout shareLayout;
        LinearLayout optionLayout;
        LinearLayout downloadLayout;
        final DetailRecyclerAdapter adapter;

        public HeaderViewHolder(DetailRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.progressBar = itemView.findViewById(R.id.detail_main_image_progressbar);
            this.imageView = itemView.findViewById(R.id.detail_image_view);
            this.downloadLayout = itemView.findViewById(R.id.layout_download);
            this.shareLayout = itemView.findViewById(R.id.layout_share);
            this.optionLayout = itemView.findViewById(R.id.layout_option);
            this.adapter = adapter;

            // The popup is built once per holder and anchored to the option button, which only
            // shows it; the item listener does the work.
            PopupMenu popupMenu = new PopupMenu(adapter.context, optionLayout);
            popupMenu.getMenuInflater().inflate(R.menu.detail_bottom_menu, popupMenu.getMenu());

            optionLayout.setOnClickListener(new PopupMenuClickListener(this, adapter, popupMenu));
            popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, adapter));
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HeaderViewHolder.this.shareImage(context);
                }
            });

            // Replaces the direct share listener set above, so the image is shared only once
            // loading has ended and with storage access.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: the full-size request has not ended; it ended but neither image
                    // loaded; or at least one image loaded and sharing may go on.
                    if (imageLoadFinished == false) {
                        Toast.makeText(context, R.string.wait_to_download, Toast.LENGTH_SHORT).show();
                    } else if (thumbnailLoaded == false && originalLoaded == false) {
                        Toast.makeText(context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
                    } else {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Both storage permissions must be held; otherwise a request event with
                        // the share tag is posted instead of requesting here, leaving it to the
                        // event's subscriber.
                        if (PermissionUtil.hasPermissions(context, permissions)) {
                            EventBus.getDefault().post(new ShareImageButtonEvent(result, originalLoaded));
                        } else {
                            EventBus.getDefault().post(new RequestPermissionEvent(permissions, R.string.permission_share_button, RequestPermissionEvent.Num.SHARE));
                        }
                    }
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same three-way check as the share button.
                    if (imageLoadFinished == false) {
                        Toast.makeText(context, R.string.wait_to_download, Toast.LENGTH_SHORT).show();
                    } else if (thumbnailLoaded == false && originalLoaded == false) {
                        Toast.makeText(context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
                    } else {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        if (PermissionUtil.hasPermissions(context, permissions)) {
                            // The service starts before any ad check, so the download runs whether
                            // or not the dialog appears.
                            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                            Intent serviceIntent = DownloadImageIntentService.createIntent(context, new File(folder, "image_search_" + System.currentTimeMillis() + "." + result.getFileExtension()), result, originalLoaded);
                            context.startService(serviceIntent);
                            // The countdown dialog appears only when the ad helper both allows an
                            // interstitial and has one ready for this Activity; these casts need
                            // an Activity context.
                            if (Common.getInstance().shouldShowInter() == true)
                                if (IntersHelper.getInstance().isInterReady((Activity) context) == true) {
                                    showDownloadDialog();
                                }
                        } else {
                            // Asks only for write access, with code 1; Android delivers the result
                            // to the Activity, so onRequestPermissionsResult here runs only if the
                            // Activity forwards it.
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                }
            });
        }

        /**
         * Sizes the image to the screen, starts the full-size load with the thumbnail as its
         * preview, and makes the row span every grid column.
         */
        public void bindImage() {
            WindowManager wm = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Leaves room for the status bar, four action-bar heights and 20 more: a screen height
            // of 1920 with a status bar of 63 and an action bar of 147 gives 1920 − 63 − 588 − 20
            // = 1249.
            imageView.getLayoutParams().height = size.y - SizeUtil.getStatusBarHeight(context) - (SizeUtil.getActionBarHeight(context) * 4) - 20;

            // The thumbnail request shows first and the full image replaces it when it arrives;
            // every listener returns false so Glide still puts each drawable into the view.
            GlideApp.with(context)
                    .load(result.originalUrl)
                    .thumbnail(
                            GlideApp.with(context)
                                    .load(result.thumbnailUrl).dontAnimate()
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // A thumbnail success only marks thumbnailLoaded; it
                                            // does not end the wait, which follows the full-size
                                            // request alone.
                                            thumbnailLoaded = true;
                                            return false;
                                        }
                                    })

                    )
                    .priority(Priority.HIGH).dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Failure still ends the wait, so the buttons then go by
                            // thumbnailLoaded alone.
                            progressBar.setVisibility(View.INVISIBLE);
                            imageLoadFinished = true;
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.INVISIBLE);
                            originalLoaded = true;
                            imageLoadFinished = true;
                            return false;
                        }
                    })
                    .into(imageView);
            // Full span with MATCH_PARENT stretches the header across all staggered-grid columns.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            layoutParams.setFullSpan(true);

            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Opens the popup built in the holder's constructor when the option button is tapped.
         */
        class PopupMenuClickListener implements View.OnClickListener {

            final DetailRecyclerAdapter adapter;
            final PopupMenu menu;

            PopupMenuClickListener(HeaderViewHolder holder, DetailRecyclerAdapter adapter, PopupMenu menu) {
                this.adapter = adapter;
                this.menu = menu;
            }

            @Override
            public void onClick(View v) {
                menu.show();
            }
        }

        /**
         * Handles the wallpaper and browser items and returns true for every item, so each click
         * counts as handled, even for ids it ignores.
         */
        class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

            final HeaderViewHolder holder;
            final DetailRecyclerAdapter adapter;

            MenuItemClickListener(HeaderViewHolder holder, DetailRecyclerAdapter adapter) {
                this.holder = holder;
                this.adapter = adapter;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.detail_menu_set_wallpaper:
                        // With SET_WALLPAPER held the wallpaper is set at once; otherwise a
                        // request event with the wallpaper tag is posted for its subscriber.
                        if (PermissionUtil.hasPermission(context, Manifest.permission.SET_WALLPAPER)) {
                            try {
                                holder.setWallpaper();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            EventBus.getDefault().post(new RequestPermissionEvent(Manifest.permission.SET_WALLPAPER, R.string.permission_wallpaper, RequestPermissionEvent.Num.WALLPAPER));
                        }
                        break;

                    case R.id.detail_menu_open_in_browser:
                        // Opens the result's source page in a Custom Tab with slide animations,
                        // the page title and the default share item.
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                .setShowTitle(true)
                                .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
                                .setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)
                                .addDefaultShareMenuItem()
                                .build();
                        customTabsIntent.launchUrl(context, Uri.parse(result.websiteUrl));
                        break;

                    default:
                        break;
                }
                return true;
            }
        }

        /**
         * Saves the displayed bitmap as a PNG in the app's external cache and offers it to other
         * apps through a chooser; the fixed file name means each share overwrites the previous
         * file.
         */
        public void shareImage(Context context) {
            try {
                // Works only when the view holds a BitmapDrawable. Any other drawable, or none,
                // throws here, and the catch below tells the user that nothing was shared.
                Bitmap bitmap = ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
                File file = new File(context.getExternalCacheDir(), "shareImage" + ".png");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                file.setReadable(true, false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // NEW_TASK lets the chooser start from a context that is not an Activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                // Both puts use the same key, so the FileProvider content URI under this authority
                // is the one the receiving app gets.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "img.searchandownload.provider", file));
                shareIntent.setType("image/png");
                context.startActivity(Intent.createChooser(shareIntent, "Share image via"));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.failed_to_share, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Sets the displayed image as the wallpaper only when the view holds a BitmapDrawable; any
         * other drawable, or none, gives the no-change message.
         */
        public void setWallpaper() throws IOException {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Log.e("DetailRecyclerAdapter", "instance = "+wallpaperManager);
            Log.e("DetailRecyclerAdapter", "detailImageView.getDrawable() = "+imageView.getDrawable());
            boolean isDrawable = imageView.getDrawable() instanceof BitmapDrawable;
            if (isDrawable) {
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable().getCurrent()).getBitmap();
                Log.e("DetailRecyclerAdapter", "bitmap = "+bitmap);
                // Any Throwable from setBitmap ends with the no-change message.
                try {
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(context, R.string.wallpaper_changed, Toast.LENGTH_LONG).show();
                } catch (Throwable e) {
                    Toast.makeText(context, R.string.no_wallpaper_changed, Toast.LENGTH_LONG).show();
                }
            } else {
                if (isDrawable) {
                    wallpaperManager.setBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap());
                    Toast.makeText(context, R.string.wallpaper_changed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.no_wallpaper_changed, Toast.LENGTH_LONG).show();
                }
            }
            Log.e("DetailRecyclerAdapter", "cuoi ngoai if = ");
        }
    }
}
