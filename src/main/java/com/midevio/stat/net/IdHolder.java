/*
 * Holds one identifier string, fixed at construction.
 */
package com.midevio.stat.net;

public final class IdHolder {
    public final String value;

    public IdHolder(String value, boolean supported) {
        this.value = value;
    }
}
