/*
 * Immutable record of one path to migrate, carrying the row id and column type that tell where the
 * new path is written back.
 */
package com.dalsarix.babypics;

/**
 * One stored file path that MainActivity moves into the app's own folder: the path as stored
 * (extra ":"-separated parts included), the id of the row that holds it and which column it is.
 */
public class MigrationItem {

    /**
     * One constant for each stored column that the migration visits.
     */
    public enum MigrationType {
        TEMPLATE_MASTER_THUMB,
        TEMPLATE_INFO_THUMB,
        TEMPLATE_INFO_TEMP_PATH,
        COMPONENT_INFO_STICKER_PATH
    }

    private final String path;
    private final int id;
    private final MigrationType type;

    public MigrationItem(String path, int id, MigrationType type) {
        this.path = path;
        this.id = id;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getId() {
        return id;
    }

    public MigrationType getType() {
        return type;
    }
}
