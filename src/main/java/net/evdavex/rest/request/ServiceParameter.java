/*
 * Holds one request parameter and never changes after construction. PostTask puts only BODY-typed
 * parameters into its form body. The int constructor stores the number as decimal text, so 42 and
 * "42" give the same value.
 */
package net.evdavex.rest.request;

/**
 * One request parameter: where it goes, its name and its value as text.
 */
public class ServiceParameter {

    public enum ServiceType {
        BODY
    }

    private final ServiceType type;
    private final String name;
    private final String value;

    public ServiceParameter(ServiceType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public ServiceParameter(ServiceType type, String name, int value) {
        this(type, name, String.valueOf(value));
    }

    public ServiceType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
