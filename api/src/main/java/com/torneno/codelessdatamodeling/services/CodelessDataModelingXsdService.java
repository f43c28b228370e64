package com.torneno.codelessdatamodeling.services;

import com.torneno.codelessdatamodeling.CodelessDataModelingException;
import com.torneno.core.expr.portable.cdt.CodelessDataModelingFieldType;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.cdt.value.CodelessDataModelingColumn;
import com.torneno.type.cdt.value.CodelessDataModelingDto;
import com.google.common.collect.ImmutableMap;

import org.eclipse.xsd.XSDSchema;

/**
 * Converts CDT-based definitions to XSD definitions for DDL generation.
 *
 */
public interface CodelessDataModelingXsdService {

	/**
	 * Mappings between 'Record field' and 'Datatype' types
	 */
	public static final ImmutableMap<CodelessDataModelingFieldType, Long> RECORD_FIELD_TYPE_TO_DATATYPE_TYPE = ImmutableMap.<CodelessDataModelingFieldType, Long>builder()
		.put(CodelessDataModelingFieldType.TEXT, AppianTypeLong.STRING)
		.put(CodelessDataModelingFieldType.LONG_TEXT, AppianTypeLong.STRING)
		.put(CodelessDataModelingFieldType.XL_TEXT, AppianTypeLong.STRING)
		.put(CodelessDataModelingFieldType.INTEGER, AppianTypeLong.INTEGER)
		.put(CodelessDataModelingFieldType.DECIMAL, AppianTypeLong.DOUBLE)
		.put(CodelessDataModelingFieldType.DATE, AppianTypeLong.DATE)
		.put(CodelessDataModelingFieldType.DATETIME, AppianTypeLong.TIMESTAMP)
		.put(CodelessDataModelingFieldType.BOOLEAN, AppianTypeLong.BOOLEAN)
		.put(CodelessDataModelingFieldType.USERNAME, AppianTypeLong.STRING)
		.put(CodelessDataModelingFieldType.GROUP, AppianTypeLong.INTEGER)
        .put(CodelessDataModelingFieldType.DOCUMENT, AppianTypeLong.INTEGER)
		.put(CodelessDataModelingFieldType.CHOICE_LIST, AppianTypeLong.INTEGER)
	.build();

	/**
	 * Builds an XSDSchema from the supplied datatype.
	 */
	public XSDSchema generateXsdSchema(Datatype typeDef);

	/**
	 * Builds an in-memory datatype from the supplied Codeless Data Modeling columns.
	 */
	public Datatype generateDatatypeFromDto(CodelessDataModelingDto dto);

	/**
	 * Adds schema annotations to the supplied schema based on the Codeless Data Modeling column metadata: primary-key, unique, foreign-key, auto-generated and index.
	 *
	 * @throws CodelessDataModelingException if the datatypes of primary/foreign key columns do not match
	 */
	public void addAnnotations(XSDSchema schema, CodelessDataModelingDto dto, String pkUuid)
		throws CodelessDataModelingException, DataSourceHelperException;

	/**
	 * 
	 * @return boolean that indicates if the unique annotation should be added to the SQL
	 */
	public static boolean shouldUseUniqueAnnotation(CodelessDataModelingColumn column, String pkUuid){
        // The null check must come first, because unboxing a null Boolean throws
        // NullPointerException. The primary-key column never gets a separate unique annotation. If
        // pkUuid is null, every column marked unique gets one, but a column with a null UUID
        // throws.
        return column.isIsUnique() != null && column.isIsUnique() && !column.getUuid().equals(pkUuid);
    }

	/**
	 * Returns the Datatype type mapped to the given record field type
	 *
	 * @param recordFieldType - The fieldType to check
	 * @return The Datatype type typeLong value
	 */
	public static Long getDatatypeTypeFromRecordFieldType(CodelessDataModelingFieldType recordFieldType) {
        // Returns null for any field type not in the map. Several field types share one datatype:
        // TEXT, LONG_TEXT, XL_TEXT and USERNAME all map to STRING. The mapping therefore cannot be
        // reversed.
        return RECORD_FIELD_TYPE_TO_DATATYPE_TYPE.get(recordFieldType);
    }

	public static boolean isXLTextType(final CodelessDataModelingColumn codelessDataModelingColumn) {
				// Enum constants are compared by identity. A column with no field type yields
				// false.
				return codelessDataModelingColumn.getFieldType() == CodelessDataModelingFieldType.XL_TEXT;
	}

}
