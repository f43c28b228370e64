package com.torneno.codelessdatamodeling.jpabuilders;

import javax.persistence.Column;

/**
 * Constructs a @Column annotation for use in generated JPA Entities.
 *
 * Annotation properties that are not set through this class are omitted in the final generated code.
 *
 * Calling toString() on a JpaColumnBuilder will provide you with the annotation you want in String format.
 *
 */
public final class JpaColumnBuilder extends BaseJpaAnnotationBuilder {

    /**
     * The only way of readily creating an instance of this class is by using this builder method.
     *
     * @return An instance representing the following annotation: @Column
     */
    public static JpaColumnBuilder builder() {
        return new JpaColumnBuilder();
    }

    /**
     * These keys must match the member names of javax.persistence.Column, since they are written
     * verbatim.
     */
    private static final String NAME = "name";
    private static final String LENGTH = "length";
    private static final String UNIQUE = "unique";
    private static final String COLUMN_DEFINITION = "columnDefinition";

    private JpaColumnBuilder() {
        super(Column.class);
    }

    public JpaColumnBuilder name(String name) {
        // A second call replaces the earlier value rather than adding to it.
        putProperty(NAME, name);
        return this;
    }

    public JpaColumnBuilder length(int length) {
        // The int is boxed and written unquoted, for example length=255.
        putProperty(LENGTH, length);
        return this;
    }

    public JpaColumnBuilder unique(boolean unique) {
        putProperty(UNIQUE, unique);
        return this;
    }

    public JpaColumnBuilder columnDefinition(String columnDefinition) {
        putProperty(COLUMN_DEFINITION, columnDefinition);
        return this;
    }
}
