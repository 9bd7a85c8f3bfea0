package com.jz11.myapplication.module;

/**
 * EventBus event type; its subscriber reads nothing from it.
 */
public class MobileGameEvent {
}
