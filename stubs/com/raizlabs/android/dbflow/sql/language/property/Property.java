// Stand-in for DBFlow 3.x: a table column usable in conditions.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> {

    private final String columnName;

    public Property(String columnName) {
        this.columnName = columnName;
    }

    public Condition eq(T value) {
        return new Condition(columnName, value);
    }
}
