/*
 * Finds the highest three-part version of an artifact by fetching a repository directory listing,
 * dropping its first line, parsing the rest as XML and scanning the link entries under body/pre.
 * The release listing is always scanned; with checkRC the integration listing is scanned too, and
 * its result replaces the release result under the same comparison rule used per entry.
 */
package zalrilio.gradle.helpers

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class VersionUtils {

    private static Logger logger = LoggerFactory.getLogger(VersionUtils.class)

    String artifactoryURL
    int groupCode

    /**
     * Attempts to get the latest version of the artifact that is available in artifactory. Searches the release
     * repository if checkRC is false. If checkRC is true then both the release repository and the integration
     * repository are searched.
     */
    String getLatestArtifactVersion(String artifactName, String startVer = "0.0.0", boolean useHttps = true,
                                    boolean checkRC = false) {

        // Group code 7442 uses the unsuffixed repository name; any other code is appended, e.g. 12
        // gives ivy-release-local-12.
        String arti = "${artifactoryURL}/list/ivy-release-local${groupCode == 7442 ? "" : ("-" + groupCode)}/mil.navy.zalrilio/${artifactName}"
        String maxString = getLatestArtifactVerAtURL(startVer, useHttps, arti)

        if (checkRC) {
            arti = "${artifactoryURL}/list/ivy-int-local${groupCode == 7442 ? "" : ("-" + groupCode)}/mil.navy.zalrilio/${artifactName}"
            String mx = getLatestArtifactVerAtURL(startVer, useHttps, arti)
            // The integration scan also starts from startVer, so it returns startVer when it finds
            // nothing.
            if (PluginUtils.compareVersions(maxString, mx) > 0)
                maxString = mx
        }
        return maxString
    }

    private String getLatestArtifactVerAtURL(String startVer, boolean useHttps, String url) {
        if (useHttps)
            url = url.replace("http://","https://")

        URL artiLoc = new URL(url)
        String text = artiLoc.getText()

        List lines = text.readLines()

        // Drop the first line of the listing before parsing the rest as XML
        text = ""
        // Starting at index 1 skips the first line; a one-line listing leaves empty text.
        for (int i = 1; i < lines.size(); i++)
            text += (lines.get(i) + "\n")

        def slurper = new XmlSlurper()
        slurper.setFeature("http://apache.org/xml/features/disallow-doctype-decl", false)
        slurper.setFeature("http://xml.org/sax/features/external-general-entities", false)
        slurper.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
        slurper.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)
        String maxString = startVer
        def html = slurper.parseText(text)
        html.body.pre.each { a ->
            a.a.each {
                // A failing entry is logged at debug level and skipped, so the scan continues.
                try {
                    if (!it.equals("../")) {
                        String verString = it.toString().replace("/", "")
                        if (verString.split("\\.").length == 3) {
                            if (PluginUtils.compareVersions(maxString, verString) > 0) {
                                maxString = verString
                            }
                        }
                    }
                } catch (Exception ex) {logger.debug("Failed parse of $it")}
            }
        }
        // Returns startVer unchanged if no entry wins a comparison.
        return maxString
    }
}
