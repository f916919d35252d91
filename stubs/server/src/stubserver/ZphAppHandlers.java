// Stub server (stand-in for the school's server): ZphAppService.
package stubserver;

class ZphAppHandlers {
    static final String SERVICE = "ZphAppService";

    static void register(StubServer server) {
    }
}
