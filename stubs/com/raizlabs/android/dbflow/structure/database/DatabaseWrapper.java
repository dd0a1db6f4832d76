// Stand-in for DBFlow 3.x: the database as migrations see it.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
    void execSQL(String query);
}
