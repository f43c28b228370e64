/*
 * Checks proposed record field names and reports each result as a dictionary of Values keyed by
 * the constants below. Both entry points first build a map from each lowercased name to the names
 * that share it. validateRecordFieldName then tests for whitespace-only names, the start
 * character, the allowed characters, the length through FieldNameValidator, and case-insensitive
 * duplicates found in that map. A valid name yields only the VALID key, while an invalid one
 * yields all four keys. The conflict map must hold the lowercased form of the name being checked,
 * or copying its list throws NullPointerException.
 */
package com.torneno.codelessdatamodeling.utils;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.rdbms.cdtgeneration.FieldNameValidator;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RecordFieldNameValidator {
    public static final String VALID = "valid";
    public static final String NAME_CONFLICTS = "nameConflicts";
    public static final String IS_VALID_LENGTH = "isValidLength";
    public static final String HAS_VALID_CHARACTERS = "hasValidCharacters";


    /**
     * Only letters may start a name; digits and the underscore are added below for the later
     * characters.
     */
    public static final String VALID_NAME_START_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String VALID_NAME_CHARACTERS = VALID_NAME_START_CHARACTERS
            + "0123456789"
            + "_";

    private static final Map<String, Value> VALID_MAP = ImmutableMap.of(VALID, Value.TRUE);

    /**
     * Used for whitespace-only names: conflicts and length are reported as fine, so only the
     * character flag marks the name invalid.
     */
    private static final Map<String, Value> WHITESPACE_INVALID_MAP = ImmutableMap.of(
            VALID, Value.FALSE,
            NAME_CONFLICTS, Type.STRING.valueOf(""),
            IS_VALID_LENGTH, Value.TRUE,
            HAS_VALID_CHARACTERS, Value.FALSE);

    public Map<String, Value> getValidMap() {
        return VALID_MAP;
    }

    public ImmutableDictionary validateSingleFieldName(String fieldName, String[] existingFieldNames) {
        // The candidate is appended to a copy so it appears once in its own conflict list, and
        // getFieldNameConflictStr removes that one entry again. For example, existing
        // {"Age","name"} and candidate "Name" give the list ["name","Name"], which leaves "name"
        // as the conflict.
        int fieldIndex = existingFieldNames.length;
        String[] fieldNames = Arrays.copyOf(existingFieldNames, fieldIndex + 1);
        fieldNames[fieldIndex] = fieldName;
        Map<String, List<String>> fieldNameConflicts = createSingleFieldNameConflictMap(fieldName, fieldNames);
        return validateRecordFieldName(fieldName, fieldNameConflicts);
    }

    public ImmutableDictionary[] validateRecordFieldNames(
            String[] fieldNames,
            List<Integer> selectedFieldIndices) {
        // Conflicts are counted among selected names only, so an unselected duplicate never
        // invalidates a selected name.
        Map<String, List<String>> fieldNameConflicts = createFieldNameConflictMap(
                getSelectedFieldNames(fieldNames, selectedFieldIndices));
        ImmutableDictionary[] validations = new ImmutableDictionary[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            if (StringUtils.isNotEmpty(fieldName) && selectedFieldIndices.contains(i)) {
                validations[i] = validateRecordFieldName(fieldName, fieldNameConflicts);
            } else {
                // Empty or unselected field names are reported as valid
                validations[i] = ImmutableDictionary.of(VALID_MAP);
            }
        }
        return validations;
    }

    /**
     * Returns the field names at the selected indices.
     *
     * @param fieldNames         List of all field names.
     * @param selectedFieldIndices Indices of the selected fields in the list of all fields
     * @return the selected field names, in the order of the indices
     */
    public static String[] getSelectedFieldNames(String[] fieldNames, List<Integer> selectedFieldIndices) {
        String[] selectedFieldNames = new String[selectedFieldIndices.size()];
        for (int i = 0; i < selectedFieldIndices.size(); i++) {
            // Every index must lie within fieldNames, or an ArrayIndexOutOfBoundsException is
            // thrown.
            selectedFieldNames[i] = fieldNames[selectedFieldIndices.get(i)];
        }
        return selectedFieldNames;
    }

    private ImmutableDictionary validateRecordFieldName(
            String fieldName,
            Map<String, List<String>> fieldNameConflicts) {
        // a name made only of whitespace is invalid
        if (fieldName.replaceAll("\\s+", "")
                .equals("")) {
            return ImmutableDictionary.of(WHITESPACE_INVALID_MAP);
        }

        String nameConflicts = getFieldNameConflictStr(fieldNameConflicts, fieldName);
        boolean isValidLength = FieldNameValidator.isValidLength(fieldName);
        boolean hasValidStartCharacter = VALID_NAME_START_CHARACTERS.indexOf(fieldName.charAt(0)) != -1;
        // The start check is folded into hasValidCharacters, so "1abc" reports false even though
        // each of its characters is allowed.
        boolean hasValidCharacters = hasValidStartCharacter && containsOnlyValidCharacters(fieldName);
        boolean valid = hasValidStartCharacter
                && containsOnlyValidCharacters(fieldName)
                && isValidLength
                && StringUtils.isEmpty(nameConflicts);

        Map<String, Value> validationMap = valid
                ? VALID_MAP
                : ImmutableMap.of(
                VALID, Value.FALSE,
                NAME_CONFLICTS, Type.STRING.valueOf(nameConflicts),
                IS_VALID_LENGTH, isValidLength ? Value.TRUE : Value.FALSE,
                HAS_VALID_CHARACTERS, hasValidCharacters ? Value.TRUE : Value.FALSE);

        return ImmutableDictionary.of(validationMap);
    }

    private static Map<String, List<String>> createSingleFieldNameConflictMap(
            String selectedFieldName,
            String[] selectedFieldNames) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        map.put(selectedFieldName.toLowerCase(), new ArrayList<>());
        for (String fieldName : selectedFieldNames) {
            // The loop also matches the candidate itself, so the list is never empty.
            if (fieldName.equalsIgnoreCase(selectedFieldName)) {
                map.get(selectedFieldName.toLowerCase()).add(fieldName);
            }
        }
        return map;
    }

    public static Map<String, List<String>> createFieldNameConflictMap(String[] selectedFieldNames) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        for (String fieldName : selectedFieldNames) {
            String lowercaseFieldName = fieldName.toLowerCase();
            // Keys keep their first-seen order, and each list keeps the input order of the names
            // that differ only in case.
            map.computeIfAbsent(lowercaseFieldName, k -> new ArrayList<>()).add(fieldName);
        }
        return map;
    }

    public static String getFieldNameConflictStr(Map<String, List<String>> fieldNameConflicts, String fieldName) {
        List<String> allConflicts = new ArrayList<>(fieldNameConflicts.get(fieldName.toLowerCase()));
        // remove(Object) drops only the first exact match, so an exact duplicate still counts:
        // ["id","id"] checked for "id" gives "id".
        allConflicts.remove(fieldName);
        return String.join(",", allConflicts);
    }

    /**
     * Returns whether every character of the string is a letter, a digit or an underscore.
     *
     * @param name the string
     * @return whether the string has only valid name characters
     */
    public static boolean containsOnlyValidCharacters(String name) {
        // An empty string passes this loop and returns true.
        for (int i = 0; i< name.length(); i++) {
            if (VALID_NAME_CHARACTERS.indexOf(name.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }
}
