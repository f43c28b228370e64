/*
 * Base for column commands that holds the previous column name and the SQL action; the getters are
 * final, so subclasses cannot change what they report.
 */
package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

import java.util.Objects;

public abstract class AbstractColumnCommandData implements ColumnCommandData {
    private final String oldColumnName;
    private final SqlActionType actionType;

    protected AbstractColumnCommandData(String oldColumnName, SqlActionType actionType) {
        this.oldColumnName = oldColumnName;
        this.actionType = actionType;
    }

    /**
     * Compares with equals on the returned action, so a command whose action type is null makes
     * this throw NullPointerException.
     */
    public static boolean isRenameOrDeleteAction(ColumnCommandData columnData) {
        return columnData.getSqlActionType().equals(SqlActionType.RENAME) || columnData.getSqlActionType().equals(SqlActionType.DELETE);
    }

    public final String getOldColumnName() {
        return oldColumnName;
    }

    @Override
    public final SqlActionType getSqlActionType() {
        return actionType;
    }

    /**
     * Equality uses only the runtime class and the old column name, ignoring the action, so two
     * same-class commands on one old name but with different actions are equal and collapse in a
     * set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractColumnCommandData that = (AbstractColumnCommandData) o;
        return Objects.equals(getOldColumnName(), that.getOldColumnName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getOldColumnName());
    }
}
