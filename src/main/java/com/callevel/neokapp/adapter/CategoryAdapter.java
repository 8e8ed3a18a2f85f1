/*
 * Shows categories as cards whose layout is chosen by a name passed to the constructor, each
 * tinted with the category's own colour and showing its image. Binding stores the CategoryModel on
 * the row as a tag. The holder's click listener reads that tag and builds a CategoryFragment from
 * the title, id and type id, with empty keywords. It then swaps the fragment into the activity's
 * container and adds the change to the back stack.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.callevel.neokapp.R;
import com.callevel.neokapp.app.Config;
import com.callevel.neokapp.fragment.CategoryFragment;
import com.callevel.neokapp.model.CategoryModel;

import java.util.List;

/**
 * Binds each CategoryModel to an "rv_category_app" chip (apps row) or an "rv_category_grid_game"
 * cell (games grid), on the category's colour. A tap opens CategoryFragment on the back stack.
 * The context must be the FragmentActivity that holds mainActivityRelativeLayoutContainer.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * The caller's list is kept by reference, so additions made by the caller show up after a
     * notify.
     */
    private List<CategoryModel> categoryModel;
    private Context context;
    /**
     * This name picks the row layout for every item; one adapter never mixes the two layouts.
     */
    private String layout;

    public CategoryAdapter(Context context, List<CategoryModel> categoryModel, String layout) {
        this.context = context;
        this.categoryModel = categoryModel;
        this.layout = layout;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Any name other than "rv_category_grid_game" gives the apps chip.
        int layoutId = layout.equals("rv_category_grid_game") ? R.layout.rv_category_grid_game : R.layout.rv_category_app;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryModel category = categoryModel.get(position);
        // The tag lets the single click listener per holder find the category currently bound to
        // it.
        holder.itemView.setTag(category);

        holder.categoryTitle.setText(category.getTitle());

        // The colour must be "#RRGGBB" or "#AARRGGBB"; other text makes parseColor throw.
        holder.categoryCard.setCardBackgroundColor(Color.parseColor(category.getColor()));

        // The URL is Config.CATEGORY_IMAGE_URL with the image name appended, fitted inside the
        // view without cropping.
        Glide.with(context).load(Config.CATEGORY_IMAGE_URL + category.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(holder.categoryImage);
    }

    @Override
    public int getItemCount() {
        return categoryModel.size();
    }

    /**
     * The holder is an inner class so its listener can reach the adapter's context for the
     * fragment manager.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public MaterialCardView categoryCard;
        public ImageView categoryImage;
        public TextView categoryTitle;

        public CategoryViewHolder(View view) {
            super(view);
            categoryCard = itemView.findViewById(R.id.cv_category);
            categoryImage = itemView.findViewById(R.id.iv_category_image);
            categoryTitle = itemView.findViewById(R.id.tv_category_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryModel category = (CategoryModel) v.getTag();

                    Fragment fragment = new CategoryFragment();
                    Bundle arguments = new Bundle();
                    // These argument keys are what the CategoryFragment receives; "theKeywords" is
                    // left empty, so the fragment is opened from a category rather than a search.
                    arguments.putString("theTitle", category.getTitle());
                    arguments.putString("theKeywords", "");
                    arguments.putString("theCategoryId", category.getId());
                    arguments.putString("theTypeId", category.getType_id());
                    fragment.setArguments(arguments);

                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit)
                            .replace(R.id.mainActivityRelativeLayoutContainer, fragment).addToBackStack(null).commit();
                }
            });
        }
    }
}
