package app.device;

import app.auth.SessionState;
import app.fn.Thunk;

// The calling thread's stack, each frame as (class, method, file, line).
final class StackTraceCollector {

    private StackTraceCollector() {}

    static Thunk<SessionState[]> create() {
        return () -> {
            StackTraceElement[] frames = new Throwable().getStackTrace();
            SessionState[] states = new SessionState[frames.length];
            for (int i = 0; i < frames.length; i++) {
                StackTraceElement frame = frames[i];
                states[i] = new SessionState(frame.getClassName(), frame.getMethodName(), frame.getFileName(),
                        frame.getLineNumber());
            }
            return states;
        };
    }
}
