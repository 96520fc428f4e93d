// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the column lookup
// by name that generated _Table classes hand to content providers.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {

    public interface PropertyConverter {
        IProperty fromName(String name);
    }
}
