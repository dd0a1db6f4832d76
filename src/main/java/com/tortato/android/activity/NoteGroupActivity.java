/*
 * Lists the pages of one group in a two-column grid and keeps that grid in step with the database.
 * Every onResume reads the group again by id and builds a new adapter, so pages added on the
 * camera screen show up on return. The add button passes its on-screen position to CamActivity
 * together with the current group. The DELETE_DOCUMENT registration made in onCreate is removed in
 * onDestroy. Between those two calls, onNotification deletes the page's row and file, clears the
 * group's PDF info and reloads.
 */
package com.tortato.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortato.android.R;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.manager.NotificationManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.parceler.Parcels;

/**
 * The pages of one document group in a grid, opened with the group wrapped under "NoteGroup".
 * A tap previews a page, the add button scans another page into the group, and a page deleted in
 * the preview arrives as DELETE_DOCUMENT.
 */
public class NoteGroupActivity extends AppCompatActivity implements NotificationManager.NotificationListener {
    /**
     * Taken from the intent, then replaced by each fresh database read; lookups use only its id.
     */
    private NoteGroup noteGroup;
    private RecyclerView notesRecyclerView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_group);
        noteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        titleTv = findViewById(R.id.title_tv);
        notesRecyclerView = findViewById(R.id.notes_rv);
        notesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.add_page_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filled with the button's x and y on screen.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                CamActivity.startCameraFromLocation(location, NoteGroupActivity.this, noteGroup);
            }
        });
        // Paired with the unregister call in onDestroy, so the manager does not keep calling a
        // destroyed screen.
        NotificationManager.getInstance().registerNotification("DELETE_DOCUMENT", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up pages added or removed while another screen was on top.
        loadNoteGroup();
    }

    @Override
    protected void onDestroy() {
        NotificationManager.getInstance().unregisterNotification("DELETE_DOCUMENT", this);
        super.onDestroy();
    }

    /**
     * Reads the group again; once it is gone (its last page deleted) the screen closes.
     */
    private void loadNoteGroup() {
        NoteGroup fresh = DBManager.getInstance().getNoteGroup(noteGroup.id);
        if (fresh == null) {
            finish();
            return;
        }
        noteGroup = fresh;
        titleTv.setText(noteGroup.name);
        // A new adapter per load instead of change notifications, so the grid always matches the
        // list just read.
        notesRecyclerView.setAdapter(new NotesAdapter(noteGroup.getNotes()));
    }

    @Override
    public void onNotification(Context context, String name, Object data, Object extra) {
        // The notification's data must be a Note; any other type fails this cast.
        Note note = (Note) data;
        DBManager.getInstance().deleteNote(note.id);
        // The group's PDF still holds the deleted page, so it is made again on the next request.
        DBManager.getInstance().updateNoteGroupPDFInfo(noteGroup.id, null, 0);
        // The image file goes after the row; the result of delete is not checked.
        new File(note.path).delete();
        // When that was the last page, loadNoteGroup finds no group and closes the screen.
        loadNoteGroup();
    }

    private class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.PageHolder> {
        private final List<Note> notes;

        NotesAdapter(List<Note> notes) {
            this.notes = notes;
        }

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_note_page, parent, false));
        }

        @Override
        public void onBindViewHolder(final PageHolder holder, int position) {
            // Page numbers start at 1: position 0 shows "1".
            holder.pageTv.setText(String.valueOf(position + 1));
            Picasso.with(NoteGroupActivity.this).load(notes.get(position).getImagePath()).fit().centerCrop()
                    .placeholder(R.drawable.no_image).into(holder.noteIv);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int[] location = new int[2];
                    // The thumbnail's place and size are passed so the preview can open from it.
                    holder.noteIv.getLocationOnScreen(location);
                    // getAdapterPosition gives the row's current position, which can differ from
                    // the one captured at bind time.
                    PreviewActivity.startPreviewActivity(noteGroup, holder.getAdapterPosition(), NoteGroupActivity.this,
                            location, holder.noteIv.getWidth(), holder.noteIv.getHeight());
                    // Turns off the window animation for this switch.
                    overridePendingTransition(0, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return notes.size();
        }

        class PageHolder extends RecyclerView.ViewHolder {
            ImageView noteIv;
            TextView pageTv;

            PageHolder(View itemView) {
                super(itemView);
                noteIv = itemView.findViewById(R.id.note_iv);
                pageTv = itemView.findViewById(R.id.page_tv);
            }
        }
    }
}
