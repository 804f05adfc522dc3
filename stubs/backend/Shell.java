package backend;

/** The backend stand-in's paths for the main screen: tab bar, side bar, more menu, settings. */
class Shell {
    static void register(Backend backend) {
    }
}
