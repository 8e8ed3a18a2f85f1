/*
 * Fills a RecyclerView with post cards that show a title, a category, a date text taken as it is,
 * and an image loaded by Glide from the post image folder. The layout name passed in fixes one
 * card layout for the whole adapter, so every row looks alike. onBindViewHolder puts the PostModel
 * in the item view's tag. The holder's click listener, set once per holder, reads the tag back and
 * starts the details screen for that post.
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
import com.bumptech.glide.request.RequestOptions;
import com.callevel.neokapp.R;
import com.callevel.neokapp.activity.PostDetailsActivity;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.model.PostModel;

import java.util.List;

/**
 * Binds each PostModel to an "rv_post_big_image_card" or "rv_post_small_image_card" item, the
 * layout chosen in the settings. A tap opens PostDetailsActivity with the post's id as "postId".
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
    private List<PostModel> postModel;
    private Context context;
    /**
     * Must not be null: onCreateViewHolder calls equals on it.
     */
    private String layout;

    public PostAdapter(Context context, List<PostModel> postModel, String layout) {
        this.context = context;
        this.postModel = postModel;
        this.layout = layout;
    }

    @Override
    public PostViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any name other than "rv_post_small_image_card" gives the big image card.
        int layoutId = layout.equals("rv_post_small_image_card") ? R.layout.rv_post_small_image_card : R.layout.rv_post_big_image_card;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        PostModel post = postModel.get(position);
        // The click listener reads this back, so a tap follows the post that this recycled view
        // shows now.
        holder.itemView.setTag(post);

        holder.postTitle.setText(post.getTitle());
        holder.postCategory.setText(post.getCategory_title());
        // Shown as given; BlogFragment already stores relative text such as "5 minutes ago" here.
        holder.postCreatedAt.setText(post.getCreated_at());

        // The address is the post image folder plus the model's file name, so "a.jpg" loads from
        // POST_IMAGE_URL + "a.jpg". DiskCacheStrategy.ALL keeps both the fetched and the cropped
        // image on disk. dontAnimate stops a fade each time a recycled row binds again.
        Glide.with(context).load(Config.POST_IMAGE_URL + post.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(holder.postImage);
    }

    @Override
    public int getItemCount() {
        return postModel.size();
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {

        public ImageView postImage;
        public TextView postTitle;
        public TextView postCategory;
        public TextView postCreatedAt;

        public PostViewHolder(View view) {
            super(view);
            postImage = itemView.findViewById(R.id.iv_post_image);
            postTitle = itemView.findViewById(R.id.tv_post_title);
            postCategory = itemView.findViewById(R.id.tv_post_category);
            postCreatedAt = itemView.findViewById(R.id.tv_post_created_at);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostModel post = (PostModel) v.getTag();
                    Intent intent = new Intent(context, PostDetailsActivity.class);
                    // The id goes in as a String under the key "postId".
                    intent.putExtra("postId", post.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
