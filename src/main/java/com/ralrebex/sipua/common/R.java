package com.ralrebex.sipua.common;

public final class R {
	
    public static final class string {

        public static final int name = 0x7f030000;
        
    }

}
