/*
 * Holds typed references to the thirty-one child views of the activity_file_details layout under
 * its CoordinatorLayout root. These cover the app bar and toolbars, the file image, the text views
 * for file details, the review inputs and buttons, two progress bars, ad containers with a list, a
 * FrameLayout and a Space. The inflate overloads create the layout and hand it to bind, which
 * looks up every child by id in a fixed order and builds the holder only once all of them are
 * found. If any lookup returns null, bind throws NullPointerException naming the first missing id,
 * so a layout that drops one of these views fails at bind time rather than on first use.
 */
package com.callevel.neokapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.callevel.neokapp.R;

public final class ActivityFileDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout bannerAdView;

  @NonNull
  public final MaterialButton btnAddReview;

  @NonNull
  public final MaterialButton btnDownload;

  /**
   * cardViewAd and cardViewAddReview are both MaterialCardView and are told apart only by their
   * ids.
   */
  @NonNull
  public final MaterialCardView cardViewAd;

  @NonNull
  public final MaterialCardView cardViewAddReview;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * A Space from R.id.downSpace draws nothing but is still required, so removing it from the
   * layout makes bind throw.
   */
  @NonNull
  public final Space downSpace;

  @NonNull
  public final ImageView fileImage;

  @NonNull
  public final FrameLayout frmContainer;

  @NonNull
  public final NestedScrollView nestedContent;

  /**
   * Two separate ProgressBars are kept: this one comes from R.id.progressBar and
   * progressBarDownload from R.id.progressBarDownload.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarDownload;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RecyclerView recyclerViewAd;

  /**
   * The two review inputs are TextInputEditText views, bound from tf_review_description and
   * tf_review_title.
   */
  @NonNull
  public final TextInputEditText tfReviewDescription;

  @NonNull
  public final TextInputEditText tfReviewTitle;

  /**
   * Bound from R.id.toolbar_file_details; collapsingToolbar is a separate CollapsingToolbarLayout
   * with its own id.
   */
  @NonNull
  public final MaterialToolbar toolbarFileDetails;

  @NonNull
  public final TextView tvAboutContent;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCategoryTypeTitle;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvDownloadType;

  @NonNull
  public final TextView tvDownloads;

  @NonNull
  public final TextView tvLatestChangelog;

  @NonNull
  public final TextView tvPublisherName;

  @NonNull
  public final TextView tvShowReviews;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpdatedAt;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvVolume;

  /**
   * Private and called only from bind after every lookup has succeeded, so each final field is set
   * once and is never null.
   */
  private ActivityFileDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout bannerAdView,
      @NonNull MaterialButton btnAddReview, @NonNull MaterialButton btnDownload,
      @NonNull MaterialCardView cardViewAd, @NonNull MaterialCardView cardViewAddReview,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull Space downSpace,
      @NonNull ImageView fileImage, @NonNull FrameLayout frmContainer,
      @NonNull NestedScrollView nestedContent, @NonNull ProgressBar progressBar,
      @NonNull ProgressBar progressBarDownload, @NonNull RatingBar ratingBar,
      @NonNull RecyclerView recyclerViewAd, @NonNull TextInputEditText tfReviewDescription,
      @NonNull TextInputEditText tfReviewTitle, @NonNull MaterialToolbar toolbarFileDetails,
      @NonNull TextView tvAboutContent, @NonNull TextView tvCategory,
      @NonNull TextView tvCategoryTypeTitle, @NonNull TextView tvCreatedAt,
      @NonNull TextView tvDownloadType, @NonNull TextView tvDownloads,
      @NonNull TextView tvLatestChangelog, @NonNull TextView tvPublisherName,
      @NonNull TextView tvShowReviews, @NonNull TextView tvTitle, @NonNull TextView tvUpdatedAt,
      @NonNull TextView tvVersionName, @NonNull TextView tvVolume) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bannerAdView = bannerAdView;
    this.btnAddReview = btnAddReview;
    this.btnDownload = btnDownload;
    this.cardViewAd = cardViewAd;
    this.cardViewAddReview = cardViewAddReview;
    this.collapsingToolbar = collapsingToolbar;
    this.downSpace = downSpace;
    this.fileImage = fileImage;
    this.frmContainer = frmContainer;
    this.nestedContent = nestedContent;
    this.progressBar = progressBar;
    this.progressBarDownload = progressBarDownload;
    this.ratingBar = ratingBar;
    this.recyclerViewAd = recyclerViewAd;
    this.tfReviewDescription = tfReviewDescription;
    this.tfReviewTitle = tfReviewTitle;
    this.toolbarFileDetails = toolbarFileDetails;
    this.tvAboutContent = tvAboutContent;
    this.tvCategory = tvCategory;
    this.tvCategoryTypeTitle = tvCategoryTypeTitle;
    this.tvCreatedAt = tvCreatedAt;
    this.tvDownloadType = tvDownloadType;
    this.tvDownloads = tvDownloads;
    this.tvLatestChangelog = tvLatestChangelog;
    this.tvPublisherName = tvPublisherName;
    this.tvShowReviews = tvShowReviews;
    this.tvTitle = tvTitle;
    this.tvUpdatedAt = tvUpdatedAt;
    this.tvVersionName = tvVersionName;
    this.tvVolume = tvVolume;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the top view of the layout, the same object bind received and cast.
    return rootView;
  }

  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToParent false, the root is inflated standalone, without layout
    // params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards means bind always
    // receives the layout's own root; inflating straight into the parent would return the parent
    // instead.
    View root = inflater.inflate(R.layout.activity_file_details, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Lookups run in the same order as the fields, and id is overwritten before each one. After a
    // break, id holds the id that failed; for example, it is R.id.btn_download if that button is
    // absent, even when later views are also missing.
    missingId: {
      id = R.id.app_bar_layout;
      // findChildViewById searches the root's descendants for the id and returns null when nothing
      // matches, which triggers the break.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bannerAdView;
      RelativeLayout bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_add_review;
      MaterialButton btnAddReview = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReview == null) {
        break missingId;
      }

      id = R.id.btn_download;
      MaterialButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.cardViewAd;
      MaterialCardView cardViewAd = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAd == null) {
        break missingId;
      }

      id = R.id.cardViewAddReview;
      MaterialCardView cardViewAddReview = ViewBindings.findChildViewById(rootView, id);
      if (cardViewAddReview == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.downSpace;
      Space downSpace = ViewBindings.findChildViewById(rootView, id);
      if (downSpace == null) {
        break missingId;
      }

      id = R.id.file_image;
      ImageView fileImage = ViewBindings.findChildViewById(rootView, id);
      if (fileImage == null) {
        break missingId;
      }

      id = R.id.frmContainer;
      FrameLayout frmContainer = ViewBindings.findChildViewById(rootView, id);
      if (frmContainer == null) {
        break missingId;
      }

      id = R.id.nested_content;
      NestedScrollView nestedContent = ViewBindings.findChildViewById(rootView, id);
      if (nestedContent == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The edit profile image layout also uses R.id.progressBar, but this lookup is scoped to
      // this rootView, so the two layouts do not clash.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressBarDownload;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.recyclerViewAd;
      // The ad list is bound as a plain RecyclerView; no adapter or layout manager is set on it
      // here.
      RecyclerView recyclerViewAd = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewAd == null) {
        break missingId;
      }

      id = R.id.tf_review_description;
      TextInputEditText tfReviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (tfReviewDescription == null) {
        break missingId;
      }

      id = R.id.tf_review_title;
      TextInputEditText tfReviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (tfReviewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_file_details;
      MaterialToolbar toolbarFileDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFileDetails == null) {
        break missingId;
      }

      id = R.id.tv_about_content;
      TextView tvAboutContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutContent == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_type_title;
      TextView tvCategoryTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTypeTitle == null) {
        break missingId;
      }

      id = R.id.tv_created_at;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tv_download_type;
      TextView tvDownloadType = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadType == null) {
        break missingId;
      }

      id = R.id.tv_downloads;
      TextView tvDownloads = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloads == null) {
        break missingId;
      }

      id = R.id.tv_latest_changelog;
      TextView tvLatestChangelog = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestChangelog == null) {
        break missingId;
      }

      id = R.id.tv_publisher_name;
      TextView tvPublisherName = ViewBindings.findChildViewById(rootView, id);
      if (tvPublisherName == null) {
        break missingId;
      }

      id = R.id.tv_show_reviews;
      TextView tvShowReviews = ViewBindings.findChildViewById(rootView, id);
      if (tvShowReviews == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_updated_at;
      TextView tvUpdatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdatedAt == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tv_volume;
      TextView tvVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvVolume == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout whose top view is a different type
      // throws ClassCastException here instead of the NullPointerException below.
      return new ActivityFileDetailsBinding((CoordinatorLayout) rootView, appBarLayout, bannerAdView,
          btnAddReview, btnDownload, cardViewAd, cardViewAddReview, collapsingToolbar, downSpace,
          fileImage, frmContainer, nestedContent, progressBar, progressBarDownload, ratingBar,
          recyclerViewAd, tfReviewDescription, tfReviewTitle, toolbarFileDetails, tvAboutContent,
          tvCategory, tvCategoryTypeTitle, tvCreatedAt, tvDownloadType, tvDownloads,
          tvLatestChangelog, tvPublisherName, tvShowReviews, tvTitle, tvUpdatedAt, tvVersionName,
          tvVolume);
    }
    // Reached only after a break. getResourceName turns the integer id into its package:type/entry
    // name, and the message carries it so the failing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
