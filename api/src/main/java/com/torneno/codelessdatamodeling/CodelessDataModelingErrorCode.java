/*
 * Maps each failure kind in codeless data modeling to a fixed code string of the form
 * CDM_group_number, where group 0 is generic, 1 is publishing and 2 is generation or combining.
 */
package com.torneno.codelessdatamodeling;

public enum CodelessDataModelingErrorCode {
    GENERIC_ERROR("CDM_0_000"),
    GENERIC_APPIAN_PERMISSIONS_ERROR("CDM_0_001"),
    PUBLISH_SQL_UNABLE_ACCESS_DOCUMENT("CDM_1_002"),
    PUBLISH_SQL_DOCUMENT_NOT_PRESENT_ERROR("CDM_1_003"),
    PUBLISH_SQL_TABLE_CREATION_UNSUCCESSFUL("CDM_1_004"),
    PUBLISH_SQL_TABLE_ERROR("CDM_1_005"),
    GENERATE_SQL_FAILED("CDM_2_001"),
    GENERATE_INSERT_SQL_FAILED("CDM_2_002"),
    GENERATE_SQL_NON_MATCHING_FIELDS("CDM_2_003"),
    GENERATE_SQL_DOCUMENT_PERSIST_ERROR("CDM_2_004"),
    COMBINE_SQL_ERROR("CDM_2_005"),
    COMBINE_SQL_NO_VALID_DOCUMENTS_FOUND_ERROR("CDM_2_006"),
    GENERATE_SQL_RETRIEVE_FOREIGN_KEY_TARGET_RELATIONSHIP_ERROR("CDM_2_007"),
    GENERATE_SQL_RETRIEVE_FOREIGN_KEY_SOURCE_FIELD_ERROR("CDM_2_008"),
    GENERATE_SQL_RETRIEVE_FOREIGN_KEY_TARGET_FIELD_ERROR("CDM_2_009"),
    GENERATE_INSERT_SQL_NON_MATCHING_FIELDS("CDM_2_010"),
    GENERATE_UPDATE_SQL_FAILED("CDM_2_011");

    private final String errorCode;

    CodelessDataModelingErrorCode(String errorCode) {
        this.errorCode = errorCode;

    }

    /**
     * Returns the code rather than the constant name, so logs and string concatenation show for
     * example CDM_2_001; use name() for the constant, and note that valueOf does not accept the
     * code.
     */
    @Override
    public String toString() {
        return errorCode;
    }
}
