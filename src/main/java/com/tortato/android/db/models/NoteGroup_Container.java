package com.tortato.android.db.models;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelContainerAdapter;

/**
 * This is generated code. Please do not modify
 */
public final class NoteGroup_Container extends ModelContainerAdapter<NoteGroup> {

  public NoteGroup_Container(DatabaseHolder holder) {
  }
}
