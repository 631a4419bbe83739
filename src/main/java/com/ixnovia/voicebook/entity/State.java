/*
 * One refresh flag held in a static field, so every instance reads and writes the same value.
 */
package com.ixnovia.voicebook.entity;

/**
 * Fragment刷新标志
 */
public class State {
    public static Boolean state = false;
    public Boolean getState() {
        return state;
    }
    public void setState(Boolean state) {
        State.state = state;
    }

}
