/*
 * Event payload that carries one identifier string, set in the constructor and read back through
 * getIdentifier.
 */
package com.torvivia.collages2048.payments.events;

import com.torvivia.collages2048.events.EventArgs;

public class PurchaseEventArgs extends EventArgs {
    private String identifier;

    public PurchaseEventArgs(String identifier){
        this.identifier = identifier;
    }

    public String getIdentifier(){
        return identifier;
    }
}
