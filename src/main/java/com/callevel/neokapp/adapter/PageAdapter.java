/*
 * Fills a RecyclerView with one title row per page from a list it shares with the caller, and
 * turns a tap on a row into a fragment transaction. onBindViewHolder stores the row's PageModel as
 * the item view's tag. The click listener is set once per holder and reads that tag back, so a
 * recycled view opens the page it shows now.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.R;
import com.callevel.neokapp.fragment.StaticPageFragment;
import com.callevel.neokapp.model.PageModel;

import java.util.List;

/**
 * Binds each PageModel to an rv_page row. A tap opens StaticPageFragment with the page's title and
 * HTML contents, on the back stack. The context must be the FragmentActivity that holds
 * mainActivityRelativeLayoutContainer.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
    /**
     * Kept by reference, not copied, so the caller's later changes show only after a notify call
     * on this adapter.
     */
    private List<PageModel> pageModel;
    private Context context;

    public PageAdapter(Context context, List<PageModel> pageModel) {
        this.context = context;
        this.pageModel = pageModel;
    }

    @Override
    public PageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_page, parent, false);
        return new PageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        PageModel page = pageModel.get(position);
        // The click listener reads this tag; without it getTag would return null there.
        holder.itemView.setTag(page);

        holder.pageTitle.setText(page.getTitle());
    }

    @Override
    public int getItemCount() {
        return pageModel.size();
    }

    public class PageViewHolder extends RecyclerView.ViewHolder {

        public TextView pageTitle;

        public PageViewHolder(View view) {
            super(view);
            pageTitle = itemView.findViewById(R.id.tv_page_title);

            // Set once when the holder is made, not on each bind, so it finds the page through the
            // tag rather than through a captured position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageModel page = (PageModel) v.getTag();

                    // The cast of context below works only for a FragmentActivity.
                    Fragment newFragment = new StaticPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("theTitle", page.getTitle());
                    bundle.putString("pageContent", page.getPage_contents());
                    // The arguments are set before the transaction. The transaction then swaps the
                    // fragment into the container with the enter and exit animations, and
                    // addToBackStack(null) lets Back return to this list.
                    newFragment.setArguments(bundle);

                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.enter, R.anim.exit)
                            .replace(R.id.mainActivityRelativeLayoutContainer, newFragment).addToBackStack(null).commit();
                }
            });
        }
    }
}
