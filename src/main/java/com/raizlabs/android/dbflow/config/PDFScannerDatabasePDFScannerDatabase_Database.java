/*
 * Registers the Note and NoteGroup models with the shared holder as tables of this database, along
 * with their table names and adapters and one migration keyed to version 2. The overridden getters
 * fix the database's settings: version 2, a file-backed database with no backup, no consistency
 * checks and no foreign-key support.
 */
package com.raizlabs.android.dbflow.config;

import com.tortato.android.db.migration.Migration2;
import com.tortato.android.db.models.Note;
import com.tortato.android.db.models.NoteGroup;
import com.tortato.android.db.models.NoteGroup_Adapter;
import com.tortato.android.db.models.NoteGroup_Container;
import com.tortato.android.db.models.Note_Adapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.database.FlowSQLiteOpenHelper;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This is generated code. Please do not modify
 */
public final class PDFScannerDatabasePDFScannerDatabase_Database extends BaseDatabaseDefinition {

  public PDFScannerDatabasePDFScannerDatabase_Database(DatabaseHolder holder) {
    super();
    Class<?> table;
    table = Note.class;
    holder.putDatabaseForTable(table,this);
    table = NoteGroup.class;
    holder.putDatabaseForTable(table,this);
    List<Migration> migrations;
    migrations = new ArrayList<Migration>();
    // The list is put in the map before Migration2 is added. Because the map holds that same list,
    // the migration is still listed under version 2, which matches the version that
    // getDatabaseVersion returns.
    migrationMap.put(2, migrations);
    migrations.add(new Migration2());
    models.add(Note.class);
    modelTableNames.put("Note", Note.class);
    modelAdapters.put(Note.class, new Note_Adapter(holder));
    models.add(NoteGroup.class);
    modelTableNames.put("NoteGroup", NoteGroup.class);
    modelAdapters.put(NoteGroup.class, new NoteGroup_Adapter(holder));
    // NoteGroup is the only model given a container adapter here.
    modelContainerAdapters.put(NoteGroup.class, new NoteGroup_Container(holder));
  }

  @Override
  public final OpenHelper createHelper() {
    // The helper gets this definition and the inherited listener.
    return new FlowSQLiteOpenHelper(this, internalHelperListener);
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    return 2;
  }

  @Override
  public final String getDatabaseName() {
    return "PDFScannerDatabase";
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }
}
