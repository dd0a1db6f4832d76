// Stand-in for DBFlow 3.x: creates the definition's tables and, on an upgrade, runs the migrations
// registered for each version passed.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.config.BaseDatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class FlowSQLiteOpenHelper extends SQLiteOpenHelper implements OpenHelper {

    private final BaseDatabaseDefinition databaseDefinition;

    public FlowSQLiteOpenHelper(BaseDatabaseDefinition databaseDefinition, DatabaseHelperListener listener) {
        // The listener argument is ignored and isInMemory is not checked, so the database is
        // always a file. DBFlow opens an in-memory database for in-memory definitions and forwards
        // open, create and upgrade events to the listener.
        super(FlowManager.getContext(), databaseDefinition.getDatabaseName() + ".db", null,
                databaseDefinition.getDatabaseVersion());
        this.databaseDefinition = databaseDefinition;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (ModelAdapter<?> adapter : databaseDefinition.getModelAdapters().values()) {
            db.execSQL(adapter.getCreationQuery());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = databaseDefinition.getMigrations().get(version);
            if (migrations != null) {
                for (Migration migration : migrations) {
                    migration.migrate(db::execSQL);
                }
            }
        }
    }
}
