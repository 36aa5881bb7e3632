package backend;

/** The hub's endpoints of the backend stand-in: version check, login, account, line and widget calls. */
public final class HubEndpoints {

    private HubEndpoints() {
    }

    public static void register(Backend backend) {
    }
}
