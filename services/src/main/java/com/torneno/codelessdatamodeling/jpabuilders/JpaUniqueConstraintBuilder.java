package com.torneno.codelessdatamodeling.jpabuilders;

import java.util.List;

import javax.persistence.UniqueConstraint;

/**
 * Constructs a @UniqueConstraint annotation for use in generated JPA Entities.
 *
 * Annotation properties that are not set through this class are omitted in the final generated code.
 *
 * Calling toString() on a JpaUniqueConstraintBuilder provides you with the annotation you want in String format.
 *
 */
public final class JpaUniqueConstraintBuilder extends BaseJpaAnnotationBuilder {

    /**
     * The only way of readily creating an instance of this class is by using this builder method.
     *
     * @return An instance representing the following annotation: @UniqueConstraint
     */
    public static JpaUniqueConstraintBuilder builder() {
        return new JpaUniqueConstraintBuilder();
    }

    private static final String NAME = "name";
    private static final String COLUMN_NAMES = "columnNames";

    private JpaUniqueConstraintBuilder() {
        super(UniqueConstraint.class);
    }

    public JpaUniqueConstraintBuilder name(String name) {
        putProperty(NAME, name);
        return this;
    }

    /**
     * Null column names are skipped, but the columnNames property is still created.
     */
    public JpaUniqueConstraintBuilder columnName(String columnName) {
        addProperty(COLUMN_NAMES, columnName);
        return this;
    }

    public JpaUniqueConstraintBuilder columnNames(List<String> columnNames) {
        // Names are appended after any already added. A list with one element renders without
        // braces.
        columnNames.forEach(name -> addProperty(COLUMN_NAMES, name));
        return this;
    }

}
