/*
 * Shows in-house ads in a RecyclerView, one rv_ad card per AdModel, with the ad image loaded by
 * Glide. The caller owns the list and must call notifyDataSetChanged after changing it. Each bound
 * row carries its AdModel as a view tag, and the holder's click listener reads that tag to open
 * the ad's url with ACTION_VIEW.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.AdModel;

import java.util.List;

/**
 * Binds each in-house AdModel to an rv_ad card. A tap opens the ad's url in the browser.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.AdViewHolder> {
    /**
     * The caller's list is kept by reference, so additions made by the caller show up after a
     * notify.
     */
    private List<AdModel> adModel;
    private Context context;

    public AdAdapter(Context context, List<AdModel> adModel) {
        this.context = context;
        this.adModel = adModel;
    }

    @Override
    public AdViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_ad, parent, false);
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        AdModel ad = adModel.get(position);
        // The tag carries the current model to the click listener, which is set once per holder
        // and reused across recycling.
        holder.itemView.setTag(ad);

        holder.adTitle.setText(ad.getTitle());
        holder.adDescription.setText(ad.getDescription());

        // The URL is Config.AD_IMAGE_URL with the image name appended, and the image is cropped to
        // fill and given corners of radius 16.
        Glide.with(context).load(Config.AD_IMAGE_URL + ad.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .fitCenter().transform(new CenterCrop(), new RoundedCorners(16))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(holder.adImage);
    }

    @Override
    public int getItemCount() {
        return adModel.size();
    }

    /**
     * The holder is an inner class so its click listener can use the adapter's context to start
     * the browser.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public ImageView adImage;
        public TextView adTitle;
        public TextView adDescription;

        public AdViewHolder(View view) {
            super(view);
            adImage = itemView.findViewById(R.id.iv_ad_image);
            adTitle = itemView.findViewById(R.id.tv_ad_title);
            adDescription = itemView.findViewById(R.id.tv_ad_description);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag read here is the one set in onBindViewHolder for the item currently
                    // shown.
                    AdModel ad = (AdModel) v.getTag();
                    // Show Web Page Outside WebView - Default Web Browser
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getUrl())));
                }
            });
        }
    }
}
