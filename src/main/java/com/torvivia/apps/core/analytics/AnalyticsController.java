package com.torvivia.apps.core.analytics;

/**
 * GDX-Android Analytics controller
 */
public interface AnalyticsController {

    /**
     * Tracks a screen view.
     *
     * @param name
     *            the name of the screen
     */
    void trackScreenView(String name);

    /**
     * Tracks an event.
     *
     * @param event
     *            the event that occurred
     */
    void trackEvent(Event event);

    /**
     * Tracks order details.
     *
     * @param transaction
     *            the transaction details
     */
    void trackTransaction(Transaction transaction);

    /**
     * Tracks details about items ordered.
     *
     * @param item
     *            the details about the item ordered
     */
    void trackItem(Item item);
}
