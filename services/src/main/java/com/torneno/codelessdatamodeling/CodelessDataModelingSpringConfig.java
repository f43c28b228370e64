/*
 * Wires the codeless data modeling services into Spring: it imports the data source, legacy
 * service, monitoring, type and feature toggle configurations, then builds the helpers, the DDL
 * document folder and the cleanup task on top of them. Spring fills each bean method's parameters
 * from the imports or from other beans here, so the manager is built from the generate, combine
 * and publish helpers, and the generate helper is built from the XSD, DDL and column resolver
 * services. One CodelessDataModelingDdlFolder bean is shared by the DDL service, the combine and
 * publish helpers and the cleanup task, so its cached folder id is common to all of them. Content
 * service access is passed as suppliers, which call the legacy provider each time a service is
 * needed rather than once at startup.
 */
package com.torneno.codelessdatamodeling;

import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlCleanupTask;
import com.torneno.codelessdatamodeling.ddl.CodelessDataModelingDdlFolder;
import com.torneno.codelessdatamodeling.ddl.DdlDocumentFolderConfiguration;
import com.torneno.codelessdatamodeling.monitoring.CodelessDataModelingMonitoringSpringConfig;
import com.torneno.codelessdatamodeling.monitoring.CodelessDataModelingTracing;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingColumnResolver;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingColumnResolverImpl;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingDdlService;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingDdlServiceImpl;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManager;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingManagerImpl;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingXsdService;
import com.torneno.codelessdatamodeling.services.CodelessDataModelingXsdServiceImpl;
import com.torneno.codelessdatamodeling.services.CombineSqlHelper;
import com.torneno.codelessdatamodeling.services.CombineSqlHelperImpl;
import com.torneno.codelessdatamodeling.services.GenerateSqlHelper;
import com.torneno.codelessdatamodeling.services.GenerateSqlHelperImpl;
import com.torneno.codelessdatamodeling.services.PublishSqlHelper;
import com.torneno.codelessdatamodeling.services.PublishSqlHelperImpl;
import com.torneno.common.config.AppianLegacyServicesSpringConfig;
import com.torneno.common.config.AppianSharedSpringConfig;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.datasources.AppianDataSourcesSpringConfig;
import com.torneno.features.EngFeatureTogglesSpringConfig;
import com.torneno.features.internal.FeatureToggleDefinition;
import com.torneno.rdbms.datasource.CompositeDataSourceProvider;
import com.torneno.rdbms.datasource.DataSourceProviderSpringConfig;
import com.torneno.rdbms.datasource.helper.DataSourceHelperService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.spring.ServiceContextProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.TypeSpringConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
  // Beans taken as parameters below but not defined in this class, such as DataSourceHelperService
  // and LegacyServiceProvider, must come from these imports or elsewhere in the context, or Spring
  // fails at startup.
  AppianDataSourcesSpringConfig.class,
  AppianLegacyServicesSpringConfig.class,
  AppianSharedSpringConfig.class,
  DataSourceProviderSpringConfig.class,
  CodelessDataModelingMonitoringSpringConfig.class,
  TypeSpringConfig.class,
  EngFeatureTogglesSpringConfig.class,
})
public class CodelessDataModelingSpringConfig {

  // Key of the DB2 toggle; being public and static it can be read from other code that looks the
  // toggle up.
  public static final String CDM_DB2_TOGGLE = "ae.mining-data-prep.codeless-data-modeling-db2";

  // Exposes the DB2 toggle definition as a bean, built from CDM_DB2_TOGGLE and the flag false.
  @Bean
  public FeatureToggleDefinition codelessDataModelingDB2FeatureToggle() {
    return new FeatureToggleDefinition(CDM_DB2_TOGGLE, false);
  }

  @Bean
  CodelessDataModelingColumnResolver codelessDataModelingColumnResolver(DataSourceHelperService dataSourceHelperService) {
    return new CodelessDataModelingColumnResolverImpl(dataSourceHelperService);
  }

  @Bean
  public CodelessDataModelingXsdService codelessDataModelingXsdService(
      ExtendedTypeService extendedTypeService,
      DataSourceHelperService dataSourceHelperService) {
    return new CodelessDataModelingXsdServiceImpl(extendedTypeService, dataSourceHelperService);
  }

