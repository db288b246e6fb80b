package environment;

import log.DebugLog;

/** The face's logger, handed out by the host; it writes through DebugLog. */
public class Logger {
    public void log(String tag, String msg) {
        DebugLog.log(tag, msg);
    }

    public void debug(String tag, String msg) {
        DebugLog.debug(tag, msg);
    }

    public void info(String tag, String msg) {
        DebugLog.info(tag, msg);
    }
}
