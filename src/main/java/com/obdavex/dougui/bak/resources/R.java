package com.obdavex.dougui.bak.resources;

public final class R {
    public static final class color {
        public static final int my_sobot_color = 2131034239;
        public static final int sobot_color_title_bar_bg = 2131034281;

        private color() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2131689472;

        private xml() {
        }
    }

    private R() {
    }
}
