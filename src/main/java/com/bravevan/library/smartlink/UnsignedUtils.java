/*
 * Widens signed values by masking, e.g. getUnsignedByte((byte) -1) gives 255. getUnsignedInt and
 * getUnsignedLong both return an int's bits as an unsigned long.
 */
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
    
    public static long getUnsignedInt (int data) {
        return data&0xFFFFFFFFL;
    }
    
    public static long getUnsignedLong (int data) {
        return data&0xFFFFFFFFL;
    }
}
