package com.torneno.codelessdatamodeling.jpabuilders;

import javax.persistence.GeneratedValue;

/**
 * Constructs a @GeneratedValue annotation for use in generated JPA Entities.
 *
 * This builder sets no annotation properties. Calling toString() on a JpaGeneratedValueBuilder provides you
 * with the annotation you want in String format.
 *
 */
public final class JpaGeneratedValueBuilder extends BaseJpaAnnotationBuilder {

    /**
     * The only way of readily creating an instance of this class is by using this builder method.
     *
     * @return An instance representing the following annotation: @GeneratedValue
     */
    public static JpaGeneratedValueBuilder builder() {
        return new JpaGeneratedValueBuilder();
    }

    private JpaGeneratedValueBuilder() {
        // No properties are ever set, so toString() always yields "@GeneratedValue".
        super(GeneratedValue.class);
    }

}
