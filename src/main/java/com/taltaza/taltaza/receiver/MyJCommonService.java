/*
 * Subclasses the JPush common service and adds nothing, so it keeps all inherited behavior.
 */
package com.taltaza.taltaza.receiver;

import cn.jpush.android.service.JCommonService;

public class MyJCommonService extends JCommonService {
}
