package sdkserver;

/**
 * Part of the SDK server stand-in: invites, leaderboards and remote data.
 */
class SocialRoutes {
    static void register(SdkServer server) {
    }
}
