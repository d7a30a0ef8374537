package app.probe;

import java.util.EnumMap;
import java.util.Map;

import app.pairs.ProbeKey;

// Records how long each probe of the device took: from start() until the probe is closed.
public final class ProbeRecorder {

    private final Map<ProbeKey, Long> durationsNanos = new EnumMap<>(ProbeKey.class);

    public Probe start(ProbeKey key) {
        return new Probe(key);
    }

    public final class Probe implements AutoCloseable {
        private final ProbeKey key;
        private final long startNanos = System.nanoTime();

        private Probe(ProbeKey key) {
            this.key = key;
        }

        @Override
        public void close() {
            durationsNanos.put(key, System.nanoTime() - startNanos);
        }
    }
}
