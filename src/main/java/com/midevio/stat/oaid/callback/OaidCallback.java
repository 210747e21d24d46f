/*
 * Defines the supplier through which identifiers and their support status are delivered.
 */
package com.midevio.stat.oaid.callback;

public interface OaidCallback {

    interface IdSupplier2 {

        boolean isSupported();

        String getOAID();

        String getVAID();

        String getAAID();
    }
}