  // The content service is handed over as a method reference, so each use calls
  // getExtendedContentService again; unlike the folder and cleanup beans it is not wrapped in
  // runAsAdmin.
  @Bean
  public CodelessDataModelingDdlService<ImmutableDictionary> codelessDataModelingDdlService(
      CompositeDataSourceProvider dataSourceProvider,
      DataSourceHelperService dataSourceHelperService,
      LegacyServiceProvider legacyServiceProvider,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder,
      ServiceContextProvider serviceContextProvider) {
    return new CodelessDataModelingDdlServiceImpl(
        dataSourceProvider,
        dataSourceHelperService,
        legacyServiceProvider::getExtendedContentService,
        codelessDataModelingDdlFolder,
        serviceContextProvider);
  }

  // Builds the manager from the three SQL helpers and tracing; the helpers are beans defined
  // below, which Spring creates first whatever the method order.
  @Bean
  public CodelessDataModelingManager codelessDataModelingManager(
      GenerateSqlHelper generateSqlHelper,
      CombineSqlHelper combineSqlHelper,
      PublishSqlHelper publishSqlHelper,
      CodelessDataModelingTracing codelessDataModelingTracing) {
    return new CodelessDataModelingManagerImpl(
        generateSqlHelper,
        combineSqlHelper,
        publishSqlHelper,
        codelessDataModelingTracing);
  }

  // Shares the DDL folder bean with the publish helper and the cleanup task, and gets content
  // service access as a supplier without runAsAdmin.
  @Bean
  public CombineSqlHelper combineSqlHelper(
      LegacyServiceProvider legacyServiceProvider,
      ServiceContextProvider serviceContextProvider,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder) {
    return new CombineSqlHelperImpl(
        legacyServiceProvider::getExtendedContentService,
        serviceContextProvider,
        codelessDataModelingDdlFolder);
  }

  // Unlike the combine helper, this one receives the whole LegacyServiceProvider rather than a
  // supplier, plus the security context provider.
  @Bean
  public PublishSqlHelper publishSqlHelper(
      DataSourceHelperService dataSourceHelperService,
      LegacyServiceProvider legacyServiceProvider,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder,
      SecurityContextProvider securityContextProvider) {
    return new PublishSqlHelperImpl(
        dataSourceHelperService,
        legacyServiceProvider,
        codelessDataModelingDdlFolder,
        securityContextProvider);
  }

  // Depends on the XSD, DDL and column resolver beans above, all three of which are built on
  // DataSourceHelperService.
  @Bean
  public GenerateSqlHelper generateSqlHelper(
      CodelessDataModelingXsdService codelessDataModelingXsdService,
      CodelessDataModelingDdlService codelessDataModelingDdlService,
      CodelessDataModelingColumnResolver codelessDataModelingColumnResolver) {
    return new GenerateSqlHelperImpl(
        codelessDataModelingXsdService,
        codelessDataModelingDdlService,
        codelessDataModelingColumnResolver);
  }

  // One instance per context, so the folder id it caches after its first successful lookup is
  // reused by every bean that takes it.
  @Bean
  public CodelessDataModelingDdlFolder codelessDataModelingDdlFolder(LegacyServiceProvider legacyServiceProvider) {
    // Folder lookup and creation run as admin, so they do not depend on what the current user may
    // see or create.
    return new CodelessDataModelingDdlFolder(
        () -> SpringSecurityContextHelper.runAsAdmin(legacyServiceProvider::getExtendedContentService));
  }

  // Holds the cleanup interval and maximum document age read by the cleanup task below.
  @Bean
  public DdlDocumentFolderConfiguration ddlDocumentFolderConfiguration() {
    return new DdlDocumentFolderConfiguration();
  }

  // Gets the content service through runAsAdmin, as the folder bean does, and takes the shared
  // folder bean so it sees the same cached id.
  @Bean
  public CodelessDataModelingDdlCleanupTask ddlDocumentCleanupTask(
      LegacyServiceProvider legacyServiceProvider,
      CodelessDataModelingDdlFolder codelessDataModelingDdlFolder,
      DdlDocumentFolderConfiguration ddlDocumentFolderConfiguration) {
    return new CodelessDataModelingDdlCleanupTask(
        () -> SpringSecurityContextHelper.runAsAdmin(legacyServiceProvider::getExtendedContentService),
        codelessDataModelingDdlFolder,
        ddlDocumentFolderConfiguration);
  }
}
