/*
 * Android service with no binding interface: onBind returns null, so no client receives an
 * IBinder.
 */
package com.belletia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * PomClient服务类
 */
public class MainService extends Service{

    /**
     * 必须实现
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
