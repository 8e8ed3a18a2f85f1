/*
 * Shows a list of review records in a RecyclerView: onCreateViewHolder inflates one rv_review_row
 * layout per row, ReviewViewHolder looks up that row's child views once, and onBindViewHolder
 * fills them from the ReviewModel at each position. The profile picture for each row is loaded
 * over the network with Glide. The row count is the size of the list given to the constructor,
 * which the adapter keeps by reference rather than copying.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.ReviewModel;

import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {
    /**
     * Reassigned on every onCreateViewHolder call, so it only refers to the most recently inflated
     * row.
     */
    View view;
    private List<ReviewModel> reviewModel;
    private Context context;

    private ImageView iv_profile_image;
    private RatingBar rating_bar;
    private TextView tv_full_name;
    private TextView tv_created_at;
    private TextView tv_title;
    private TextView tv_description;

    public ReviewAdapter(Context context, List<ReviewModel> reviewModel) {
        this.context = context;
        this.reviewModel = reviewModel;


    }

    @Override
    public ReviewViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Passing parent with attachToParent false gives the row layout params from the
        // RecyclerView without adding it, since the RecyclerView attaches rows itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_review_row, parent, false);
        return new ReviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {

        // The model is stored on the row view so the click listener in ReviewViewHolder can read
        // it back from the clicked view without knowing the position.
        holder.itemView.setTag(reviewModel.get(position));
        ReviewModel review = reviewModel.get(position);

        // Joins the two name parts with one space, so Ana and Diaz are shown as Ana Diaz.
        holder.fullName.setText(review.getFirst_name()+" "+review.getLast_name());

        holder.reviewDescription.setText(review.getDescription());

        holder.createdAt.setText(review.getCreated_at());

        // The rating is held as a string and must parse as a float, such as 4.5; otherwise
        // Float.parseFloat throws NumberFormatException and the bind fails.
        holder.ratingBar.setRating(Float.parseFloat(review.getRating()));

        // The URL is the configured base followed by the record's image name. The thumbnail shows
        // while the image loads, the bitmap is cropped to fill the view with 64 px rounded
        // corners, and both source and result go into Glide's disk cache.
        Glide.with(context).load(Config.PROFILE_IMAGE_URL+review.getProfile_image())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .fitCenter().transform(new CenterCrop(),new RoundedCorners(64))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(holder.profileImage);



    }


    @Override
    public int getItemCount() {
        return reviewModel.size();
    }



    public class ReviewViewHolder extends RecyclerView.ViewHolder {

        public ImageView profileImage;
        public TextView reviewTitle;
        public RatingBar ratingBar;
        public TextView fullName;
        public TextView reviewDescription;
        public TextView createdAt;

        /**
         * Looks up each child view once per row, so rebinding a recycled row needs no further
         * findViewById calls.
         */
        public ReviewViewHolder(View view) {
            super(view);
            profileImage = itemView.findViewById(R.id.iv_profile_image);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            fullName = itemView.findViewById(R.id.tv_full_name);
            reviewDescription = itemView.findViewById(R.id.tv_review_description);
            createdAt = itemView.findViewById(R.id.tv_created_at);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReviewModel review = (ReviewModel) v.getTag();

                }
            });

        }
    }
}
