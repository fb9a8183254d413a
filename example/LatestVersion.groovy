// Prints the latest version of an artifact. Args: <artifactoryURL> <groupCode> <artifact> [startVer] [useHttps] [checkRC]
import zalrilio.gradle.helpers.VersionUtils

def utils = new VersionUtils(artifactoryURL: args[0], groupCode: args[1].toInteger())
println utils.getLatestArtifactVersion(args[2], args.length > 3 ? args[3] : "0.0.0",
        args.length > 4 ? args[4].toBoolean() : true, args.length > 5 && args[5].toBoolean())
