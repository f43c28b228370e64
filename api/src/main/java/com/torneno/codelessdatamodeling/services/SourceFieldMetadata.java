package com.torneno.codelessdatamodeling.services;

/**
 * Pairs a field's UUID with its source field name. Both are mutable and unchecked, so either may
 * be null.
 */
public class SourceFieldMetadata {
    
    // contains the UUID of the field, as defined in the record or view.
    private String fieldUuid;

    // contains the name of the field in the record type or view.
    private String sourceFieldName;

    public SourceFieldMetadata(String fieldUuid, String sourceFieldName) {
        this.fieldUuid = fieldUuid;
        this.sourceFieldName = sourceFieldName;
    }

    public String getFieldUuid() {
        return fieldUuid;
    }

    public void setFieldUuid(String fieldUuid) {
        this.fieldUuid = fieldUuid;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

}
