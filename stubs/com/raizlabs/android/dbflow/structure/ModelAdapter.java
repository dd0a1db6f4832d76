// Stand-in for DBFlow 3.x: maps a model's @Column fields (int, String, Date as epoch millis) to its
// table by reflection, so generated adapters only name the class and the table.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ModelAdapter<T> {

    private List<Field> columns;
    private Field primaryKey;
    private boolean autoIncrement;

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    /**
     * Columns are found by reflection over the model class's own declared fields, and only int,
     * String and Date columns are read and written. DBFlow's generated adapters bind each column
     * in code and support more types through type converters.
     */
    private List<Field> getColumns() {
        if (columns == null) {
            List<Field> fields = new ArrayList<>();
            for (Field field : getModelClass().getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    fields.add(field);
                    PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                    if (key != null) {
                        primaryKey = field;
                        autoIncrement = key.autoincrement();
                    }
                }
            }
            columns = fields;
        }
        return columns;
    }

    /**
     * Each String column becomes TEXT and every other type INTEGER, with no NOT NULL, UNIQUE or
     * foreign key clauses, which DBFlow's generated creation query emits from the annotations.
     */
    public String getCreationQuery() {
        StringBuilder query = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append("(");
        String separator = "";
        for (Field field : getColumns()) {
            query.append(separator).append('`').append(field.getName())
                    .append(field.getType() == String.class ? "` TEXT" : "` INTEGER");
            separator = ", ";
            if (field == primaryKey) {
                query.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return query.append(")").toString();
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getDatabaseForTable(getModelClass()).getWritableDatabase();
    }

    private String[] primaryKeyArgs(T model) throws IllegalAccessException {
        return new String[]{String.valueOf(primaryKey.get(model))};
    }

    /**
     * Updates the row with the model's primary key, or inserts the model if there is none; an
     * autoincrement key left at 0 is assigned by the insert.
     */
    public void save(T model) {
        try {
            ContentValues values = new ContentValues();
            for (Field field : getColumns()) {
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Date) {
                    values.put(field.getName(), ((Date) value).getTime());
                } else if (value instanceof Integer) {
                    if (field != primaryKey || !autoIncrement || (Integer) value != 0) {
                        values.put(field.getName(), (Integer) value);
                    }
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            SQLiteDatabase db = getDatabase();
            if (db.update(getTableName(), values, "`" + primaryKey.getName() + "`=?", primaryKeyArgs(model)) == 0) {
                long id = db.insertOrThrow(getTableName(), null, values);
                if (autoIncrement) {
                    primaryKey.setInt(model, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(T model) {
        try {
            getColumns(); // finds the primary key
            getDatabase().delete(getTableName(), "`" + primaryKey.getName() + "`=?", primaryKeyArgs(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<T> query(String selection, String[] selectionArgs) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(getTableName(), null, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                T model = getModelClass().getDeclaredConstructor().newInstance();
                for (Field field : getColumns()) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(index)) {
                        continue;
                    }
                    if (field.getType() == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (field.getType() == Date.class) {
                        field.set(model, new Date(cursor.getLong(index)));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }
}
