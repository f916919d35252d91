// Stub server (stand-in for the school's server): invitations, delivery and interview records, school messages, feedback.
package stubserver;

class MeHandlers {
    static void register(StubServer server) {
    }
}
