// Stand-in for Calligraphy's CalligraphyConfig: the served 2.3.0 lacks addCustomViewWithIgnoreSetTypeface.
// It keeps the default font and the custom view classes; nothing wraps contexts with it.
package uk.co.chrisjenx.calligraphy;

import java.util.HashSet;
import java.util.Set;

public class CalligraphyConfig {
    private static CalligraphyConfig defaultConfig;
    private final String fontPath;
    private final int attrId;
    private final Set<Class<?>> setTypefaceViews;
    private final Set<Class<?>> ignoredViews;

    private CalligraphyConfig(Builder builder) {
        fontPath = builder.fontPath;
        attrId = builder.attrId;
        setTypefaceViews = builder.setTypefaceViews;
        ignoredViews = builder.ignoredViews;
    }

    public static void initDefault(CalligraphyConfig config) {
        defaultConfig = config;
    }

    public static class Builder {
        private String fontPath;
        private int attrId;
        private final Set<Class<?>> setTypefaceViews = new HashSet<>();
        private final Set<Class<?>> ignoredViews = new HashSet<>();

        public Builder setDefaultFontPath(String fontPath) {
            this.fontPath = fontPath;
            return this;
        }

        public Builder setFontAttrId(int attrId) {
            this.attrId = attrId;
            return this;
        }

        public Builder addCustomViewWithSetTypeface(Class<?> cls) {
            setTypefaceViews.add(cls);
            return this;
        }

        public Builder addCustomViewWithIgnoreSetTypeface(Class<?> cls) {
            ignoredViews.add(cls);
            return this;
        }

        public CalligraphyConfig build() {
            return new CalligraphyConfig(this);
        }
    }
}
