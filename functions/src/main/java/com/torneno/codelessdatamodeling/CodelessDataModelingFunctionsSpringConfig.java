/*
 * Registers the codeless data modeling expression functions and DDL reactions as Spring beans.
 * Their collaborators (the data source helper service, the SQL type converter, the DDL service,
 * the manager and the record type definition service) come from the imported configurations. The
 * eight function beans are injected back into a single FunctionSupplier bean that keys each
 * instance by its FN_ID. All four reaction beans receive the same CodelessDataModelingManager
 * bean, because Spring beans default to singleton scope, so any state the manager holds is shared
 * among them.
 */
package com.torneno.codelessdatamodeling;

import com.torneno.codelessdatamodeling.functions.DataSourceDatabaseProductName;
import com.torneno.codelessdatamodeling.functions.FormatFieldNameFromRecordTypeNameFunction;
import com.torneno.codelessdatamodeling.functions.FormatTableNameFromRecordTypeNameFunction;
import com.torneno.codelessdatamodeling.functions.GetRecordSourceTypeForFieldTypeFunction;
import com.torneno.codelessdatamodeling.functions.GetTableNameLengthLimitByTypeFunction;
import com.torneno.codelessdatamodeling.functions.RecordTypeNameValidationsFunction;
import com.torneno.codelessdatamodeling.functions.ValidateRecordTypeFieldsFunction;
import com.torneno.codelessdatamodeling.functions.WillAColumnNameBeTruncatedFunction;
import com.torneno.codelessdatamodeling.monitoring.CodelessDataModelingMonitoringSpringConfig;
import com.torneno.codelessdatamodeling.reactions.CombineSqlReaction;
import com.torneno.codelessdatamodeling.reactions.PublishDdlReaction;
import com.torneno.codelessdatamodeling.reactions.RecordGenerateCreateDdlReaction;
import com.torneno.codelessdatamodeling.reactions.RecordGenerateUpdateDdlReaction;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingDdlService;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.datasources.AppianDataSourcesSpringConfig;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.rdbms.RdbmsSpringConfig;
import com.torneno.rdbms.SqlTypeToRecordSourceConverter;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.type.TypeSpringConfig;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Every collaborator the bean methods below ask for must be defined by one of these imported
 * configurations or elsewhere in the context. If a type such as DataSourceHelperService or
 * CodelessDataModelingManager has no matching bean, the context fails at startup instead of
 * creating a function with a missing dependency.
 */
@Configuration
@Import(
	{AppianDataSourcesSpringConfig.class, AppianLegacyServicesSpringConfig.class, AppianSharedSpringConfig.class,
		CodelessDataModelingSpringConfig.class, CodelessDataModelingMonitoringSpringConfig.class,
		DataSourceProviderSpringConfig.class, EngFeatureTogglesSpringConfig.class, TypeSpringConfig.class,
		RdbmsSpringConfig.class})
public class CodelessDataModelingFunctionsSpringConfig {

  // The same DataSourceHelperService bean is shared by this function and by the table name, length
  // limit, source type and truncation functions, so all of them consult one helper instance.
  @Bean
  public DataSourceDatabaseProductName dataSourceDatabaseProductName(DataSourceHelperService dataSourceHelperService) {
    return new DataSourceDatabaseProductName(dataSourceHelperService);
  }

  // Some bean method names here differ from their class names. That is harmless because the
  // supplier bean below receives each function by type, but a second bean of the same type would
  // make that injection ambiguous.
  @Bean
  public FormatFieldNameFromRecordTypeNameFunction recordFieldNameFormatterFunction() {
    return new FormatFieldNameFromRecordTypeNameFunction();
  }

  @Bean
  public FormatTableNameFromRecordTypeNameFunction recordTableNameFormatterFunction(DataSourceHelperService dataSourceHelperService) {
    return new FormatTableNameFromRecordTypeNameFunction(dataSourceHelperService);
  }

  @Bean
  public GetTableNameLengthLimitByTypeFunction getTableNameLengthFunction(DataSourceHelperService dataSourceHelperService) {
    return new GetTableNameLengthLimitByTypeFunction(dataSourceHelperService);
  }

  @Bean
  public RecordTypeNameValidationsFunction recordTypeNameValidationsFunction() {
    return new RecordTypeNameValidationsFunction();
  }

  // Needs both the SQL type converter and the helper service: the helper supplies the vendor's
  // field type mapping, and the converter turns the mapped JDBC type into a record source type.
  @Bean
  public GetRecordSourceTypeForFieldTypeFunction getRecordSourceTypeForFieldType(SqlTypeToRecordSourceConverter typeConverter,
      DataSourceHelperService dataSourceHelperService) {
    return new GetRecordSourceTypeForFieldTypeFunction(typeConverter, dataSourceHelperService);
  }

