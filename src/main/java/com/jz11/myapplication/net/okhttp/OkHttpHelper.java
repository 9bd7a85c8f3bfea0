/*
 * Declares an empty public class with no fields or methods.
 */
package com.jz11.myapplication.net.okhttp;

public class OkHttpHelper {
	
}
