/*
 * Immutable outcome of migrating one stored path: the path, whether it worked, a message and the
 * item type name. All are public final fields, set once by the constructor.
 */
package com.dalsarix.babypics;

/**
 * The outcome of migrating one stored path. type is a MigrationItem.MigrationType name, or "" for
 * a result that belongs to no item.
 */
public class MigrationResult {

    public final String dataPath;
    public final boolean migrateSuccessful;
    public final String message;
    public final String type;

    public MigrationResult(String dataPath, boolean migrateSuccessful, String message, String type) {
        this.dataPath = dataPath;
        this.migrateSuccessful = migrateSuccessful;
        this.message = message;
        this.type = type;
    }
}
