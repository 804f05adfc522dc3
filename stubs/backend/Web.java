package backend;

/** The backend stand-in's paths for web pages, plugins and scheduled notifications. */
class Web {
    static void register(Backend backend) {
    }
}
