// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the set-up of FlowManager.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    private final Context context;
    private final java.util.Set<Class<? extends DatabaseHolder>> databaseHolders;

    private FlowConfig(Builder builder) {
        this.databaseHolders = builder.databaseHolders;
        this.context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
    }

    public Context getContext() {
        return context;
    }

    public java.util.Set<Class<? extends DatabaseHolder>> databaseHolders() {
        return databaseHolders;
    }

    public static final class Builder {
        final Context context;
        final java.util.Set<Class<? extends DatabaseHolder>> databaseHolders = new java.util.LinkedHashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The generated holder of a module's databases (the app's own GeneratedDatabaseHolder is added by FlowManager). */
        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            databaseHolders.add(holder);
            return this;
        }

        public Builder openDatabasesOnInit(boolean open) {
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
