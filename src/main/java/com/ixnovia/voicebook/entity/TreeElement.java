package com.ixnovia.voicebook.entity;

/**
 * 部门和人员列表的整体返回
 */
public class TreeElement {
}
