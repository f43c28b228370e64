/*
 * Pairs a table name with its source field metadata, copying the list on construction and on each
 * read so edits to a caller's or returned list leave the stored one unchanged.
 */
package com.torneno.codelessdatamodeling.services;

import java.util.ArrayList;
import java.util.List;

public class RecordTypeSourceFieldMetadata {

    String tableName;
    List<SourceFieldMetadata> sourceFieldMetadata;

    public RecordTypeSourceFieldMetadata(String tableName, List<SourceFieldMetadata> sourceFieldMetadata) {
        this.tableName = tableName;
        // A null list throws NullPointerException here, since the ArrayList copy constructor reads
        // it.
        this.sourceFieldMetadata = new ArrayList<SourceFieldMetadata>(sourceFieldMetadata);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<SourceFieldMetadata> getSourceFieldMetadata() {
        return new ArrayList<SourceFieldMetadata>(sourceFieldMetadata);
    }

}
