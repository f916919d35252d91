// Stub server (stand-in for the school's server): job fairs online and offline, their queues and pads (ZphAppService, UserAppService.readQRCodeLogin, the pad's HTTP GET).
package stubserver;

class FairHandlers {
    static void register(StubServer server) {
    }
}
