// Stand-in for ActiveAndroid's Configuration: the database name and model classes for initialize.
package com.activeandroid;

import android.content.Context;

public class Configuration {
    final Context context;
    final String databaseName;
    final Class<?>[] modelClasses;

    private Configuration(Builder builder) {
        context = builder.context;
        databaseName = builder.databaseName;
        modelClasses = builder.modelClasses;
    }

    public static class Builder {
        private final Context context;
        /**
         * An unset name stays null here; ActiveAndroid falls back to the AA_DB_NAME manifest entry
         * or to Application.db.
         */
        private String databaseName;
        private Class<?>[] modelClasses = new Class<?>[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setModelClasses(Class<?>... modelClasses) {
            this.modelClasses = modelClasses;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
