/*
 * Empty class that declares no fields or methods.
 */
package com.jz11.myapplication.event;

public class DownloadObject {
}
