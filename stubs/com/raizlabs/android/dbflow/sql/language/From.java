// Stand-in for DBFlow 3.x: the rows of a table matching all where() conditions, as models.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class From<T> {

    private final Class<T> table;
    private final List<Condition> conditions = new ArrayList<>();

    From(Class<T> table) {
        this.table = table;
    }

    /**
     * Returns this same From with the conditions appended, whereas DBFlow's where() returns a
     * separate Where object.
     */
    public From<T> where(Condition... conditions) {
        Collections.addAll(this.conditions, conditions);
        return this;
    }

    public List<T> queryList() {
        StringBuilder selection = new StringBuilder();
        String[] args = new String[conditions.size()];
        for (int i = 0; i < args.length; i++) {
            selection.append(i == 0 ? "`" : " AND `").append(conditions.get(i).columnName).append("`=?");
            args[i] = String.valueOf(conditions.get(i).value);
        }
        return FlowManager.getModelAdapter(table).query(args.length == 0 ? null : selection.toString(), args);
    }

    public T querySingle() {
        List<T> models = queryList();
        return models.isEmpty() ? null : models.get(0);
    }
}
