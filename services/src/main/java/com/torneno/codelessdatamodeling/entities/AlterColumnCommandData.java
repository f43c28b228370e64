package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

import java.util.Objects;

/**
 * Represents a command which will alter the name of the column of a table.
 */
public class AlterColumnCommandData extends AbstractColumnCommandData {
    private final String newColumnName;
    private final String untruncatedNewColumnName;

    /**
     * Instantiates a new command to alter the specified column.
     *
     * @param oldColumnName             The name of the column before the change.
     * @param newColumnName             The new name of the column. This name is potentially truncated to comply
     *                                  with the maximum lengths permitted by the server.
     * @param untruncatedNewColumnName  The newColumnName prior to truncation due to the maximum lengths permitted by the
     *                                  server. This exists to ensure that changing character case does not cause
     *                                  a name to be double-truncated.
     */
    public AlterColumnCommandData(String oldColumnName, String newColumnName, String untruncatedNewColumnName) {
        // Every instance is a RENAME. The old name comes from the base class, and both new-name
        // forms are stored as given.
        super(oldColumnName, SqlActionType.RENAME);
        this.newColumnName = newColumnName;
        this.untruncatedNewColumnName = untruncatedNewColumnName;
    }

    public String getNewColumnName() {
        return newColumnName;
    }

    public String getUntruncatedNewColumnName() {
        return untruncatedNewColumnName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the old and new column names. getClass() keeps subclasses unequal to
        // this type.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlterColumnCommandData that = (AlterColumnCommandData) o;
        return Objects.equals(getOldColumnName(), that.getOldColumnName())
                && Objects.equals(getNewColumnName(), that.getNewColumnName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOldColumnName(), getNewColumnName());
    }
}
