package com.torvivia.apps.core.analytics;

/**
 * An analytics event: a category and an action, with an optional label and value.
 */
public class Event {

    private String category, action, label;
    /**
     * Boxed, so an event without a value sends none.
     */
    private Integer value;

    public Event(String category, String action) {

        this.category = category;
        this.action = action;
    }

    /**
     * Returns a new event; setters return this so that calls can be chained.
     */
    public static Event builder(String category, String action) {
        return new Event(category, action);
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public Event setLabel(String label) {
        this.label = label;
        return this;
    }

    public Integer getValue() {
        return value;
    }

    public Event setValue(int value) {
        this.value = value;
        return this;
    }

    @Override
    public String toString() {

        return String.format("{ category = %s, action = %s, label = %s, value = %s }", category, action, label, value);
    }
}
