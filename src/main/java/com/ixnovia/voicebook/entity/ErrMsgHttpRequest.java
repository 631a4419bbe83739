package com.ixnovia.voicebook.entity;

/**
 * 请求错误信息
 */
public class ErrMsgHttpRequest {
}
