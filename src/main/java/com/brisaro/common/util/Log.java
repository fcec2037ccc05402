/*
 * Debug-gated log helpers built around caller tagging. Each log method checks the application's
 * debugLogging flag and passes the message plus its own method name to buildLogMessage.
 * buildLogMessage scans the current thread's stack for that name and treats the next frame as the
 * caller. It returns the message followed by " | (ClassName.java:line)". The static enabled flag
 * switches the stack lookup off, leaving just the message text.
 */
package com.brisaro.common.util;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;

public final class Log {

    /**
     * Read on every buildLogMessage call; false skips the stack walk entirely.
     */
    public static boolean enabled = true;

    public static void logErrorMessage(String msg) {
        // The flag is read from the application singleton on every call, so a change at runtime
        // applies from the next message on.
        if (CommonApplication.getInstance().debugLogging) {
            String tag = Constants.APP_NAME;
            // The literal must equal this method's name, because buildLogMessage finds the caller
            // by locating that name on the stack.
            buildLogMessage(msg, "logErrorMessage");
        }
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logErrorWithTag");
        }
    }

    public static void logInfo(String tag, String msg) {
        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logInfo");
        }
    }

    public static void logVerbose(String tag, String msg) {
        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logVerbose");
        }
    }

    public static void logWarning(String tag, String msg) {
        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logWarning");
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logErrorWithThrowable");
        }
    }

    public static void logDebug(String tag, String msg) {

        if (CommonApplication.getInstance().debugLogging) {
            buildLogMessage(msg, "logDebug");
        }
    }

    /**
     * Appends the calling class and line number, found on the current stack trace, to the message.
     */
    public static String buildLogMessage(Object o, String callingMethod) {

        // If the name is not on the stack, index stays -1, the array access throws, and the catch
        // falls through to the plain message.
        try {
            if (enabled) {
                StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
                int index = -1;
                for (int i = 0; i < stacktrace.length; i++) {
                    if (stacktrace[i].getMethodName().compareTo(callingMethod) == 0) {
                        // Stack arrays run innermost first, so the frame after the logging method
                        // is its caller. E.g. [getStackTrace, buildLogMessage, logDebug,
                        // MainActivity.onCreate] gives index 3.
                        index = i + 1;
                        break;
                    }
                }
                // A second trace taken from the same method has the same frame depth, so index
                // still points at the caller.
                StackTraceElement el = Thread.currentThread().getStackTrace()[index];
                String className = el.getClassName();
                // Keeps only the simple class name after the last dot.
                className = className.substring(className.lastIndexOf(".") + 1);
                // Cuts inner and anonymous class suffixes, e.g. MainActivity$1 → MainActivity.
                if (className.contains("$"))
                    className = className.split("\\$")[0];
                String methodName = el.getMethodName();
                int lineNumber = el.getLineNumber();
                StringBuilder sb = new StringBuilder();
                // A null message is appended as the text "null" on this path.
                if (o == null)
                    sb.append((String) null);
                else
                    sb.append(o.toString());
                sb.append(" | (");
                sb.append(className);
                sb.append(".java:");
                sb.append(lineNumber);
                sb.append(")");
                return sb.toString();
            }
        } catch (Exception e) {
            // ignore
        }
        // Reached when enabled is false or the lookup threw; here a null message yields an empty
        // string.
        return o != null ? o.toString() : "";
    }
}
