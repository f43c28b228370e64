/*
 * Minimal contract for column commands: each reports its SQL action.
 */
package com.torneno.codelessdatamodeling.entities;

import com.torneno.type.external.teneoimpl.SqlActionType;

public interface ColumnCommandData {
    SqlActionType getSqlActionType();

}
