package com.zalvera.wwr.cmtest;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }

        public static int unity_static_splash = 2131231562;
    }

    public static final class mipmap {
        private mipmap() { }

        public static int app_icon = 2131755008;
        public static int app_icon_round = 2131755011;
    }

    public static final class string {
        private string() { }

        public static int app_name = 2131951676;
        public static int game_view_content_description = 2131952041;
    }
}
