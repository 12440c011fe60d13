package sdkserver;

/**
 * Part of the SDK server stand-in: login, accounts, links and user info.
 */
class AccountRoutes {
    static void register(SdkServer server) {
    }
}
