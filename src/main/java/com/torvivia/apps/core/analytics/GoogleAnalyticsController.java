/*
 * Sends screen views, events, transactions and item details as form-encoded POST requests to the
 * analytics host's /collect path. Each track method creates a ParamsMapBuilder, adds the hit type
 * under "t" and its own fields, and passes the map to sendRequest. The builder starts from shared
 * fields: protocol version, tracking id, client id, whichever application details the setters have
 * filled, screen size and locale. Application details must be set before a track call to appear in
 * its request, because the builder copies them when it is constructed. Requests go through
 * libGDX's Gdx.graphics and Gdx.net, so libGDX must be running first.
 */
package com.torvivia.apps.core.analytics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpRequestBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GoogleAnalyticsController implements AnalyticsController {

    /** The default timeout for sending information to Google. */
    public static final int DEFAULT_TIMEOUT_SEC = 60;
    /**
     * Base URL; sendRequest appends /collect to it.
     */
    private static final String HOST = "https://ssl.google-analytics.com";

    /**
     * Copied into every request as v, tid and cid by ParamsMapBuilder.
     */
    private String protocolVersion, trackingId, clientId;
    /**
     * Optional; ParamsMapBuilder adds an, av, aid and aiid only for those that are non-null when
     * the builder is made.
     */
    private String applicationName, applicationVersion;
    private String applicationId, applicationInstallerId;

    /**
     * These three values stay fixed for the life of the controller, as no setters change them.
     */
    public GoogleAnalyticsController(String protocolVersion, String trackingId, String clientId) {

        this.protocolVersion = protocolVersion;
        this.trackingId = trackingId;
        this.clientId = clientId;
    }

    @Override
    public void trackScreenView(String screen) {

        ParamsMapBuilder builder = new ParamsMapBuilder();

        // The screen name goes under cd; a null name is sent as an empty string by addParam.
        builder.addParam("t", "screenview")
                .addParam("cd", screen);

        sendRequest(builder.toMap());
    }

    @Override
    public void trackEvent(Event event) {

        ParamsMapBuilder builder = new ParamsMapBuilder();

        // Category and action are always sent, as empty strings if null; label and value (el, ev)
        // are added only when non-null.
        builder.addParam("t", "event")
                .addParam("ec", event.getCategory())
                .addParam("ea", event.getAction());

        if( event.getLabel() != null ) {
            builder.addParam("el", event.getLabel());
        }

        if( event.getValue() != null ) {
            builder.addParam("ev", String.valueOf(event.getValue()));
        }

        sendRequest(builder.toMap());
    }

    @Override
    public void trackTransaction(Transaction transaction) {

        ParamsMapBuilder builder = new ParamsMapBuilder();

        // Revenue is sent as Double.toString text, so 4.5 becomes "4.5"; it must be non-null here,
        // unlike affiliation.
        builder.addParam("t", "transaction")
                .addParam("ti", transaction.getId())
                .addParam("tr", transaction.getRevenue().toString())
                .addParam("cu", transaction.getCurrency());

        // Affiliation (ta) is left out entirely when null.
        if( transaction.getAffiliation()!= null) {
            builder.addParam("ta", transaction.getAffiliation());
        }

        sendRequest(builder.toMap());
    }

    @Override
    public void trackItem(Item item) {

        ParamsMapBuilder builder = new ParamsMapBuilder();

        // The item is tied to its transaction through ti; price is turned into text with toString
        // and must be non-null.
        builder.addParam("t", "item")
                .addParam("ti", item.getTransactionId())
                .addParam("in", item.getName())
                .addParam("ip", item.getPrice().toString())
                .addParam("cu", item.getCurrency());

        // Quantity, code and category (iq, ic, iv) are each sent only when non-null.
        if( item.getQuantity() != null) {
            builder.addParam("iq", String.valueOf(item.getQuantity()));
        }

        if( item.getCode() != null) {
            builder.addParam("ic", item.getCode());
        }

        if( item.getCategory() != null) {
            builder.addParam("iv", item.getCategory());
        }

        sendRequest(builder.toMap());
    }

    /**
     * Builds a POST with the map as form fields and hands it to Gdx.net, which sends it
     * asynchronously; the listener's callbacks are empty, so the outcome never reaches the caller.
     */
    protected void sendRequest(Map<String, String> params) {

        HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();

        // The timeout is in milliseconds: 60 seconds times 1000 gives 60000.
        httpRequestBuilder.newRequest()
                .url(HOST + "/collect")
                .method(Net.HttpMethods.POST)
                .formEncodedContent(params)
                .timeout(DEFAULT_TIMEOUT_SEC * 1000);

        Gdx.net.sendHttpRequest(httpRequestBuilder.build(), new Net.HttpResponseListener() {

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // success
            }

            @Override
            public void failed(Throwable t) {
                // error
            }

            @Override
            public void cancelled() {
                // cancelled
            }
        });
    }

    /**
     * A non-static inner class, so it reads the outer controller's fields as they are at
     * construction; each instance holds one request's parameters.
     */
    protected class ParamsMapBuilder {
        /**
         * A repeated key keeps only its last value.
         */
        private final HashMap<String, String> map = new HashMap<>();

        public ParamsMapBuilder() {
            // The required fields go in first for every request.
            map.put("v", protocolVersion);
            map.put("tid", trackingId);
            map.put("cid", clientId);

            if( applicationName != null) {
                map.put("an", applicationName);
            }

            if( applicationVersion != null) {
                map.put("av", applicationVersion);
            }

            if( applicationId != null) {
                map.put("aid", applicationId);
            }

            if( applicationInstallerId != null) {
                map.put("aiid", applicationInstallerId);
            }

            // Screen size in pixels from libGDX, e.g. width 1080 and height 1920 give "1080x1920".
            map.put("sr", String.format("%sx%s", Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
            // Locale.toString joins language and country with an underscore, such as en_US.
            map.put("ul", Locale.getDefault().toString());
        }

        public ParamsMapBuilder addParam(String key, String value) {

            // A null key is ignored; a null value becomes an empty string so the key is still
            // sent.
            if (key != null) {
                if( value == null) {
                    value = "";
                }

                map.put(key, value);
            }

            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so later addParam calls would change
         * it.
         */
        public HashMap<String, String> toMap() {
            return map;
        }
    }

    public String getApplicationVersion() {

        return applicationVersion;
    }

    /**
     * Affects only builders made after this call, i.e. later track calls.
     */
    public void setApplicationVersion(String applicationVersion) {

        this.applicationVersion = applicationVersion;
    }

    public String getApplicationId() {

        return applicationId;
    }

    public void setApplicationId(String applicationId) {

        this.applicationId = applicationId;
    }

    public String getApplicationInstallerId() {

        return applicationInstallerId;
    }

    public void setApplicationInstallerId(String applicationInstallerId) {

        this.applicationInstallerId = applicationInstallerId;
    }

    public String getApplicationName() {

        return applicationName;
    }

    public void setApplicationName(String applicationName) {

        this.applicationName = applicationName;
    }
}
