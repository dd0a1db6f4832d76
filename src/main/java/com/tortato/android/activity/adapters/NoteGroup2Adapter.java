/*
 * Binds NoteGroup rows from shownGroups, which starts as the very same list object as noteGroups.
 * The filter swaps shownGroups for a matching subset, or for noteGroups again when the query is
 * empty. MultiSelector positions, callback positions and deleteItems all index shownGroups. Every
 * click goes to callback, so setCallback must be called before rows can be tapped. In
 * multiple-choice mode the PDF and edit buttons are hidden. deleteItems removes groups from the
 * database and from both lists.
 */
package com.tortato.android.activity.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Document groups as grid (type 0) or list (type 1) rows: first page, name and page count. The
 * search filter narrows the shown rows by name; positions always refer to the shown rows.
 */
public class NoteGroup2Adapter extends RecyclerView.Adapter<NoteGroup2Adapter.NoteGroupViewHolder> implements Filterable {
    private final Context context;
    /**
     * The full list; the filter always searches this one.
     */
    private final List<NoteGroup> noteGroups;
    /**
     * The same object as noteGroups until a non-empty query is published.
     */
    private List<NoteGroup> shownGroups;
    private final MultiSelector multiSelector;
    /**
     * One value for every row, so all rows share one layout.
     */
    private final int type;
    private boolean multipleChoiceMode;
    private Callback callback;

    public NoteGroup2Adapter(Context context, List<NoteGroup> noteGroups, MultiSelector multiSelector, int type) {
        this.context = context;
        this.noteGroups = noteGroups;
        this.shownGroups = noteGroups;
        this.multiSelector = multiSelector;
        this.type = type;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        return type;
    }

    @Override
    public NoteGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 gives the grid row; any other value gives the list row.
        int layout = viewType == 0 ? R.layout.row_note_group_grid : R.layout.row_note_group_list;
        return new NoteGroupViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final NoteGroupViewHolder holder, int position) {
        final NoteGroup noteGroup = shownGroups.get(position);
        List<Note> notes = noteGroup.getNotes();
        holder.nameTv.setText(noteGroup.name);
        holder.countTv.setText(String.valueOf(notes.size()));
        // A group with no pages shows the no_image drawable.
        if (notes.isEmpty()) {
            holder.noteIv.setImageResource(R.drawable.no_image);
        } else {
            Picasso.with(context).load(notes.get(0).getImagePath()).fit().centerCrop()
                    .placeholder(R.drawable.no_image).into(holder.noteIv);
        }
        // Recycled views are reset from MultiSelector on each bind, so checked marks follow
        // positions while scrolling.
        holder.itemView.setActivated(multiSelector.isChecked(position));
        holder.pdfIb.setVisibility(multipleChoiceMode ? View.GONE : View.VISIBLE);
        holder.editIb.setVisibility(multipleChoiceMode ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time; the group is the one captured at bind time.
                callback.onItemClick(view, holder.getAdapterPosition(), noteGroup);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                callback.onItemLongClick(view, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        holder.pdfIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemPdfClick(holder.itemView, holder.getAdapterPosition(), noteGroup);
            }
        });
        holder.editIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemEditClick(holder.itemView, holder.getAdapterPosition(), noteGroup);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownGroups.size();
    }

    public void setMultipleChoiceMode() {
        multipleChoiceMode = true;
        // Rebinds every row so that the buttons hide or show.
        notifyDataSetChanged();
    }

    public void setNormalChoiceMode() {
        multipleChoiceMode = false;
        notifyDataSetChanged();
    }

    public NoteGroup getCheckedNoteGroup() {
        List<NoteGroup> groups = getCheckedNoteGroups();
        // The first key in the sparse array is the lowest checked position; the method returns
        // null when nothing is checked.
        return groups.isEmpty() ? null : groups.get(0);
    }

    public List<NoteGroup> getCheckedNoteGroups() {
        return groupsAt(multiSelector.getCheckedItems());
    }

    private List<NoteGroup> groupsAt(ParcelableSparseBooleanArray checked) {
        List<NoteGroup> groups = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            // Keys are positions in shownGroups: checked positions {2, 5} give the groups at 2 and
            // at 5.
            groups.add(shownGroups.get(checked.keyAt(i)));
        }
        return groups;
    }

    /**
     * Deletes the groups at the checked positions from the database and from the list.
     */
    public void deleteItems(ParcelableSparseBooleanArray checkedItems) {
        // All groups are looked up before any removal, because removing one first would shift
        // later positions; with positions 1 and 3 checked, removing 1 would make the group at 3
        // fall to 2.
        for (NoteGroup noteGroup : groupsAt(checkedItems)) {
            DBManager.getInstance().deleteNoteGroup(noteGroup.id);
            noteGroups.remove(noteGroup);
            // When shownGroups and noteGroups are the same list, the group is already gone and
            // this remove changes nothing.
            shownGroups.remove(noteGroup);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread; matching is a case-insensitive substring
                // test in the default locale, so "inv" matches "Invoice".
                String query = constraint.toString().toLowerCase();
                List<NoteGroup> found = new ArrayList<>();
                for (NoteGroup noteGroup : noteGroups) {
                    // Groups with no name never match a non-empty query.
                    if (noteGroup.name != null && noteGroup.name.toLowerCase().contains(query)) {
                        found.add(noteGroup);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query gives back noteGroups itself, not a copy, so the two fields
                // become one list again.
                results.values = query.isEmpty() ? noteGroups : found;
                results.count = ((List) results.values).size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, where the shown list is swapped.
                shownGroups = (List<NoteGroup>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class NoteGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView noteIv;
        TextView nameTv;
        TextView countTv;
        ImageView pdfIb;
        ImageView editIb;

        NoteGroupViewHolder(View itemView) {
            super(itemView);
            noteIv = itemView.findViewById(R.id.note_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
            countTv = itemView.findViewById(R.id.count_tv);
            pdfIb = itemView.findViewById(R.id.pdf_ib);
            editIb = itemView.findViewById(R.id.edit_ib);
        }
    }

    /**
     * This adapter calls every method here except onRefreshClick.
     */
    public interface Callback {
        void onItemClick(View view, int position, NoteGroup noteGroup);

        void onItemPdfClick(View view, int position, NoteGroup noteGroup);

        void onItemEditClick(View view, int position, NoteGroup noteGroup);

        void onItemLongClick(View view, int position);

        void onRefreshClick(View view);
    }
}
