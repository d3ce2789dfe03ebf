package com.xk5.customkeyboard;

public final class R {
    public static final class layout {
        public static final int input=0x7f03003a;
    }
    public static final class id {
        public static final int textArea=0x7f0c00e9;
    }
    public static final class string {
        public static final int app_name=0x7f060122;
    }
}
