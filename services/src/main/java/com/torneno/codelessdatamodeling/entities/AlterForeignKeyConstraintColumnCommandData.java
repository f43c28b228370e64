/*
 * Holds what a foreign-key constraint command needs: the constrained column's name and the target
 * table and column it points to. It implements ColumnCommandData directly rather than extending
 * AbstractColumnCommandData, so it carries no old column name, and it always reports FK_CONSTRAINT
 * as its action type.
 */
package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

import java.util.Objects;

/**
 * Represents a command for a foreign-key constraint from a column to a column of a target table.
 */
public class AlterForeignKeyConstraintColumnCommandData implements ColumnCommandData {
    private final String newColumnName;
    private final String targetTableName;
    private final String targetColumnName;

    /**
     * The target column comes before the target table here, the reverse of the field order, so
     * callers must pass arguments in this order.
     */
    public AlterForeignKeyConstraintColumnCommandData(String newColumnName, String targetColumnName,
                                                      String targetTableName) {
        this.newColumnName = newColumnName;
        this.targetColumnName = targetColumnName;
        this.targetTableName = targetTableName;
    }

    @Override
    public SqlActionType getSqlActionType() {
        return SqlActionType.FK_CONSTRAINT;
    }

    public String getNewColumnName() {
        return newColumnName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }

    public String getTargetColumnName() {
        return targetColumnName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AlterForeignKeyConstraintColumnCommandData that = (AlterForeignKeyConstraintColumnCommandData) o;
        // All three names take part, and Objects.equals lets null names match each other; hashCode
        // uses the same three fields, keeping it consistent with equals.
        return Objects.equals(getNewColumnName(), that.getNewColumnName())
                && Objects.equals(getTargetTableName(), that.getTargetTableName())
                && Objects.equals(getTargetColumnName(), that.getTargetColumnName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getNewColumnName(), getTargetTableName(), getTargetColumnName());
    }
}
