package com.torneno.codelessdatamodeling.jpabuilders;

import javax.persistence.Id;

/**
 * Constructs a @Id annotation for use in generated JPA Entities.
 *
 * There are no parameters for this annotation. Calling toString() on a JpaIdBuilder provides you
 * with the annotation you want in String format.
 *
 */
public final class JpaIdBuilder extends BaseJpaAnnotationBuilder {

    /**
     * The only way of readily creating an instance of this class is by using this builder method.
     *
     * @return An instance representing the following annotation: @Id
     */
    public static JpaIdBuilder builder() {
        return new JpaIdBuilder();
    }

    private JpaIdBuilder() {
        // Id takes no members, so toString() always yields "@Id".
        super(Id.class);
    }

}
