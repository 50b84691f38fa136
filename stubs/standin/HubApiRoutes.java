/* Stand-in server paths of the hub API (HubEnvironment.hubHost); see StandInServer. */
package standin;

final class HubApiRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        // the hub API's paths are added here as their callers come into the build
    }
}
