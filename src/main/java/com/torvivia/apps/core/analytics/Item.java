/*
 * Holds one purchased item for reporting. The constructor fixes the transaction id, name, price
 * and currency. Code, quantity and category are added afterwards through setters that return the
 * same instance, so they can be chained after the constructor.
 */
package com.torvivia.apps.core.analytics;

/**
 * An item of an in-application transaction. Quantity, code and category are optional and are sent
 * only when set.
 */
public class Item {

    private String transactionId, name, currency, code, category;
    /**
     * Price and quantity are boxed, so an unset value is null rather than 0.
     */
    private Double price;
    private Long quantity;

    public Item(String transactionId, String name, Double price, String currency) {

        this.transactionId = transactionId;
        this.name = name;
        this.price = price;
        this.currency = currency;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCode() {
        return code;
    }

    public Item setCode(String code) {
        this.code = code;
        return this;
    }

    public Long getQuantity() {
        return quantity;
    }

    /**
     * Takes a Long, so passing null clears a quantity that was set before.
     */
    public Item setQuantity(Long quantity) {
        this.quantity = quantity;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public Item setCategory(String category) {
        this.category = category;
        return this;
    }

    @Override
    public String toString() {

        // Each unset field prints as "null", for example "quantity = null" when setQuantity was
        // never called.
        return String.format("{ transactionId = %s, name = %s, price = %s, currency = %s, quantity = %s, code = %s, category = %s }",
                transactionId, name, price, currency, quantity, code, category);
    }
}
