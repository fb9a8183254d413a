package zalrilio.gradle.helpers

class PluginUtils {

    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0 and a part
     * that is no number throws. Returns > 0 when b is higher, 0 when equal, < 0 when a is higher.
     */
    static int compareVersions(String a, String b) {
        def (List<Integer> aParts, List<Integer> bParts) = [a, b].collect { it.split("\\.")*.toInteger() }
        for (int i = 0; i < Math.max(aParts.size(), bParts.size()); i++) {
            int diff = (bParts[i] ?: 0) - (aParts[i] ?: 0)
            if (diff != 0)
                return diff
        }
        return 0
    }
}
