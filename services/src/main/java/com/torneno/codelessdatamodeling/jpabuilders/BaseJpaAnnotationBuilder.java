package com.torneno.codelessdatamodeling.jpabuilders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A base builder for common functionality among annotation builders.
 *
 * This class allows its subclasses to specify Java language annotations for use in code generation.
 *
 */
public class BaseJpaAnnotationBuilder {

    public static final String ANNOTATION_SYMBOL = "@";
    private static final String SPACE = " ";
    private static final String OPEN_PAREN = "(";
    private static final String CLOSE_PAREN = ")";
    private static final String OPEN_CURLY = "{";
    private static final String CLOSE_CURLY = "}";
    private static final String EQUALS = "=";
    private static final String COMMA = ",";
    private static final String QUOTE = "\"";
    private static final String PERIOD = ".";

    private final Class<?> jpaAnnotationClass;
    /**
     * Insertion order is kept, so properties render in the order they were first set. Setting a
     * key again replaces its values but keeps its position.
     */
    private final Map<String, List<Object>> arrayProperties;

    /**
     * Creates a utility to build the string representing Java annotations.
     *
     * @param jpaAnnotationClass The annotation class to build a string representation from.
     */
    protected BaseJpaAnnotationBuilder(Class<?> jpaAnnotationClass) {
        this.jpaAnnotationClass = jpaAnnotationClass;
        this.arrayProperties = new LinkedHashMap<>();
    }

    /**
     * Adds and sets an annotation property with a variadic set of values. Null values are ignored.
     *
     * If no values are specified, only the quoted property name is written.
     * If one value is specified, the property is a single value.
     * If multiple values are specified, the property is an array of values.
     *
     * @param propertyName The name of the annotation property.
     * @param values The values for the annotation property.
     */
    protected final void putProperty(String propertyName, Object... values) {
        final List<Object> storageValues;
        // A single null argument arrives as a one-element array and is filtered to an empty list.
        // An empty list renders as the quoted property name alone.
        if (values != null) {
            storageValues = Arrays.stream(values).filter(Objects::nonNull).collect(Collectors.toList());
        } else {
            storageValues = new ArrayList<>();
        }
        arrayProperties.put(propertyName, storageValues);
    }

    /**
     * Adds a value to an annotation property's array of values.
     *
     * This approach allows you to add to individual elements of a property array at runtime.
     *
     * @param propertyName The name of the annotation property to add the value to.
     * @param value The value to add to the annotation property.
     */
    protected final void addProperty(String propertyName, Object value) {
        // The entry is created even when value is null, so the property still renders.
        List<Object> values = arrayProperties.computeIfAbsent(propertyName, k -> new ArrayList<>());
        if (value != null) {
            values.add(value);
        }
    }

    /**
     * Builds the string representation of the annotation.
     *
     * @return The string representation of the annotation.
     */
    @Override
    public final String toString() {
        // Values are rendered only here, so nested builders added earlier show their state at this
        // moment. For example, name("t") then length(10) gives @Column(name="t", length=10).
        StringBuilder stringBuilder = new StringBuilder(BaseJpaAnnotationBuilder.ANNOTATION_SYMBOL)
                .append(this.jpaAnnotationClass.getSimpleName());

        // Add annotation properties if they exist
        if (arrayProperties.isEmpty()) {
            // With no properties the result has no parentheses, for example "@Id".
            return stringBuilder.toString();
        }

        stringBuilder.append(OPEN_PAREN);
        Iterator<Map.Entry<String, List<Object>>> arrayPropertiesIterator = arrayProperties.entrySet().iterator();
        while (arrayPropertiesIterator.hasNext()) {
            Map.Entry<String, List<Object>> entry = arrayPropertiesIterator.next();
            String key = entry.getKey();
            List<Object> values = entry.getValue();
            handleProperty(stringBuilder, key, values);
            if (arrayPropertiesIterator.hasNext()) {
                stringBuilder.append(COMMA).append(SPACE);
            }
        }
        stringBuilder.append(CLOSE_PAREN);

        return stringBuilder.toString();
    }

    private static void handleProperty(StringBuilder stringBuilder, String property, Collection<Object> values) {
        if (values == null || values.isEmpty()) {
            stringBuilder.append(QUOTE).append(property).append(QUOTE);
            return;
        }
        stringBuilder.append(property).append(EQUALS);
        boolean hasMoreThanOneValue = values.size() > 1;
        // Braces appear only for two or more values. A single value is written bare, which Java
        // accepts for array-typed annotation members.
        if (hasMoreThanOneValue) {
            stringBuilder.append(OPEN_CURLY);
        }
        Iterator<Object> valuesIterator = values.iterator();
        while (valuesIterator.hasNext()) {
           Object value = valuesIterator.next();
           handleValue(stringBuilder, value);
           if (valuesIterator.hasNext()) {
               stringBuilder.append(COMMA).append(SPACE);
           }
        }
        if (hasMoreThanOneValue) {
            stringBuilder.append(CLOSE_CURLY);
        }
    }

    private static void handleValue(StringBuilder stringBuilder, Object value) {
        // Strings are quoted, enums are written as SimpleName.CONSTANT, and anything else uses its
        // toString(). Nested builders therefore render as nested annotations.
        if (value instanceof String) {
            stringBuilder.append(QUOTE).append(value).append(QUOTE);
        } else if (value != null && value.getClass().isEnum()) {
            stringBuilder.append(((Enum<?>) value).getDeclaringClass().getSimpleName());
            stringBuilder.append(PERIOD);
            stringBuilder.append(value);
        } else {
            stringBuilder.append(value);
        }
    }

}
