package com.welmero.ss.resources;

public final class R {

    public static final class drawable {
        public static final int anp_message = 2131099743;
    }

    public static final class mipmap {
        public static final int app_icon = 2131427328;
    }

    public static final class string {
        public static final int app_name = 2131492899;
    }

    public static final class xml {
        public static final int file_paths = 2131689472;
    }
}
