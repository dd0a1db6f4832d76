/*
 * Gives DBFlow the NoteGroup model class and its table name, which carries backticks for direct
 * use in SQL.
 */
package com.tortato.android.db.models;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * This is generated code. Please do not modify
 */
public final class NoteGroup_Adapter extends ModelAdapter<NoteGroup> {

  public NoteGroup_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<NoteGroup> getModelClass() {
    return NoteGroup.class;
  }

  @Override
  public final String getTableName() {
    return "`NoteGroup`";
  }
}
