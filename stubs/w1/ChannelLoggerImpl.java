// Stand-in for gRPC's channel logger: MessageFormat templates to java.util.logging; levels 1 debug, 2 info, 3 warning.
package w1;

import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ChannelLoggerImpl {
    public final Logger logger;

    public ChannelLoggerImpl(Logger logger) {
        this.logger = logger;
    }

    public void log(int level, String message) {
        logger.log(level(level), message);
    }

    public void log(String template, Object[] args, int level) {
        Level l = level(level);
        if (logger.isLoggable(l)) {
            logger.log(l, MessageFormat.format(template, args));
        }
    }

    /**
     * Here warning logs at WARNING and info at INFO; gRPC uses FINE and FINER.
     */
    private static Level level(int level) {
        return level >= 3 ? Level.WARNING : level == 2 ? Level.INFO : Level.FINE;
    }
}
