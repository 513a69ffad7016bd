// Stand-in for the maker's library eaglecs.lib: random numbers and indexes.
package eaglecs.lib.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UtilRandom {
    private static final Random RANDOM = new Random();

    /** A random number from min to max, both included. */
    public static int random(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * The last two arguments are min and max, the ones before them excluded indexes. Returns a
     * random index in [min, max] that isn't excluded, or any index in range when none is left.
     */
    public static int getRandomIndex(int... excludedThenMinMax) {
        int min = excludedThenMinMax[excludedThenMinMax.length - 2];
        int max = excludedThenMinMax[excludedThenMinMax.length - 1];
        List<Integer> free = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            boolean excluded = false;
            for (int k = 0; k < excludedThenMinMax.length - 2; k++)
                excluded |= excludedThenMinMax[k] == i;
            if (!excluded)
                free.add(i);
        }
        return free.isEmpty() ? random(min, max) : free.get(RANDOM.nextInt(free.size()));
    }
}
