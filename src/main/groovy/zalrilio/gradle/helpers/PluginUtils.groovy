package zalrilio.gradle.helpers

class PluginUtils {

    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0 and a part
     * that is no number throws. Returns > 0 when b is higher, 0 when equal, < 0 when a is higher.
     */
    static int compareVersions(String a, String b) {
        List<Integer> aParts = a.split("\\.").collect { it.toInteger() }, bParts = b.split("\\.").collect { it.toInteger() }
        for (int i = 0; i < Math.max(aParts.size(), bParts.size()); i++) {
            int diff = (i < bParts.size() ? bParts[i] : 0) - (i < aParts.size() ? aParts[i] : 0)
            if (diff != 0)
                return diff
        }
        return 0
    }
}
