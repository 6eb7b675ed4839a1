package unnamed;

/**
 * Shared calls of the app's screens, receivers and services: the subscriber and configuration
 * records of the monetization server, the stored Wi-Fi profiles, push message texts, and the
 * connection engine's shared state.
 */
public class AppUtils {
}
