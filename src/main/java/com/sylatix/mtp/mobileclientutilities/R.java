package com.sylatix.mtp.mobileclientutilities;

public final class R {


    private R() {}

    public static final class  integer {
        public static final int device_type = 0x7f0b0008;
        private integer() {}
    }

}
