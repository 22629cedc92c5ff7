// Stand-in for gRPC's channel logger: MessageFormat templates to java.util.logging; levels 1 debug, 2 info, 3 warning.
package w1;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class w {
    public final Logger c;

    public w(Logger c) {
        this.c = c;
    }

    public void a(int level, String message) {
        c.log(level(level), message);
    }

    public void b(String template, Object[] args, int level) {
        Level l = level(level);
        if (c.isLoggable(l)) {
            c.log(l, MessageFormat.format(template, args));
        }
    }

    private static Level level(int level) {
        return level >= 3 ? Level.WARNING : level == 2 ? Level.INFO : Level.FINE;
    }
}
