/*
 * Shows a list of image file paths as thumbnails in a RecyclerView and passes taps to a Callback.
 * Each bind loads the file at its position with Picasso and sets click and long-click listeners on
 * the row. Those listeners report the holder's current adapter position, and the click also passes
 * the path captured at bind time. The callback may be set after construction; while none is set,
 * taps do nothing.
 */
package com.tortato.android.activity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.tortato.android.R;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of saved signature images; a tap reports the image's path.
 */
public class SignPickerAdapter extends RecyclerView.Adapter<SignPickerAdapter.SignViewHolder> {

    public static class SignViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public SignViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.sign_thumb_iv);
        }
    }

    private final Context context;
    private final List<String> paths;
    private Callback callback;

    public SignPickerAdapter(Context context, List<String> paths, MultiSelector multiSelector) {
        this.context = context;
        // The list is kept as given, so binding and getItemCount read it live, and changes to it
        // need a notify call on this adapter.
        this.paths = paths;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public SignViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(final SignViewHolder holder, int position) {
        final String path = paths.get(position);
        // resize with centerInside keeps the aspect ratio inside 256 by 256, so a 1024x512 image
        // loads as 256x128.
        Picasso.with(context).load(new File(path)).resize(256, 256).centerInside().into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves made after binding, while
                // path stays the one bound here.
                if (callback != null) callback.onItemClick(v, holder.getAdapterPosition(), path);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) callback.onItemLongClick(v, holder.getAdapterPosition());
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public interface Callback {
        void onItemClick(View v, int position, String path);

        void onItemLongClick(View v, int position);
    }
}
