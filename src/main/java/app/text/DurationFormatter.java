/*
 * Formats a millisecond duration into a shared static char buffer as a signed compact string such
 * as "+1d1h1m1s5ms", and can print it. formatDuration splits the value into days, hours, minutes,
 * seconds and milliseconds. It calls appendUnit once per unit, each call starting where the
 * previous one ended. Because the buffer is shared, printDuration holds LOCK while formatting and
 * reading it.
 */
package app.text;

import java.io.PrintWriter;

public final class DurationFormatter {
    public static final Object LOCK = new Object();
    /**
     * Holds the characters of the last formatted duration; formatDuration returns how many of them
     * are valid.
     */
    public static char[] buffer = new char[24];

    private DurationFormatter() {
    }

    public static void printDuration(long durationMillis, PrintWriter printWriter) {
        synchronized (LOCK) {
            int length = formatDuration(durationMillis);
            printWriter.print(new String(buffer, 0, length));
        }
    }

    public static int formatDuration(long durationMillis) {
        char sign;
        int days;
        int hours;
        int minutes;
        if (buffer.length < 0) {
            buffer = new char[0];
        }
        char[] chars = buffer;
        // Zero is written as a bare "0" with no sign or unit.
        if (durationMillis == 0) {
            chars[0] = '0';
            return 1;
        }
        if (durationMillis > 0) {
            sign = '+';
        } else {
            sign = '-';
            durationMillis = -durationMillis;
        }
        int millis = (int) (durationMillis % 1000);
        // Example: 90061005 ms gives millis 5 and 90061 seconds, which split below into 1 day, 1
        // hour, 1 minute and 1 second.
        int seconds = (int) Math.floor(durationMillis / 1000);
        if (seconds >= 86400) {
            days = seconds / 86400;
            seconds -= days * 86400;
        } else {
            days = 0;
        }
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        } else {
            hours = 0;
        }
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        } else {
            minutes = 0;
        }
        buffer[0] = sign;
        int daysEnd = appendUnit(chars, days, 'd', 1, false, 0);
        // Once an earlier unit is written, the position is past 1, so later units print even when
        // zero: 3600000 ms gives "+1h0m0s0ms".
        int hoursEnd = appendUnit(chars, hours, 'h', daysEnd, daysEnd != 1, 0);
        int minutesEnd = appendUnit(chars, minutes, 'm', hoursEnd, hoursEnd != 1, 0);
        int secondsEnd = appendUnit(chars, seconds, 's', minutesEnd, minutesEnd != 1, 0);
        // Milliseconds always print; their 'm' plus the 's' written next form "ms".
        int millisEnd = appendUnit(chars, millis, 'm', secondsEnd, true, 0);
        buffer[millisEnd] = 's';
        return millisEnd + 1;
    }

    public static int appendUnit(char[] chars, int value, char unit, int pos, boolean always, int minDigits) {
        // A zero value that is not forced writes nothing and returns pos unchanged.
        if (always || value > 0) {
            int start = pos;
            if ((always && minDigits >= 3) || value > 99) {
                int hundreds = value / 100;
                chars[pos] = (char) (hundreds + 48);
                pos++;
                value -= hundreds * 100;
            }
            // once a hundreds digit is written, the tens digit is always written too
            if ((always && minDigits >= 2) || value > 9 || start != pos) {
                int tens = value / 10;
                chars[pos] = (char) (tens + 48);
                pos++;
                value -= tens * 10;
            }
            chars[pos] = (char) (value + 48);
            chars[pos + 1] = unit;
            return pos + 2;
        }
        return pos;
    }
}
