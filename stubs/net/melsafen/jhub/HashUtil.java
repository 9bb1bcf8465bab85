// Stand-in for the jhub SDK's hardware fingerprint hashes (64-bit FNV-1a over the names).
package net.melsafen.jhub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HashUtil {

    // ABIs in order of preference, so the order counts.
    public static long hashAbis(List<String> abis) {
        return hash(abis);
    }

    // Features are a set, so the order does not count.
    public static long hashFeatures(List<String> features) {
        List<String> sorted = new ArrayList<>(features);
        Collections.sort(sorted);
        return hash(sorted);
    }

    private static long hash(List<String> names) {
        long h = 0xcbf29ce484222325L;
        for (String name : names) {
            for (char c : (name + "\n").toCharArray()) {
                h ^= c;
                h *= 0x100000001b3L;
            }
        }
        return h;
    }
}
