/*
 * Lists downloaded images in a staggered grid whose column count comes from ViewUtil.
 * loadDownloadedImages runs once, in onCreate, so files saved later appear only when the activity
 * is created again. The inner adapter binds each File through Glide into the item layout's image
 * view, showing a placeholder until it loads.
 */
package img.searchandownload.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import img.searchandownload.GlideApp;
import img.searchandownload.R;
import img.searchandownload.util.PreconditionUtil;
import img.searchandownload.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The images the app downloaded (image_search_* in the public Downloads folder), newest first.
 */
public class DownloadImageNewActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ImageView backButton;

    public static Intent newIntent(@NonNull Context context) {
        PreconditionUtil.checkNotNull(context);
        return new Intent(context, DownloadImageNewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_image);

        recyclerView = findViewById(R.id.recyclerview);
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow simply closes this screen.
                finish();
            }
        });
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(ViewUtil.getColumnCount(), StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(new DownloadedImageAdapter(loadDownloadedImages()));
    }

    static List<File> loadDownloadedImages() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Only names with the image_search_ prefix are listed, so other files in Downloads stay
        // out of the grid.
        File[] files = folder.listFiles((dir, name) -> name.startsWith("image_search_"));
        // listFiles returns null when the folder cannot be listed, for example when it is missing.
        // That case becomes an empty list and an empty grid.
        List<File> images = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        // Comparing b before a sorts newest first: files modified at 100 and 200 come out as 200,
        // then 100.
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return images;
    }

    class DownloadedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final List<File> images;

        DownloadedImageAdapter(List<File> images) {
            this.images = images;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the image view is looked
            // up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Loading with the activity ties each request to its lifecycle, so loads stop when the
            // screen goes away.
            GlideApp.with(DownloadImageNewActivity.this)
                    .load(images.get(position))
                    .placeholder(R.drawable.dummy_image)
                    .into((ImageView) holder.itemView.findViewById(R.id.image_item));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
