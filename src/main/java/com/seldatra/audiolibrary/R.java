package com.seldatra.audiolibrary;

/**
 * Wrapper class for the resource identifiers.
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 2131230873;
        private drawable() {
        }
    }

    public static final class string {
        public static final int error_0 = 2131755051;
        public static final int error_01 = 2131755052;
        public static final int error_1 = 2131755053;
        public static final int error_14 = 2131755054;
        public static final int error_18 = 2131755055;
        public static final int error_19 = 2131755056;
        public static final int error_2 = 2131755057;
        public static final int error_20 = 2131755058;
        public static final int error_2000 = 2131755059;
        public static final int error_21 = 2131755060;
        public static final int error_22 = 2131755061;
        public static final int error_23 = 2131755062;
        public static final int error_24 = 2131755063;
        public static final int error_25 = 2131755064;
        public static final int error_27 = 2131755065;
        public static final int error_29 = 2131755066;
        public static final int error_3 = 2131755067;
        public static final int error_31 = 2131755068;
        public static final int error_32 = 2131755069;
        public static final int error_33 = 2131755070;
        public static final int error_34 = 2131755071;
        public static final int error_37 = 2131755072;
        public static final int error_38 = 2131755073;
        public static final int error_39 = 2131755074;
        public static final int error_4 = 2131755075;
        public static final int error_40 = 2131755076;
        public static final int error_41 = 2131755077;
        public static final int error_42 = 2131755078;
        public static final int error_43 = 2131755079;
        public static final int error_44 = 2131755080;
        public static final int error_45 = 2131755081;
        public static final int error_46 = 2131755082;
        public static final int error_5 = 2131755083;
        public static final int error_6 = 2131755084;
        public static final int error_7 = 2131755085;
        public static final int error_8 = 2131755086;
        public static final int error_9 = 2131755087;
        public static final int version = 2131755190;
        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820552;
        public static final int AppTheme = 2131820553;
        private style() {
        }
    }
}
