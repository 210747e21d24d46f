// Stand-in for the repackaged MSA OAID SDK's InnerIdSupplier: a source of the device's ids.
package com.repack.bun.supplier;

public interface InnerIdSupplier {
    String getAAID();

    String getOAID();

    boolean do__6();

    boolean isSupported();

    String getUDID();

    String getVAID();

    void do__5(SupplierListener listener);

    void shutDown();
}
