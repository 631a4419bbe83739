package com.ixnovia.voicebook.modol.phone;

import com.ixnovia.voicebook.widget.WidgetProvider;

/**
 * 来电与去电广播接收者：通话处理沿用 WidgetProvider.onReceive（按号码查本地人员，启动 PhoneService）
 */
public class PhoneReceive extends WidgetProvider {
}
