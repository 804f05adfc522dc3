package backend;

/** The backend stand-in's paths for registration: centres, channels, new accounts. */
class Registration {
    static void register(Backend backend) {
    }
}
