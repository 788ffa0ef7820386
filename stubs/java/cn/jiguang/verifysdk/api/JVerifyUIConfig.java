/*
 * Collects the one-click login page's look (colours, texts, sizes, privacy links) as named entries
 * in a map that build wraps in a config object.
 */
package cn.jiguang.verifysdk.api;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the one-click login SDK (a sign-in service, not rebuilt). */
public class JVerifyUIConfig {
    final Map<String, Object> values;

    private JVerifyUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavColor(int color) { return set("navColor", color); }
        public Builder setNavText(String text) { return set("navText", text); }
        public Builder setNavTextColor(int color) { return set("navTextColor", color); }
        public Builder setLogoWidth(int width) { return set("logoWidth", width); }
        public Builder setLogoHeight(int height) { return set("logoHeight", height); }
        public Builder setNumberColor(int color) { return set("numberColor", color); }
        public Builder setLogBtnText(String text) { return set("logBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return set("logBtnTextColor", color); }
        public Builder setAppPrivacyOne(String name, String url) { return set("privacyOne", name + " " + url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("privacyTwo", name + " " + url); }
        public Builder setAppPrivacyColor(int base, int link) { return set("privacyColor", new int[]{base, link}); }
        public Builder setSloganTextColor(int color) { return set("sloganTextColor", color); }
        public Builder setNumberSize(int size) { return set("numberSize", size); }
        public Builder setPrivacyTextSize(int size) { return set("privacyTextSize", size); }
        public Builder setPrivacyCheckboxSize(int size) { return set("privacyCheckboxSize", size); }
        public Builder setPrivacyOffsetY(int offset) { return set("privacyOffsetY", offset); }
        public Builder setLogBtnHeight(int height) { return set("logBtnHeight", height); }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(values);
        }
    }
}
