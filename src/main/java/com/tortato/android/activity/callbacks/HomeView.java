/*
 * Callbacks a presenter uses to show all note groups, a single group, or an empty message, and to
 * obtain a Context.
 */
package com.tortato.android.activity.callbacks;

import android.content.Context;

import com.tortato.android.db.models.NoteGroup;

import java.util.List;

/**
 * What HomePresenter drives on the documents list.
 */
public interface HomeView {
    void loadNoteGroups(List<NoteGroup> noteGroups);

    void loadNoteGroup(NoteGroup noteGroup);

    void showEmptyMessage();

    Context getContext();
}
