package backend;

/**
 * One part's endpoints of the backend replacement. Each implementation is listed in
 * META-INF/services/backend.Endpoints and registers its routes and seed data with the server.
 */
public interface Endpoints {
    void register(Backend backend);
}
