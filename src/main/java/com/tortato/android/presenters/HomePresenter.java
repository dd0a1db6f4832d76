/*
 * Holds a view between attachView and detachView, and answers requests from it. Loading filters
 * every stored group by category, then hands the matches to the view, or asks it to show its empty
 * message when none match. Renaming edits one group through a dialog, writes the new name to the
 * database and reloads. lastTag remembers the last requested tag, starting at "All Docs", so a
 * reload after a rename keeps the same filter.
 */
package com.tortato.android.presenters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.tortato.android.activity.callbacks.HomeView;
import com.tortato.android.db.DBManager;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.utils.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored groups of a category for the documents list and renames them.
 */
public class HomePresenter {
    private HomeView homeView;
    private String lastTag = "All Docs";

    public void attachView(HomeView view) {
        homeView = view;
    }

    public void detachView() {
        homeView = null;
    }

    /**
     * A category is written under several names: "ID_Card", "ID Card" and "Card" are one, as are
     * "ID_Photo", "ID Photo" and "Photo". "All Docs" takes every group.
     */
    static String category(String tag) {
        // A null tag stays null and so matches no group.
        if (tag == null) {
            return null;
        }
        // Underscores become spaces first: "ID_Card" gives "ID Card", then "Card"; "Tax_Form"
        // gives "Tax Form" and is returned as is.
        String t = tag.replace("_", " ");
        if (t.equals("ID Card")) {
            return "Card";
        }
        if (t.equals("ID Photo")) {
            return "Photo";
        }
        return t;
    }

    public void loadNoteGroups(String tag) {
        // The tag is recorded before the view check, so a later rename reload uses it even when
        // this call showed nothing.
        lastTag = tag;
        if (homeView == null) {
            return;
        }
        List<NoteGroup> noteGroups = new ArrayList<>();
        String category = category(tag);
        for (NoteGroup noteGroup : DBManager.getInstance().getAllNoteGroups()) {
            // "All Docs" (or "All_Docs") takes every group, including groups whose tag is null;
            // any other category must equal the group's normalized tag.
            if ("All Docs".equals(category) || (category != null && category.equals(category(noteGroup.tag)))) {
                noteGroups.add(noteGroup);
            }
        }
        if (noteGroups.isEmpty()) {
            homeView.showEmptyMessage();
        } else {
            homeView.loadNoteGroups(noteGroups);
        }
    }

    public void showRenameDialog(final NoteGroup noteGroup) {
        // Needs an attached view, because the dialog and its field take their context from it.
        final EditText editText = new EditText(homeView.getContext());
        editText.setText(noteGroup.name);
        editText.setSelectAllOnFocus(true);
        new AlertDialog.Builder(homeView.getContext())
                .setTitle("Rename Document")
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // A name that is empty after trimming shows an error and saves nothing;
                        // the positive button still closes the rename dialog.
                        if (TextUtils.isEmpty(name)) {
                            AppUtility.showErrorDialog(homeView.getContext(), "Name can't be empty");
                            return;
                        }
                        DBManager.getInstance().updateNoteGroupName(noteGroup.id, name);
                        // Reloads with the last requested tag, so the list keeps its current
                        // filter.
                        loadNoteGroups(lastTag);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
