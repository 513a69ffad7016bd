package com.jalnotia.languagesbeginner.voice;

/**
 * A recognizer that compares what it hears with the expected text.
 */
public abstract class BaseVoiceRecognizer {

    public abstract void listen(String expected);

    public abstract void stop();

    /** 1 for the same text, case ignored; otherwise 1 less the edit distance over the longer length. */
    public static double similarity(String expected, String heard) {
        String a = expected.toLowerCase();
        String b = heard.toLowerCase();
        if (a.equals(b))
            return 1;
        int[] previous = new int[b.length() + 1];
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++)
            previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int change = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                row[j] = Math.min(change, Math.min(previous[j], row[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = row;
            row = swap;
        }
        return 1 - previous[b.length()] / (double) Math.max(a.length(), b.length());
    }
}
