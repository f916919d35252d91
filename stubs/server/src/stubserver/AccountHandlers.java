// Stub server (stand-in for the school's server): update check and password (UserAppService).
package stubserver;

class AccountHandlers {
    static void register(StubServer server) {
    }
}
