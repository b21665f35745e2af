package com.dorrobex.real.free.fun.resources;

/**
 * The Resource class
 **/
public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        // aapt resource value: 0x7f0800d6
        public static final int lv_dislike_custom = 0x7f0800d6;
    }

    public static final class layout {

        private layout() {
        }

        // aapt resource value: 0x7f0b0024
        public static final int dlg_dislike_custom = 0x7f0b0024;
    }

    public static final class xml {

        private xml() {
        }

        // aapt resource value: 0x7f110001
        public static final int file_paths = 0x7f110001;
    }
}
