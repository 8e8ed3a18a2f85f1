/*
 * Shows files as cards whose layout is chosen by the name passed to the constructor, with the
 * title, category and a rounded image loaded by Glide. Binding tags each row with its FileModel.
 * The holder's click listener reads that tag and starts FileDetailsActivity with the file id,
 * which that screen uses to fetch the details.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.FileDetailsActivity;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.FileModel;

import java.util.List;

/**
 * Binds each FileModel to an "rv_file" card (horizontal home rows) or an "rv_file_grid" cell
 * (grids). A tap opens FileDetailsActivity with the file's id as "fileId".
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    /**
     * The caller's list is kept by reference, so additions made by the caller show up after a
     * notify.
     */
    private List<FileModel> fileModel;
    private Context context;
    /**
     * This name picks the layout once for every item in this adapter.
     */
    private String layout;

    public FileAdapter(Context context, List<FileModel> fileModel, String layout) {
        this.context = context;
        this.fileModel = fileModel;
        this.layout = layout;
    }

    @Override
    public FileViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any name other than "rv_file_grid" gives the row card.
        int layoutId = layout.equals("rv_file_grid") ? R.layout.rv_file_grid : R.layout.rv_file;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        FileModel file = fileModel.get(position);
        // The row carries its model so the click listener reads the file shown now.
        holder.itemView.setTag(file);

        holder.fileTitle.setText(file.getTitle());
        holder.fileCategory.setText(file.getCategory_title());

        // The URL is Config.FILE_IMAGE_URL with the image name appended, cropped to fill and given
        // corners of radius 24, which are wider than the ad cards' 16.
        Glide.with(context).load(Config.FILE_IMAGE_URL + file.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .fitCenter().transform(new CenterCrop(), new RoundedCorners(24))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(holder.fileImage);
    }

    @Override
    public int getItemCount() {
        return fileModel.size();
    }

    /**
     * The holder is an inner class so its listener can use the adapter's context to start the
     * activity.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView fileImage;
        public TextView fileTitle;
        public TextView fileCategory;

        public FileViewHolder(View view) {
            super(view);
            fileImage = itemView.findViewById(R.id.iv_file_image);
            fileTitle = itemView.findViewById(R.id.tv_file_title);
            fileCategory = itemView.findViewById(R.id.tv_file_category);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set in onBindViewHolder, so a recycled holder opens the file it
                    // currently shows.
                    FileModel file = (FileModel) v.getTag();
                    Intent intent = new Intent(context, FileDetailsActivity.class);
                    // FileDetailsActivity only requests data when this "fileId" extra is present.
                    intent.putExtra("fileId", file.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
