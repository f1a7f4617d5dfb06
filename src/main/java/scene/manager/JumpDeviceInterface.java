/*
 * Declares one callback taking a typed object and a device id string.
 */
package scene.manager;

public interface JumpDeviceInterface<T> {
    void jumpToDevice(T t, String devId);
}
