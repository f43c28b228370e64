/*
 * Result of checking a proposed database column name: five pass/fail flags plus a text of
 * conflicting names. It is built directly, through the builder whose flags all default to true, or
 * taken from three shared presets. isValid passes only when every flag is true and the conflict
 * text is null or empty.
 */
package com.torneno.codelessdatamodeling.entities;

import org.apache.commons.lang.StringUtils;

public class DatabaseColumnNameValidation {
    /**
     * One shared instance per preset; VALID_COLUMN has every flag true and a null conflict text.
     */
    public static final DatabaseColumnNameValidation VALID_COLUMN = new DatabaseColumnNameValidation(
            true, true, true, true, true, null);
    /**
     * Only the character check fails; every other flag is true.
     */
    public static final DatabaseColumnNameValidation COLUMN_NAME_INVALID_CHARS = new DatabaseColumnNameValidation(
            true, true, false, true, true, null);
    /**
     * Only the relationship check fails; every other flag is true.
     */
    public static final DatabaseColumnNameValidation COLUMN_NAME_CONFLICT_WITH_RELATIONSHIP = new DatabaseColumnNameValidation(
            true, true, true, true, false, null);

    private boolean hasValidLength;
    private boolean hasValidStartCharacter;
    private boolean hasValidCharacters;
    private boolean noConflictWithOriginalField;
    private boolean noConflictsWithRelationship;
    /**
     * Text naming conflicting names; any non-empty value makes isValid false even when all five
     * flags are true.
     */
    private String nameConflicts;

    /**
     * The five booleans are positional, in the order length, start character, characters, original
     * field, relationship; swapping two still compiles, whereas the builder names each one.
     */
    public DatabaseColumnNameValidation(
                                        boolean hasValidLength,
                                        boolean hasValidStartCharacter,
                                        boolean hasValidCharacters,
                                        boolean noConflictWithOriginalField,
                                        boolean noConflictsWithRelationship,
                                        String nameConflicts) {
        this.hasValidLength = hasValidLength;
        this.hasValidStartCharacter = hasValidStartCharacter;
        this.hasValidCharacters = hasValidCharacters;
        this.noConflictWithOriginalField = noConflictWithOriginalField;
        this.noConflictsWithRelationship = noConflictsWithRelationship;
        this.nameConflicts = nameConflicts;
    }

    public boolean hasNoConflictsWithRelationship() {
        return noConflictsWithRelationship;
    }

    public boolean hasNoConflictWithOriginalField() {
        return noConflictWithOriginalField;
    }

    public boolean hasValidCharacters() {
        return hasValidCharacters;
    }

    public boolean hasValidStartCharacter() {
        return hasValidStartCharacter;
    }

    public boolean hasValidLength() {
        return hasValidLength;
    }

    public String getNameConflicts() {
        return nameConflicts;
    }

    public boolean isValid() {
        // Uses non-short-circuit & so every operand is evaluated; for booleans the result equals
        // &&. Example: all flags true with nameConflicts "a" gives false, while "" or null gives
        // true.
        return hasValidLength &
                hasValidStartCharacter &
                hasValidCharacters &
                noConflictWithOriginalField &
                noConflictsWithRelationship &
                StringUtils.isEmpty(nameConflicts);
    }

    /**
     * Starts from an all-passing state, so callers set only the checks that failed; an unset
     * nameConflicts stays null.
     */
    public static class DatabaseColumnNameValidationBuilder {
        private boolean hasValidLength = true;
        private boolean hasValidStartCharacter = true;
        private boolean hasValidCharacters = true;
        private boolean noConflictWithOriginalField = true;
        private boolean noConflictsWithRelationship = true;
        private String nameConflicts;

        public DatabaseColumnNameValidationBuilder setHasValidLength(boolean hasValidLength) {
            this.hasValidLength = hasValidLength;
            return this;
        }

        public DatabaseColumnNameValidationBuilder setHasValidStartCharacter(boolean hasValidStartCharacter) {
            this.hasValidStartCharacter = hasValidStartCharacter;
            return this;
        }

        public DatabaseColumnNameValidationBuilder setHasValidCharacters(boolean hasValidCharacters) {
            this.hasValidCharacters = hasValidCharacters;
            return this;
        }

        public DatabaseColumnNameValidationBuilder setNoConflictWithOriginalField(boolean noConflictWithOriginalField) {
            this.noConflictWithOriginalField = noConflictWithOriginalField;
            return this;
        }

        public DatabaseColumnNameValidationBuilder setNoConflictsWithRelationship(boolean noConflictsWithRelationship) {
            this.noConflictsWithRelationship = noConflictsWithRelationship;
            return this;
        }

        public DatabaseColumnNameValidationBuilder setNameConflicts(String nameConflicts) {
            this.nameConflicts = nameConflicts;
            return this;
        }

        /**
         * Each call creates a new instance from the current settings, so one builder can yield
         * several results.
         */
        public DatabaseColumnNameValidation build() {
            return new DatabaseColumnNameValidation(hasValidLength,
                    hasValidStartCharacter, hasValidCharacters,
                    noConflictWithOriginalField, noConflictsWithRelationship,
                    nameConflicts);
        }
    }
}
