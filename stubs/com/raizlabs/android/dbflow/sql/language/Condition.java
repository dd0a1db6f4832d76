// Stand-in for DBFlow 3.x: "column = value", the value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

public class Condition {

    final String columnName;
    final Object value;

    public Condition(String columnName, Object value) {
        this.columnName = columnName;
        this.value = value;
    }
}
