/*
 * Implements the gdx-pay PurchaseManager entirely in memory. Products and earlier purchases are
 * registered through addProduct and addPurchase, and install calls back the observer at once.
 * purchase and purchaseRestore each answer on a new thread after a two-second pause, building
 * transactions from the registered prices, so observer callbacks arrive off the calling thread.
 * install must run before purchase or purchaseRestore, because both call the stored observer.
 */
package com.torvivia.collages2048.payments;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.Transaction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MockPurchaseManager implements PurchaseManager {

    public final static String MOCK_STORE = "MockStore";

    /**
     * Dollar price for each product id, read when building transactions and Information.
     */
    private Map<String, Float> products = new HashMap<String, Float>();
    /**
     * Ids that purchaseRestore returns; because this is a set, adding an id twice restores it only
     * once.
     */
    private Set<String> purchases = new HashSet<String>();

    private com.badlogic.gdx.pay.PurchaseObserver observer;

    public void addProduct(String id, float priceInDollars) {
        products.put(id, priceInDollars);
    }

    public void addPurchase(String id) {
        purchases.add(id);
    }

    @Override
    public String storeName() {
        return MOCK_STORE;
    }

    @Override
    public void install(final com.badlogic.gdx.pay.PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return true;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void purchase(final String identifier) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep();
                observer.handlePurchase(getTransactionFromIdentifier(identifier));
            }
        }).start();
    }

    private Transaction getTransactionFromIdentifier(String identifier) {
        Transaction t = new Transaction();
        t.setIdentifier(identifier);
        t.setOrderId(UUID.randomUUID().toString());
        // Dollars to whole cents, rounded: 4.99 gives 499. The id must have been added with
        // addProduct, or unboxing the missing price throws.
        t.setPurchaseCost(Math.round(products.get(identifier) * 100f));
        t.setPurchaseCostCurrency("USD");
        t.setStoreName("Mock Store");
        t.setPurchaseText("Mock Product");

        return t;
    }

    @Override
    public void purchaseRestore() {
        // Transactions are built here on the calling thread before the worker starts, so the
        // worker gets a fixed array.
        final Transaction[] transactions = new Transaction[purchases.size()];
        int index = 0;
        for (String purchase : purchases) {
            transactions[index++] = getTransactionFromIdentifier(purchase);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sleep();
                observer.handleRestore(transactions);
            }
        }).start();
    }

    @Override
    public Information getInformation(String identifier) {
        Information information = null;
        if (products.containsKey(identifier)) {
            // Only ids added with addProduct get Information; any other id returns null. A price
            // of 1.5 gives priceInCents 150 and localPricing "$1.5", since the float is appended
            // as is.
            information = Information.newBuilder()
                    .priceInCents(Math.round(products.get(identifier) * 100f))
                    .localPricing("$" + products.get(identifier))
                    .build();
        }
        return information;
    }

    private void sleep() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // Ignore
        }
    }

}
