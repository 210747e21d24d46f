// Stand-in for the device-id SDK's ParamsContract: the type a params supplier provides.
package device.params;

public interface ParamsContract {
    interface Provider {
    }
}
