/*
 * Binds an array of labels to rows built on ListAdapter's SimpleViewHolder. The row whose index
 * equals selected is drawn bold in the accent color, and every other row is drawn normal in black.
 * A tap on a row's root layout stores that row's current adapter position as selected and passes
 * it to the SortListener. The rows pick up the new styling only when they are bound again.
 */
package com.tortato.android.activity.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;

/**
 * Rows of names for the sort dialog; the selected row is marked. A tap selects its row and tells
 * the listener.
 */
public class SortAdapter extends RecyclerView.Adapter<ListAdapter.SimpleViewHolder> {
    private final String[] dataSource;
    private int selected;
    private SortListener sortListener;

    /**
     * selected is an index into dataArgs, and a value outside 0 to length-1 marks no row.
     */
    public SortAdapter(String[] dataArgs, int selected) {
        dataSource = dataArgs;
        this.selected = selected;
    }

    public void setListSelectedListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    @Override
    public ListAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListAdapter.SimpleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.textview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ListAdapter.SimpleViewHolder holder, int position) {
        boolean isSelected = position == selected;
        holder.textView.setText(dataSource[position]);
        holder.textView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
        holder.textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                isSelected ? R.color.colorAccent : R.color.black));
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = holder.getAdapterPosition();
                // setListSelectedListener must be called before any tap, because the listener is
                // used without a null check.
                sortListener.onCategorySelected(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.length;
    }

    public interface SortListener {
        void onCategorySelected(int position);
    }
}
