/*
 * Shows an array of strings as a RecyclerView list, each row displaying its string with
 * underscores turned into spaces. Tapping a row reports its position and the unchanged string to
 * the registered listener. setListSelectedListener needs to be called before any row is tapped,
 * since the tap handler calls the listener directly.
 */
package com.tortato.android.activity.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.SimpleViewHolder> {


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public RelativeLayout root_layout;
        public SimpleViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.label_tv);
            root_layout = itemView.findViewById(R.id.root_layout);
        }
    }

    /**
     * Row count and row text both come from this array, with positions used directly as indexes.
     */
    private String[] dataSource;
    private ListAdapter.ListSelectedListener listSelectedListener;

    public ListAdapter(String[] dataArgs){
        dataSource = dataArgs;
    }

    @Override
    public ListAdapter.SimpleViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.textview_layout, null);

        return new ListAdapter.SimpleViewHolder(itemLayoutView);
    }

    public void setListSelectedListener(ListSelectedListener listSelectedListener) {
        this.listSelectedListener = listSelectedListener;
    }

    @Override
    public void onBindViewHolder(ListAdapter.SimpleViewHolder holder, final int position) {
        // For example "Board_Games" is shown as "Board Games".
        holder.textView.setText(dataSource[position].replace("_", " "));
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the original string, such as "Board_Games", not the displayed text;
                // position is the value captured when this row was bound.
                listSelectedListener.onCategorySelected(position, dataSource[position]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.length;
    }

    public interface ListSelectedListener{
        void onCategorySelected(int position, String name);
    }
}
