/*
 * Purchase event payload that adds a Type category (UNKNOWN, PACK, COLLAGE, NO_ADS or UNDO)
 * alongside the inherited identifier.
 */
package com.torvivia.collages2048.payments.events;

public class TransactionEventArgs extends PurchaseEventArgs{
    public static enum Type {
        UNKNOWN,
        PACK,
        COLLAGE,
        NO_ADS,
        UNDO
    }

    private Type type;

    public TransactionEventArgs(Type type, String identifier){
        super(identifier);
        this.type = type;
    }

    public Type getType(){
        return type;
    }
}
