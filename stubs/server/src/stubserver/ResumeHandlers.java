// Stub server (stand-in for the school's server): the resume and profile (UserAppService).
package stubserver;

class ResumeHandlers {
    static void register(StubServer server) {
    }
}
