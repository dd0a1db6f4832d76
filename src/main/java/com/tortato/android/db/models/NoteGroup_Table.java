package com.tortato.android.db.models;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class NoteGroup_Table {

  public static final Property<Integer> id = new Property<Integer>("id");
}
