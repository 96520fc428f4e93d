// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no registry serves: the set-up of FlowManager.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {

    private final Context context;

    private FlowConfig(Builder builder) {
        this.context = builder.context.getApplicationContext() != null
                ? builder.context.getApplicationContext() : builder.context;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** The generated holder of a module's databases; the stand-in reads the models' annotations instead. */
        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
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
