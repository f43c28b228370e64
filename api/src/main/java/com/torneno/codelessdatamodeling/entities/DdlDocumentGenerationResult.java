/*
 * Outcome of DDL document generation: the stored document id, an emptiness flag, the DDL text with
 * its table mappings, and a column mappings dictionary. getTableName reads the single table name
 * out of those mappings.
 */
package com.torneno.codelessdatamodeling.entities;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.external.teneoimpl.DdlStringAndTableMappings;
import com.google.common.collect.Iterables;

public class DdlDocumentGenerationResult {
    /**
     * Supplied by the caller; nothing here derives it from the mappings.
     */
    private final boolean isEmpty;
    private final Long documentId;
    private final DdlStringAndTableMappings ddlStringAndTableMappings;
    private final Value<ImmutableDictionary> columnMappings;

    /**
     * The id comes first and the flag second, unlike the field declaration order.
     */
    public DdlDocumentGenerationResult(Long documentId,
                                       boolean isEmpty, DdlStringAndTableMappings ddlStringAndTableMappings,
                                       Value<ImmutableDictionary> columnMappings) {
        this.documentId = documentId;
        this.isEmpty = isEmpty;
        this.ddlStringAndTableMappings = ddlStringAndTableMappings;
        this.columnMappings = columnMappings;
    }

    public Long getDocumentId() {
        return documentId;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public DdlStringAndTableMappings getDdlStringAndTableMappings() {
        return ddlStringAndTableMappings;
    }

    /**
     * Assumes exactly one table mapping. Iterables.getOnlyElement throws NoSuchElementException
     * when there are none and IllegalArgumentException when there are several.
     */
    public String getTableName() {
        // A null ddlStringAndTableMappings also makes this throw NullPointerException before the
        // element check.
        return Iterables.getOnlyElement(ddlStringAndTableMappings.getTableMappings()).getTableName();
    }

    public Value<ImmutableDictionary> getColumnMappings() {
        return columnMappings;
    }
}
