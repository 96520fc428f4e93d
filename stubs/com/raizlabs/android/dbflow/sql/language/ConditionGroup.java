// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: conditions joined
// by AND, as the generated adapters build a model's primary-key clause.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup {

    final List<Operator<?>> operators = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(Operator<?> operator) {
        operators.add(operator);
        return this;
    }
}
