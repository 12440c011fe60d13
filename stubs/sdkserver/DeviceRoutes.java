package sdkserver;

/**
 * Part of the SDK server stand-in: white devices, events, push tokens and time.
 */
class DeviceRoutes {
    static void register(SdkServer server) {
    }
}
