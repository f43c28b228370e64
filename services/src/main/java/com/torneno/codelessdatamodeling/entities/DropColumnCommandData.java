package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

/**
 * Represents a command which will drop a column of a table.
 */
public class DropColumnCommandData extends AbstractColumnCommandData {
    /**
     * Instantiates a new command to drop the specified column.
     *
     * @param oldColumnName The name of the column to drop.
     */
    public DropColumnCommandData(String oldColumnName) {
        // Only the column name is needed, and the action is always DELETE.
        super(oldColumnName, SqlActionType.DELETE);
    }
}
