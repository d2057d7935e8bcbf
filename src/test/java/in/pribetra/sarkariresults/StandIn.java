package in.pribetra.sarkariresults;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Runs the stand-in server for a test, which may stop it or serve another root; it stops after
 * the test, so that other tests stay offline.
 */
public class StandIn extends ExternalResource {
    public static final Path SITES = Paths.get("stubs/server/sites");
    private static StandInServer server;
    private static Path root;

    @Override
    protected void before() throws Exception {
        serve(SITES);
    }

    @Override
    protected void after() {
        stop();
    }

    /** Serves the sites under r (with news.json beside it), restarting the server if needed. */
    public void serve(Path r) throws Exception {
        if (server != null && r.equals(root)) return;
        stop();
        server = StandInServer.start(r);
        root = r;
    }

    public void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Copies the sites and news.json into dir, to serve changed pages from; returns the sites. */
    public static Path copy(Path dir) throws IOException {
        Path sites = dir.resolve("sites");
        try (Stream<Path> all = Files.walk(SITES)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = sites.resolve(SITES.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        Files.copy(SITES.resolveSibling("news.json"), dir.resolve("news.json"));
        return sites;
    }
}
