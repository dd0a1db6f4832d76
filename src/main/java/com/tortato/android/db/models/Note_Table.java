package com.tortato.android.db.models;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class Note_Table {

  public static final Property<Integer> noteGroupId = new Property<Integer>("noteGroupId");
}
