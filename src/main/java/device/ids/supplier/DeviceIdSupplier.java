/*
 * Supplies device identifiers (AAID, OAID, UDID and VAID) to callers of InnerIdSupplier by asking
 * the IdHelper singleton for each one with the application context. Support is reported through
 * AdSdkHelper. Every getter catches any Throwable and returns a fallback value, so callers never
 * see an exception.
 */
package device.ids.supplier;

import android.content.Context;

import com.repack.bun.supplier.InnerIdSupplier;
import com.repack.bun.supplier.SupplierListener;

import sdk.device.core.id.helper.IdHelper;
import device.params.AdSdkHelper;

public class DeviceIdSupplier implements InnerIdSupplier {
    public Context context;
    public DeviceIdSupplier(Context context) {
        this.context = context;
    }

    @Override
    public String getAAID() {
        try {
            IdHelper instance = IdHelper.getInstance();
            // A null stored context throws here, and the catch turns that into an empty string,
            // the same value given for any other lookup failure.
            return instance.getId(context.getApplicationContext(), instance.aaid);
        } catch (Throwable unused) {
            return "";
        }
    }

    @Override
    public String getOAID() {
        try {
            IdHelper instance = IdHelper.getInstance();
            return instance.getId(context.getApplicationContext(), instance.oaid);
        } catch (Throwable unused) {
            return "";
        }
    }

    @Override
    public boolean do__6() {
        return true;
    }

    @Override
    public boolean isSupported() {
        // Any failure in the check is reported as unsupported rather than thrown.
        try {
            return AdSdkHelper.isOaidSupported();
        } catch (Throwable unused) {
            return false;
        }
    }

    @Override
    public String getUDID() {
        try {
            IdHelper instance = IdHelper.getInstance();
            return instance.getId(context.getApplicationContext(), instance.udid);
        } catch (Throwable unused) {
            return "";
        }
    }

    @Override
    public String getVAID() {
        try {
            IdHelper instance = IdHelper.getInstance();
            return instance.getId(context.getApplicationContext(), instance.vaid);
        } catch (Throwable unused) {
            return "";
        }
    }

    @Override
    public void do__5(SupplierListener supplierListener) {
    }

    @Override
    public void shutDown() {

    }
}
