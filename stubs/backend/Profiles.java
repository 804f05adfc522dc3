package backend;

/** The backend stand-in's paths for profile, avatar, invites, quick share, alerts, push devices. */
class Profiles {
    static void register(Backend backend) {
    }
}
