package com.zenvovel.asdk.analytics;

/**
 * Resources class
 */
public final class R {
    private R() {
        // empty construction
    }

    public static final class id {
        private id() {
            // empty construction
        }

        public static final int zenvovel_asdk_dialog_loading_iv = 0x7f0800a8;
    }

    public static final class layout {
        private layout() {
            // empty construction
        }

        public static final int zenvovel_asdk_dialog_loading = 0x7f0b0046;
    }

    public static final class drawable {
        private drawable() {
            // empty construction
        }

        public static final int zenvovel_asdk_dialog_bg = 0x7f0700d1;
        public static final int zenvovel_asdk_load01 = 0x7f0700d2;
        public static final int zenvovel_asdk_load02 = 0x7f0700d3;
        public static final int zenvovel_asdk_load03 = 0x7f0700d4;
        public static final int zenvovel_asdk_load04 = 0x7f0700d5;
        public static final int zenvovel_asdk_load05 = 0x7f0700d6;
        public static final int zenvovel_asdk_load06 = 0x7f0700d7;
        public static final int zenvovel_asdk_load07 = 0x7f0700d8;
        public static final int zenvovel_asdk_load08 = 0x7f0700d9;
        public static final int zenvovel_asdk_loading = 0x7f0700da;
        public static final int zenvovel_asdk_loading_bg = 0x7f0700db;
    }

    public static final class style {
        private style() {
            // empty construction
        }

        public static final int zenvovel_asdk_dialog_style = 0x7f1002d3;
    }

    public static final class xml {
        private xml() {
            // empty construction
        }

        public static final int network_security_config = 0x7f120000;
    }
}
