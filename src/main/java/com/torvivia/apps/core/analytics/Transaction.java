package com.torvivia.apps.core.analytics;

/**
 * Details about an in-application transaction.
 *
 */
public class Transaction {

    /**
     * Affiliation is optional and is sent only when set.
     */
    private String id, affiliation, currency;
    /**
     * Revenue is boxed and may be null, but it must be set before tracking, because the analytics
     * controller calls toString on it.
     */
    private Double revenue;

    /**
     * Make some transaction details.
     *
     * @param id
     *            the id of the transaction
     * @param revenue
     *            the total revenue of the transaction
     * @param currency
     *            the currency code (like "USD") for the transaction
     */
    public Transaction(String id, Double revenue, String currency) {

        this.id = id;
        this.revenue = revenue;
        this.currency = currency;
    }

    /**
     * Returns the transactions id.
     *
     * @return the id of the transaction
     */
    public String getId() {

        return id;
    }

    /**
     * Sets the id of the transaction
     *
     * @param id
     *            the id of the transaction
     *
     * @return the instance of this transaction
     */
    public Transaction setId(String id) {
        // Setters return this so that calls can be chained after builder().
        this.id = id;
        return this;
    }

    /**
     * Returns the store or affiliation for the transaction
     *
     * @return the name of the store or affiliation for the transaction
     */
    public String getAffiliation() {

        return affiliation;
    }

    /**
     * Sets the store or affiliation name on the transaction
     *
     * @param name
     *            the store or affiliation name
     *
     * @return the instance of this transaction
     */
    public Transaction setAffiliation(String name) {
        this.affiliation = name;
        return this;
    }

    /**
     * Returns the revenue or grand total for the transaction
     *
     * @return the revenue or grand total for the transaction
     */
    public Double getRevenue() {

        return revenue;
    }

    /**
     * Sets the revenue or grand total for the transaction
     *
     * @param revenue
     *            the revenue or grand total for the transaction
     *
     * @return the instance of this transaction
     */
    public Transaction setRevenue(Double revenue) {
        this.revenue = revenue;
        return this;
    }

    /**
     * Returns the currency for the transaction
     *
     * @return currency for the transaction
     */
    public String getCurrency() {

        return currency;
    }

    /**
     * Sets the currency for the transaction.
     *
     * @param currency
     *            the currency code (like "USD") for the transaction
     *
     * @return the instance of this transaction
     */
    public Transaction setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    /**
     * Returns new transaction builder.
     *
     * @param transactionId
     *            the id of the transaction
     * @param revenue
     *            the total revenue of the transaction
     * @param currency
     *            the currency code (like "USD") for the transaction
     */
    public static Transaction builder(String transactionId, Double revenue, String currency) {
        return new Transaction(transactionId, revenue, currency);
    }

    @Override
    public String toString() {

        // Fields that are not set print as "null".
        return String.format("{ id = %s, affiliation = %s, revenue = %s, currency = %s }", id, affiliation, revenue, currency);
    }
}
