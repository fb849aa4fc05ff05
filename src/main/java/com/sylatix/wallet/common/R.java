package com.sylatix.wallet.common;

public final class R {
    private R() {
        //non-instantiable
    }

    public static final class string {
        private string() {
            //non-instantiable
        }

        public static final int app_name = 2131820662;
    }
}
