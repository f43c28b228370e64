// Stand-in for the platform class of the same name: looks up the platform's types by id.
package com.torneno.type;

import java.util.Map;

public class ExtendedTypeService {
  private static final Map<Long, String> XSD_TYPES = Map.of(
      AppianTypeLong.STRING, "string",
      AppianTypeLong.INTEGER, "int",
      AppianTypeLong.DOUBLE, "double",
      AppianTypeLong.DATE, "date",
      AppianTypeLong.TIMESTAMP, "dateTime",
      AppianTypeLong.BOOLEAN, "boolean");

  /** The local name of the XML Schema simple type that values of the type id are written as. */
  public String getXsdTypeName(Long typeId) {
    String name = XSD_TYPES.get(typeId);
    if (name == null) {
      throw new IllegalArgumentException("No XML Schema type for type id " + typeId);
    }
    return name;
  }
}
