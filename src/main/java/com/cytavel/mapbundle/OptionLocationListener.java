package com.cytavel.mapbundle;

/**
 * A continuous-location listener with its own option: {@link LocationManager} calls it at most once
 * per {@link Option#getInterval()} milliseconds for each {@link Option#getKey()}.
 */
public interface OptionLocationListener extends LocationCallback {

    Option getOption();

    class Option {
        private final String key;
        private final long interval;

        public Option(String key, long interval) {
            this.key = key;
            this.interval = interval;
        }

        public String getKey() {
            return key;
        }

        public long getInterval() {
            return interval;
        }
    }
}
