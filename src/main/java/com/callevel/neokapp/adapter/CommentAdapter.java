/*
 * Shows comments as rv_comment rows, copying the author, comment text and created time from each
 * CommentModel without transforming them. Rows have no click handling.
 */
package com.callevel.neokapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevel.neokapp.R;
import com.callevel.neokapp.model.CommentModel;

import java.util.List;

/**
 * Binds each CommentModel to an rv_comment row: author, comment and the time text.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * The caller's list is kept by reference, so the rows reflect it after the caller notifies.
     */
    private List<CommentModel> commentModel;
    private Context context;

    public CommentAdapter(Context context, List<CommentModel> commentModel) {
        this.context = context;
        this.commentModel = commentModel;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentModel comment = commentModel.get(position);

        holder.authorName.setText(comment.getAuthor_name());
        holder.comment.setText(comment.getComment());
        // The created time is shown as received, with no relative-time formatting.
        holder.createdAt.setText(comment.getCreated_at());
    }

    @Override
    public int getItemCount() {
        return commentModel.size();
    }

    /**
     * Only the three text views are looked up; the holder sets no listener.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView authorName;
        public TextView comment;
        public TextView createdAt;

        public CommentViewHolder(View view) {
            super(view);
            authorName = itemView.findViewById(R.id.tv_author_name);
            comment = itemView.findViewById(R.id.tv_comment);
            createdAt = itemView.findViewById(R.id.tv_created_at);
        }
    }
}
