/*
 * Tests VersionUtils against the local listing stub: each test builds repository folders under a
 * temporary root, starts the stub on a free port and points a VersionUtils at it. The server field
 * holds the running stub from start until the @After stop. The cases cover version ordering,
 * integration candidates, group-numbered repositories with a floor version, and failures.
 */
package zalrilio.gradle.helpers

import javax.net.ssl.SSLException
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static org.junit.Assert.*

class VersionUtilsTest {

    static {
        // Lets the plain-HTTP stub close an https handshake instead of waiting on it
        System.setProperty("sun.net.httpserver.maxReqTime", "1")
    }

    @Rule
    public TemporaryFolder root = new TemporaryFolder()

    def server

    /** Makes the "repository/artifact/version" folders and starts the stub on them. */
    VersionUtils start(int groupCode, String... paths) {
        // Inserts the group folder after the repository name, e.g. ivy-release-local/foo/1.2.3
        // becomes ivy-release-local/mil.navy.zalrilio/foo/1.2.3.
        paths.each { new File(root.root, it.replaceFirst("/", "/mil.navy.zalrilio/")).mkdirs() }
        // Port "0" lets the stub take a free port; the script's last value is the started server.
        server = new GroovyShell().run(new File("stubs/ListingServer.groovy"), [root.root.path, "0"] as String[])
        new VersionUtils(artifactoryURL: "http://127.0.0.1:${server.address.port}", groupCode: groupCode)
    }

    @After
    void stop() {
        // Null-safe because start may have failed before the server was set.
        server?.stop(0)
    }

    @Test
    void releaseListingGivesHighestThreePartVersion() {
        VersionUtils utils = start(7442, *["1.2.3", "1.10.0", "1.9.9", "2.0", "1.11.0-rc1", "latest"].collect { "ivy-release-local/foo/$it" })
        assertEquals("1.10.0", utils.getLatestArtifactVersion("foo", "0.0.0", false))
    }

    @Test
    void checkRCTakesOnlyHigherIntegrationVersion() {
        VersionUtils utils = start(7442, "ivy-release-local/foo/1.10.0", "ivy-int-local/foo/1.11.0",
                "ivy-release-local/bar/1.10.0", "ivy-int-local/bar/1.9.0")
        assertEquals("1.11.0", utils.getLatestArtifactVersion("foo", "0.0.0", false, true))
        assertEquals("1.10.0", utils.getLatestArtifactVersion("bar", "0.0.0", false, true))
    }

    @Test
    void groupCodeNamesRepositoryAndStartVerIsFloor() {
        VersionUtils utils = start(12, "ivy-release-local/foo/1.0.0", "ivy-release-local-12/foo/3.0.0")
        assertEquals("3.0.0", utils.getLatestArtifactVersion("foo", "0.0.0", false))
        // 9.0.0 is above every listed folder, so the floor itself is expected back.
        assertEquals("9.0.0", utils.getLatestArtifactVersion("foo", "9.0.0", false))
    }

    @Test
    void missingListingAndHttpsFail() {
        VersionUtils utils = start(7442, "ivy-release-local/foo/1.0.0")
        assertThrows(FileNotFoundException) { utils.getLatestArtifactVersion("bar", "0.0.0", false) }
        // The one-argument call is expected to reach the plain-HTTP stub over https and fail the
        // handshake.
        assertThrows(SSLException) { utils.getLatestArtifactVersion("foo") }
    }
}
