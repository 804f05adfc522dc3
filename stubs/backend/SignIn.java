package backend;

/** The backend stand-in's paths for sign-in: log in, the session, passwords, magic links, SSO, policies. */
class SignIn {
    static void register(Backend backend) {
    }
}
