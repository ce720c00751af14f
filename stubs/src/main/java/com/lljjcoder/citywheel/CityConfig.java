package com.lljjcoder.citywheel;

import android.graphics.Color;

/** Stand-in for the lljjcoder city picker (not served by a registry): how the picker looks and which wheels it shows, made by its Builder. */
public class CityConfig {
    public enum WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    public String title = "选择地区";
    public int titleTextSize = 16;
    public int titleTextColor = Color.BLACK;
    public int titleBackgroundColor = 0xFFE9E9E9;
    public String confirmText = "确定";
    public int confirmTextSize = 14;
    public int confirmTextColor = Color.BLACK;
    public String cancelText = "取消";
    public int cancelTextSize = 14;
    public int cancelTextColor = Color.BLACK;
    public WheelType wheelType = WheelType.PRO_CITY_DIS;
    public boolean showBackground = true;
    public int visibleItems = 5;
    public boolean provinceCyclic = true;
    public boolean cityCyclic = true;
    public boolean districtCyclic = true;
    public boolean drawShadows = true;
    public int lineColor = 0xFF969696;
    public int lineHeight = 1;
    public boolean showGAT;

    public static class Builder {
        private final CityConfig config = new CityConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleTextSize(int size) {
            config.titleTextSize = size;
            return this;
        }

        public Builder titleTextColor(String color) {
            config.titleTextColor = Color.parseColor(color);
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            config.titleBackgroundColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            config.confirmTextColor = Color.parseColor(color);
            return this;
        }

        public Builder confirmText(String text) {
            config.confirmText = text;
            return this;
        }

        public Builder confirmTextSize(int size) {
            config.confirmTextSize = size;
            return this;
        }

        public Builder cancelTextColor(String color) {
            config.cancelTextColor = Color.parseColor(color);
            return this;
        }

        public Builder cancelText(String text) {
            config.cancelText = text;
            return this;
        }

        public Builder cancelTextSize(int size) {
            config.cancelTextSize = size;
            return this;
        }

        public Builder setCityWheelType(WheelType type) {
            config.wheelType = type;
            return this;
        }

        public Builder showBackground(boolean show) {
            config.showBackground = show;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            config.visibleItems = count;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            config.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            config.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            config.districtCyclic = cyclic;
            return this;
        }

        public Builder drawShadows(boolean draw) {
            config.drawShadows = draw;
            return this;
        }

        public Builder setLineColor(String color) {
            config.lineColor = Color.parseColor(color);
            return this;
        }

        public Builder setLineHeigh(int height) {
            config.lineHeight = height;
            return this;
        }

        public Builder setShowGAT(boolean show) {
            config.showGAT = show;
            return this;
        }

        /**
         * build() returns the same object the setters write to, so calling it twice gives one
         * shared instance and later setter calls change configs already built; the library's
         * build() makes a new CityConfig each time.
         */
        public CityConfig build() {
            return config;
        }
    }
}
