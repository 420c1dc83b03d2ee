package com.telvirel.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServerStateUtils {
    /**
     * 判断服务时候开启
     * @param context context
     * @param classname 服务类名路径
     * @return 返回值为true 则表示服务已经开启,false时未开启
     */
    public static boolean isServiceRunning(Context context, String classname) {
        boolean flag=false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // classname must be the fully qualified name, e.g.
        // "com.telvirel.server.ShakeChangeServer". At most 1000 services are checked;
        // since Android 8.0 the list holds only this app's own services.
        List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(1000);//maxNum ： 返回运行服务的最高数目
        for (ActivityManager.RunningServiceInfo info : infos) {
            String runningclassname = info.service.getClassName();         //获取运行服务再启动的组件名称
            if (classname.equals(runningclassname)){             //判断服务是否开启
                flag = true;
                return flag;
            }
        }
        return flag;
    }
}
