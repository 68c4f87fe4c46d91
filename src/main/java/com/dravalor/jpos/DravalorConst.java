/*
 * Shared integer codes for platforms, connection types, a request buffer size, and numeric values
 * where several names resolve to one number through aliasing.
 */
package com.dravalor.jpos;

public interface DravalorConst
{
	public static final int OS_SYMBIAN = 0;
	public static final int OS_BLACKBERRY = 1;
	public static final int OS_ANDROID = 3;
	
	public static final int DEV_BLUETOOTH = 0x0001;
	public static final int DEV_WIFI = 0x0002;
	
	public static final int ReqBufSize = 1280;

	public static final int P11 = 11; 
	public static final int P20 = P11;
	public static final int P21 = P11;
	public static final int P41 = 30;
	public static final int P30 = P41;
}
