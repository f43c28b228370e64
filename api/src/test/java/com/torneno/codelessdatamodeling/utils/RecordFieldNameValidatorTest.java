/*
 * Compares the field-name validator's result dictionaries with expected maps of strings, since
 * each dictionary value is turned into its text first. A valid name yields only a true "valid"
 * entry. An invalid name yields exactly four entries, which the invalid helper builds: "valid"
 * false, the conflicting names, a length flag and a character flag. One test checks a single name
 * against a list of existing names, and the other checks chosen entries of one array against each
 * other.
 */
package com.torneno.codelessdatamodeling.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.core.data.ImmutableDictionary;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class RecordFieldNameValidatorTest {
  private final RecordFieldNameValidator validator = new RecordFieldNameValidator();

  /**
   * Each value's toString makes the dictionary comparable with Map.of literals of strings, so
   * booleans become "true" or "false".
   */
  private static Map<String, String> plain(ImmutableDictionary validation) {
    return validation.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().toString()));
  }

  /**
   * conflicts is the text expected under nameConflicts; it is "" when no name clashes.
   */
  private static Map<String, String> invalid(String conflicts, boolean validLength, boolean validCharacters) {
    return Map.of("valid", "false", "nameConflicts", conflicts, "isValidLength", String.valueOf(validLength),
        "hasValidCharacters", String.valueOf(validCharacters));
  }

  @Test
  void validatesSingleFieldNameAgainstExistingNames() {
    assertEquals(Map.of("valid", "true"), plain(validator.validateSingleFieldName("orderId", new String[] {"name"})));
    // The clash is found regardless of case, and nameConflicts reports the existing spelling
    // "ORDERID", not the candidate's.
    assertEquals(invalid("ORDERID", true, true), plain(validator.validateSingleFieldName("orderId", new String[] {"ORDERID", "name"})));
    // A blank name fails only the character check, not the length check.
    assertEquals(invalid("", true, false), plain(validator.validateSingleFieldName("   ", new String[0])));
    // 51 characters fails only the length check.
    assertEquals(invalid("", false, true), plain(validator.validateSingleFieldName("a".repeat(51), new String[0])));
    assertEquals(invalid("", true, false), plain(validator.validateSingleFieldName("1st", new String[0])));
    assertEquals(invalid("", true, false), plain(validator.validateSingleFieldName("first-name", new String[0])));
  }

  @Test
  void validatesSelectedFieldNamesAgainstEachOther() {
    // Only indices 0, 1, 3 and 4 are validated; "Name" at index 0 makes index 1 clash, while the
    // empty string at 3 and "ok_name" at 4 pass.
    ImmutableDictionary[] validations = validator.validateRecordFieldNames(
        new String[] {"Name", "name", "NAME", "", "ok_name"}, List.of(0, 1, 3, 4));
    assertEquals(invalid("Name", true, true), plain(validations[1]));
    assertEquals(Map.of("valid", "true"), plain(validations[3]));
    assertEquals(Map.of("valid", "true"), plain(validations[4]));
  }
}
