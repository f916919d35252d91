// Stub server (stand-in for the school's server): the home tab: jobs, recommendations, banners, job detail, resume delivery, company detail (NormalcyAppService, ZphAppService.getCompanyInfo).
package stubserver;

class HomeHandlers {
    static void register(StubServer server) {
    }
}
