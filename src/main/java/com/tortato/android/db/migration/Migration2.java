package com.tortato.android.db.migration;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Version 2 adds NoteGroup's tag and type columns; version-1 rows get the default tag "Single"
 * and keep type null.
 */
public class Migration2 implements Migration {

    @Override
    public void migrate(DatabaseWrapper database) {
        database.execSQL("ALTER TABLE `NoteGroup` ADD COLUMN `tag` TEXT DEFAULT 'Single'");
        database.execSQL("ALTER TABLE `NoteGroup` ADD COLUMN `type` TEXT");
    }
}
