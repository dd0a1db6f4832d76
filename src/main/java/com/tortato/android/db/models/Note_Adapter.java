/*
 * Gives DBFlow the Note model class and its table name, which carries backticks for direct use in
 * SQL.
 */
package com.tortato.android.db.models;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * This is generated code. Please do not modify
 */
public final class Note_Adapter extends ModelAdapter<Note> {

  public Note_Adapter(DatabaseHolder holder) {
  }

  @Override
  public final Class<Note> getModelClass() {
    return Note.class;
  }

  @Override
  public final String getTableName() {
    return "`Note`";
  }
}
