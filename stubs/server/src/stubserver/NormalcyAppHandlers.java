// Stub server (stand-in for the school's server): NormalcyAppService.
package stubserver;

class NormalcyAppHandlers {
    static final String SERVICE = "NormalcyAppService";

    static void register(StubServer server) {
    }
}
