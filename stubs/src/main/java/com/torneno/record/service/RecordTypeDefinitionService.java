// Stand-in for the platform class of the same name: the record type definitions listed in the
// host's settings. recordTypes lists their uuids; for each uuid u,
// recordType.u.sourceType (a RecordSourceType, default RDBMS_TABLE), recordType.u.sourceUuid
// ("table@datasourceUuid") and recordType.u.fields ("fieldUuid:sourceFieldName, ...").
package com.torneno.record.service;

import com.torneno.common.config.HostSettings;
import com.torneno.record.domain.ReadOnlyRecordTypeDefinition;
import com.torneno.record.sources.ReadOnlyRecordSource;
import com.torneno.record.sources.ReadOnlyRecordSourceField;
import com.torneno.record.sources.RecordSourceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordTypeDefinitionService {

  /** The definitions of the uuids that the settings define, in the order asked for. */
  public List<ReadOnlyRecordTypeDefinition> getByUuids_readOnly(List<String> uuids) {
    List<String> defined = Arrays.asList(HostSettings.getList("recordTypes"));
    List<ReadOnlyRecordTypeDefinition> definitions = new ArrayList<>();
    for (String uuid : uuids) {
      if (!defined.contains(uuid)) {
        continue;
      }
      String prefix = "recordType." + uuid + ".";
      List<ReadOnlyRecordSourceField> fields = new ArrayList<>();
      for (String field : HostSettings.getList(prefix + "fields")) {
        String[] uuidAndName = field.split(":", 2);
        fields.add(new ReadOnlyRecordSourceField(uuidAndName[0].trim(), uuidAndName[1].trim()));
      }
      ReadOnlyRecordSource source = new ReadOnlyRecordSource(
          RecordSourceType.valueOf(HostSettings.get(prefix + "sourceType", RecordSourceType.RDBMS_TABLE.name())),
          HostSettings.get(prefix + "sourceUuid"), fields);
      definitions.add(new ReadOnlyRecordTypeDefinition(uuid, source));
    }
    return definitions;
  }
}
