/*
 * EventBus payload with a code and an extra; the one-argument constructor leaves code 0.
 */
package com.jz11.myapplication.event;

public class CodeEvent {

    public int code = 0;
    public int extra = 0;

    public CodeEvent(int extra) {
        this.extra = extra;
    }

    public CodeEvent(int code, int extra) {
        this.code = code;
        this.extra =extra;
    }
}
