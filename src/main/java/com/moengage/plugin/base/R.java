package com.moengage.plugin.base;

public final class R {

    private R() {
    }

    public static final class bool {
        public static final int moeIsLand = 2131034118;
        public static final int moeIsTablet = 2131034119;

        private bool() {
        }
    }

    public static final class id {
        public static final int moeRichLandingWebView = 2131362361;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_moe_rich_landing = 2131558433;

        private layout() {
        }
    }

    public static final class string {
        public static final int moe_core_rich_landing_title = 2131820897;

        private string() {
        }
    }

    public static final class xml {
        public static final int com_moengage_backup_descriptor = 2132017153;
        public static final int com_moengage_data_extraction_rules = 2132017154;

        private xml() {
        }
    }
}
