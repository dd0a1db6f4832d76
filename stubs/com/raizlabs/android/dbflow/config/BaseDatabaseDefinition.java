// Stand-in for DBFlow 3.x: one database's tables, adapters and migrations (filled by the generated
// subclass) and its lazily opened helper.
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDatabaseDefinition {

    final Map<Integer, List<Migration>> migrationMap = new HashMap<>();
    final List<Class<?>> models = new ArrayList<>();
    final Map<String, Class<?>> modelTableNames = new HashMap<>();
    final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();
    final Map<Class<?>, ModelContainerAdapter> modelContainerAdapters = new HashMap<>();
    DatabaseHelperListener internalHelperListener;

    private OpenHelper helper;

    public abstract OpenHelper createHelper();

    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean isInMemory();

    public Map<Integer, List<Migration>> getMigrations() {
        return migrationMap;
    }

    public Map<Class<?>, ModelAdapter> getModelAdapters() {
        return modelAdapters;
    }

    /**
     * Only the helper is created here, on first use; backupEnabled, areConsistencyChecksEnabled
     * and isForeignKeysSupported are never read by these stubs, whereas DBFlow acts on each of
     * them.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = createHelper();
        }
        return helper.getDatabase();
    }
}
