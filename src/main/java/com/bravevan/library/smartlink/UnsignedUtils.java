package com.bravevan.library.smartlink;

public class UnsignedUtils {

	public static int getUnsignedByte (byte data) {
        return data&0xFF;
    }
	
    public static int getUnsignedChar (byte data) {
        return data&0xFF;
    }
    
    public static int getUnsignedShort (short data) {
        return data&0xFFFF;
    }
    
    /**
     * Sign-extends, so negative ints stay negative rather than becoming unsigned.
     */
    public static long getUnsignedInt (int data) {
        return data;
    }
    
    /**
     * The all-ones mask leaves the value unchanged, sign included.
     */
    public static long getUnsignedLong (int data) {
        return data&0xFFFFFFFFFFFFFFFFL;
    }
}
