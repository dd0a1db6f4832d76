// Stand-in for DBFlow 3.x: the type of the definition's helper listener; nothing registers one here.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseHelperListener {
}
