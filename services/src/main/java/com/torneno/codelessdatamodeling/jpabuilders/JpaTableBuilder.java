package com.torneno.codelessdatamodeling.jpabuilders;

import javax.persistence.Table;

/**
 * Constructs a @Table annotation for use in generated JPA Entities.
 *
 * Annotation properties that are not set through this class are omitted in the final generated code.
 *
 * Calling toString() on a JpaTableBuilder provides you with the annotation you want in String format.
 *
 */
public final class JpaTableBuilder extends BaseJpaAnnotationBuilder {

    /**
     * The only way of readily creating an instance of this class is by using this builder method.
     *
     * @return An instance representing the following annotation: @Table
     */
    public static JpaTableBuilder builder() {
        return new JpaTableBuilder();
    }

    private static final String NAME = "name";
    private static final String SCHEMA = "schema";
    private static final String CATALOG = "catalog";
    private static final String UNIQUE_CONSTRAINTS = "uniqueConstraints";

    private JpaTableBuilder() {
        super(Table.class);
    }

    public JpaTableBuilder name(String name) {
        putProperty(NAME, name);
        return this;
    }

    public JpaTableBuilder schema(String schema) {
        putProperty(SCHEMA, schema);
        return this;
    }

    public JpaTableBuilder catalog(String catalog) {
        putProperty(CATALOG, catalog);
        return this;
    }

    /**
     * Each call appends, so several unique constraints render as a braced list.
     */
    public JpaTableBuilder uniqueConstraint(JpaUniqueConstraintBuilder jpaUniqueConstraintBuilder) {
        addProperty(UNIQUE_CONSTRAINTS, jpaUniqueConstraintBuilder);
        return this;
    }

    /**
     * This returns the nested builder, not this table builder. Changes made to it later still
     * appear, because rendering happens at toString().
     */
    public JpaUniqueConstraintBuilder uniqueConstraint() {
        JpaUniqueConstraintBuilder jpaUniqueConstraintBuilder = JpaUniqueConstraintBuilder.builder();
        addProperty(UNIQUE_CONSTRAINTS, jpaUniqueConstraintBuilder);
        return jpaUniqueConstraintBuilder;
    }

}
