package com.zalvera.wwrlib;

public final class R {
    private R() { }

    public static final class drawable {
        private drawable() { }

        public static int app_icon_silhouette = 2131230857;
        public static int art_logo_push_4th_july = 2131230910;
        public static int art_logo_push_ang = 2131230911;
        public static int art_logo_push_ang22 = 2131230912;
        public static int art_logo_push_anniversary21 = 2131230913;
        public static int art_logo_push_anniversary_2022 = 2131230914;
        public static int art_logo_push_bd23 = 2131230915;
        public static int art_logo_push_bd_24 = 2131230916;
        public static int art_logo_push_bd_25 = 2131230917;
        public static int art_logo_push_casino = 2131230918;
        public static int art_logo_push_cww2 = 2131230919;
        public static int art_logo_push_cww23 = 2131230920;
        public static int art_logo_push_echoes24 = 2131230921;
        public static int art_logo_push_evolife_2022 = 2131230922;
        public static int art_logo_push_evolife_25 = 2131230923;
        public static int art_logo_push_halloween = 2131230924;
        public static int art_logo_push_halloween_2023 = 2131230925;
        public static int art_logo_push_halloween_24 = 2131230926;
        public static int art_logo_push_icarus_2020 = 2131230927;
        public static int art_logo_push_icarus_24 = 2131230928;
        public static int art_logo_push_icarus_25 = 2131230929;
        public static int art_logo_push_july_2021 = 2131230930;
        public static int art_logo_push_justice23 = 2131230931;
        public static int art_logo_push_lunar_24 = 2131230932;
        public static int art_logo_push_lunar_25 = 2131230933;
        public static int art_logo_push_mt = 2131230934;
        public static int art_logo_push_newyear23 = 2131230935;
        public static int art_logo_push_newyear25 = 2131230936;
        public static int art_logo_push_ny_ss4 = 2131230937;
        public static int art_logo_push_retro_2021 = 2131230938;
        public static int art_logo_push_retro_2023 = 2131230939;
        public static int art_logo_push_spacetech_23 = 2131230940;
        public static int art_logo_push_spacetech_24 = 2131230941;
        public static int art_logo_push_sport_24 = 2131230942;
        public static int art_logo_push_swarm23 = 2131230943;
        public static int art_logo_push_sword_25 = 2131230944;
        public static int art_logo_push_yaga_gang = 2131230945;
        public static int art_logo_push_yandi = 2131230946;
        public static int art_logo_push_yandi25 = 2131230947;
        public static int art_logo_push_yummy_25 = 2131230948;
        public static int art_push_return = 2131230949;
        public static int bg_chest = 2131230952;
        public static int bg_push_4th_july_22 = 2131230953;
        public static int bg_push_halloween_22 = 2131230954;
        public static int bg_push_scavengers_rising_2022 = 2131230955;
        public static int bg_push_yandi_22 = 2131230956;
        public static int bg_update = 2131230957;
        public static int bg_work_shop = 2131230958;
        public static int icn_chest = 2131231163;
        public static int icn_update = 2131231164;
        public static int icn_work_shop = 2131231165;
        public static int logo_dsc_2021 = 2131231168;
        public static int logo_evolife_2020 = 2131231169;
        public static int logo_push_4th_july_22 = 2131231170;
        public static int logo_push_scavengers_rising_2022 = 2131231171;
        public static int push_bg_4th_july = 2131231412;
        public static int push_bg_ang = 2131231413;
        public static int push_bg_ang22 = 2131231414;
        public static int push_bg_anniversary21 = 2131231415;
        public static int push_bg_anniversary_2022 = 2131231416;
        public static int push_bg_bd23 = 2131231417;
        public static int push_bg_bd_24 = 2131231418;
        public static int push_bg_bd_25 = 2131231419;
        public static int push_bg_casino = 2131231420;
        public static int push_bg_cww2 = 2131231421;
        public static int push_bg_cww23 = 2131231422;
        public static int push_bg_dark = 2131231423;
        public static int push_bg_dsc_2021 = 2131231424;
        public static int push_bg_echoes24 = 2131231425;
        public static int push_bg_evolife_2020 = 2131231426;
        public static int push_bg_evolife_2022 = 2131231427;
        public static int push_bg_evolife_25 = 2131231428;
        public static int push_bg_halloween = 2131231429;
        public static int push_bg_halloween2021 = 2131231430;
        public static int push_bg_halloween_2023 = 2131231431;
        public static int push_bg_halloween_24 = 2131231432;
        public static int push_bg_icarus25 = 2131231433;
        public static int push_bg_icarus_2020 = 2131231434;
        public static int push_bg_icarus_24 = 2131231435;
        public static int push_bg_july_2021 = 2131231436;
        public static int push_bg_justice23 = 2131231437;
        public static int push_bg_lunar23 = 2131231438;
        public static int push_bg_lunar24 = 2131231439;
        public static int push_bg_lunar_25 = 2131231440;
        public static int push_bg_mt = 2131231441;
        public static int push_bg_newyear23 = 2131231442;
        public static int push_bg_newyear25 = 2131231443;
        public static int push_bg_ny_ss4 = 2131231444;
        public static int push_bg_pirates_22 = 2131231445;
        public static int push_bg_retro_2021 = 2131231446;
        public static int push_bg_retro_2023 = 2131231447;
        public static int push_bg_return = 2131231448;
        public static int push_bg_spacetech_23 = 2131231449;
        public static int push_bg_spacetech_24 = 2131231450;
        public static int push_bg_sport_24 = 2131231451;
        public static int push_bg_swarm23 = 2131231452;
        public static int push_bg_sword_25 = 2131231453;
        public static int push_bg_yaga_gang = 2131231454;
        public static int push_bg_yandi = 2131231455;
        public static int push_bg_yandi25 = 2131231456;
        public static int push_bg_yandi_24 = 2131231457;
        public static int push_bg_yummy_25 = 2131231458;
        public static int push_logo_halloween2021 = 2131231459;
        public static int push_logo_halloween_22 = 2131231460;
        public static int push_logo_metal = 2131231461;
        public static int push_logo_original = 2131231462;
        public static int push_logo_pitates_22 = 2131231463;
        public static int push_logo_yandi_22 = 2131231464;
        public static int push_logo_yandi_24 = 2131231465;
    }

    public static final class id {
        private id() { }

        public static int push_bg = 2131362678;
        public static int push_icon = 2131362679;
        public static int push_img = 2131362680;
        public static int push_text = 2131362681;
        public static int push_title = 2131362682;
    }

    public static final class layout {
        private layout() { }

        public static int push_layout = 2131558752;
        public static int push_layout_big = 2131558753;
    }

    public static final class mipmap {
        private mipmap() { }

        public static int app_icon = 2131755008;
        public static int app_icon_background = 2131755009;
        public static int app_icon_foreground = 2131755010;
        public static int app_icon_round = 2131755011;
    }

    public static final class xml {
        private xml() { }

        public static int backup_rule = 2132148224;
        public static int network_security_config = 2132148229;
    }
}
