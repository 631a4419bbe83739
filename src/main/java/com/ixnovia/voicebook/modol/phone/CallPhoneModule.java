package com.ixnovia.voicebook.modol.phone;

/**
 * 电话监听模块
 */
public abstract class CallPhoneModule {
}
