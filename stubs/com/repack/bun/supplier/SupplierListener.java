// Stand-in for the repackaged MSA OAID SDK's SupplierListener.
package com.repack.bun.supplier;

public interface SupplierListener {
}
