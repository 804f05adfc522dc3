package backend;

/** The backend stand-in's paths for food ordering and payments. */
class Ordering {
    static void register(Backend backend) {
    }
}