  // The generic argument matters because Spring matches the DDL service bean on its full type, so
  // the injected service must resolve as a CodelessDataModelingDdlService of ImmutableDictionary.
  @Bean
  public ValidateRecordTypeFieldsFunction validateRecordTypeFieldsFunction(CodelessDataModelingDdlService<ImmutableDictionary> codelessDataModelingDdlService) {
    return new ValidateRecordTypeFieldsFunction(codelessDataModelingDdlService);
  }

  @Bean
  public WillAColumnNameBeTruncatedFunction willAColumnNameBeTruncatedFunction(DataSourceHelperService dataSourceHelperService) {
    return new WillAColumnNameBeTruncatedFunction(dataSourceHelperService);
  }
  // Gathers every function bean above. A new function bean becomes part of this supplier only once
  // it is added both as a parameter here and as an entry in the map.
  @Bean
  public FunctionSupplier codelessDataModelingFunctionSupplier(FormatFieldNameFromRecordTypeNameFunction formatFieldNameFromRecordTypeNameFunction,
      FormatTableNameFromRecordTypeNameFunction formatTableNameFromRecordTypeNameFunction,
      GetTableNameLengthLimitByTypeFunction getTableNameLengthLimitByTypeFunction,
      DataSourceDatabaseProductName dataSourceDatabaseProductName,
      RecordTypeNameValidationsFunction recordTypeNameValidationsFunction,
      GetRecordSourceTypeForFieldTypeFunction getRecordSourceTypeForFieldType,
      ValidateRecordTypeFieldsFunction validateRecordTypeFieldsFunction,
      WillAColumnNameBeTruncatedFunction willAColumnNameBeTruncatedFunction
      ) {
    // Guava's builder rejects duplicate keys when build() runs, so two functions declaring the
    // same FN_ID would make this bean fail with an IllegalArgumentException instead of one
    // silently replacing the other; entries keep their insertion order.
    ImmutableMap<Id,Function> fns = ImmutableMap.<Id,Function>builder()
        .put(FormatFieldNameFromRecordTypeNameFunction.FN_ID, formatFieldNameFromRecordTypeNameFunction)
        .put(FormatTableNameFromRecordTypeNameFunction.FN_ID, formatTableNameFromRecordTypeNameFunction)
        .put(GetTableNameLengthLimitByTypeFunction.FN_ID, getTableNameLengthLimitByTypeFunction)
        .put(DataSourceDatabaseProductName.FN_ID, dataSourceDatabaseProductName)
        .put(RecordTypeNameValidationsFunction.FN_ID, recordTypeNameValidationsFunction)
        .put(GetRecordSourceTypeForFieldTypeFunction.FN_ID, getRecordSourceTypeForFieldType)
        .put(ValidateRecordTypeFieldsFunction.FN_ID, validateRecordTypeFieldsFunction)
        .put(WillAColumnNameBeTruncatedFunction.FN_ID, willAColumnNameBeTruncatedFunction)
        .build();

    return new FunctionSupplier(fns);
  }

  // The create and update reactions take the same pair of collaborators, the shared manager and
  // the record type definition service, and differ only in the class instantiated.
  @Bean
  public RecordGenerateCreateDdlReaction recordGenerateCreateDdlReaction(
      CodelessDataModelingManager codelessDataModelingManager,
      RecordTypeDefinitionService recordTypeDefinitionService) {
    return new RecordGenerateCreateDdlReaction(codelessDataModelingManager, recordTypeDefinitionService);
  }

  @Bean
  public RecordGenerateUpdateDdlReaction recordGenerateUpdateDdlReaction(
      CodelessDataModelingManager codelessDataModelingManager,
      RecordTypeDefinitionService recordTypeDefinitionService) {
    return new RecordGenerateUpdateDdlReaction(codelessDataModelingManager, recordTypeDefinitionService);
  }

  // The publish and combine reactions need only the manager, the same singleton instance handed to
  // the create and update reactions.
  @Bean
  public PublishDdlReaction publishDdlReaction(
      CodelessDataModelingManager codelessDataModelingManager) {
    return new PublishDdlReaction(codelessDataModelingManager);
  }

  @Bean
  public CombineSqlReaction combineSqlReaction(
      CodelessDataModelingManager codelessDataModelingManager) {
    return new CombineSqlReaction(codelessDataModelingManager);
  }
}
