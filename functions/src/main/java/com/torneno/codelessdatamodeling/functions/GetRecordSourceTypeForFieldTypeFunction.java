/*
 * Expression function that maps a field type name for a given data source to the SQL column type
 * name of the matching record source type. It obtains the vendor helper for the data source, looks
 * the field type up in that vendor's field type to JDBCType mapping, and passes the mapped type
 * with the caller's scale and length to the converter. Failures to get the vendor helper are
 * logged and fall back to an empty mapping.
 */
package com.torneno.codelessdatamodeling.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.SqlTypeToRecordSourceConverter;
import com.torneno.rdbms.datasource.helper.DataSourceHelperException;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.rdbms.datasource.helper.DataSourceVendorHelper;

import java.sql.JDBCType;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetRecordSourceTypeForFieldTypeFunction extends Function {
	public static final Id FN_ID = new Id(Domain.SYS, "getRecordSourceTypeForFieldType");

	private static final Logger LOG = Logger.getLogger(GetRecordSourceTypeForFieldTypeFunction.class);
	private static final long serialVersionUID = 1L;
	private static final String PARAM_FIELD_TYPE = "fieldType";
	private static final String PARAM_SOURCE_LENGTH = "sourceLength";
	private static final String PARAM_SCALE = "scale";
	private static final String PARAM_DATA_SOURCE_UUID = "dataSourceUuid";

	private final transient SqlTypeToRecordSourceConverter typeConverter;
	private final transient DataSourceHelperService dataSourceHelperService;
	private final transient KeywordedFunctionHelper keywordHelper;

	public GetRecordSourceTypeForFieldTypeFunction(SqlTypeToRecordSourceConverter typeConverter, DataSourceHelperService dataSourceHelperService) {
		this.typeConverter = typeConverter;
		this.dataSourceHelperService = dataSourceHelperService;

		// All four keywords are requiredNullable, so a null scale or length is passed through to
		// the converter as is.
		this.keywordHelper = KeywordedFunctionHelper.builder()
				.requiredNullable(PARAM_FIELD_TYPE)
				.requiredNullable(PARAM_SOURCE_LENGTH)
				.requiredNullable(PARAM_SCALE)
				.requiredNullable(PARAM_DATA_SOURCE_UUID)
				.build(this);
	}

	@Override
	public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {

		final KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
		String fieldType = params.getString(PARAM_FIELD_TYPE);
		Integer sourceLength = params.getInt(PARAM_SOURCE_LENGTH);
		Integer scale = params.getInt(PARAM_SCALE);
		String dataSourceUuid = params.getString(PARAM_DATA_SOURCE_UUID);
		Map<String, JDBCType> fieldTypeMapping;
		try {
			DataSourceVendorHelper dataSourceVendorHelper = this.dataSourceHelperService.getDataSourceVendorHelper(dataSourceUuid);
			fieldTypeMapping = dataSourceVendorHelper.getFieldTypeMapping();
			// For XL_TEXT the caller's sourceLength is discarded and replaced with the vendor's XL
			// text length; every other type keeps the caller's value. Because this runs inside the
			// try, a vendor lookup failure leaves the caller's length in place.
			if ("XL_TEXT".equals(fieldType)) {
				sourceLength = dataSourceVendorHelper.getSourceLengthForXLTextField();
			}
		} catch (DataSourceHelperException e) {
			// With an empty map, every fieldType resolves to JDBCType.NULL below, so the converter
			// still runs and the function returns a value instead of failing.
			fieldTypeMapping = Collections.emptyMap();
			LOG.error("Failed to get field type mapping for vendor with dataSourceUuid " + dataSourceUuid, e);
		}
		// A fieldType missing from the mapping, including an unrecognised vendor name, falls back
		// to JDBCType.NULL. Exceptions from the converter or from getColumnSqlTypeName are not
		// caught here.
		return Type.STRING.valueOf(this.typeConverter.getRecordSourceFromSqlType(
				fieldTypeMapping.getOrDefault(fieldType, JDBCType.NULL),
				scale,
				sourceLength
		).getColumnSqlTypeName());
	}
}
