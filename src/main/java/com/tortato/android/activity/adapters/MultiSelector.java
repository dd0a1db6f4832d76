package com.tortato.android.activity.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the checked positions of a RecyclerView. A checked row's view is marked as activated.
 */
public class MultiSelector {
    private static final String CHECKED_ITEMS = "MultiSelector.checkedItems";
    private final RecyclerView recyclerView;
    private ParcelableSparseBooleanArray checkedItems = new ParcelableSparseBooleanArray();

    public MultiSelector(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Toggles the position and marks its view.
     */
    public void checkView(View view, int position) {
        if (isChecked(position)) {
            checkedItems.delete(position);
        } else {
            checkedItems.put(position, true);
        }
        view.setActivated(isChecked(position));
    }

    public boolean isChecked(int position) {
        return checkedItems.get(position);
    }

    public ParcelableSparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    public int getCount() {
        return checkedItems.size();
    }

    /**
     * Unchecks everything and unmarks the rows on screen. The array handed out by getCheckedItems
     * before stays as it was.
     */
    public void clearAll() {
        for (int i = 0; i < checkedItems.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(checkedItems.keyAt(i));
            if (holder != null) {
                holder.itemView.setActivated(false);
            }
        }
        checkedItems = new ParcelableSparseBooleanArray();
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ParcelableSparseBooleanArray saved = savedInstanceState.getParcelable(CHECKED_ITEMS);
        if (saved != null) {
            checkedItems = saved;
        }
    }
}
