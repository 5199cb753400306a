package ru.solvonia.receipts;

public final class R {

    private R() {
    }

    public static final class color {
        public static int icon_background = 2130837508;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_receipt_foreground = 2130968582;
        public static int ic_receipt_monochrome = 2130968583;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int russian_trusted_ca = 2131296256;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131361795;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131558400;
        public static int network_security_config = 2131558401;

        private xml() {
        }
    }
}
