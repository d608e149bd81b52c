/*
 * Builds Android Message objects and posts them to the handler held by the LoginManager singleton,
 * so code on any thread can signal that handler; it also forwards a Runnable to an Activity's UI
 * thread.
 */
package com.sysaro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.sysaro.sdk.login.LoginManager;

/**
 * Handler消息
 */
public class HandlerUtils {

    public static void sendMessage(int what,int arg1,int arg2,Object data){
        Message message=new Message();
        message.what=what;
        message.arg1=arg1;
        message.arg2=arg2;
        message.obj=data;
        LoginManager.getInstance().handler.sendMessage(message);
    }

    public static void sendStringMessage(String msg){
        Message message=new Message();
        // Only the string travels with this fixed code; arg1 and arg2 keep their default of 0.
        message.what=2;
        message.obj=msg;
        LoginManager.getInstance().handler.sendMessage(message);
    }

    /**
     * 运行在主UI线程上
     *
     * @param activityContext Activity上下文
     * @param r               要执行的内容(Thread或Runnable的子类)
     */
    public static void runOnUiThread(final Context activityContext, Runnable r) {
        // Null and non-Activity contexts, such as an Application context, are ignored without
        // error because only an Activity offers runOnUiThread.
        if (activityContext == null || !(activityContext instanceof Activity)) {
            return;
        }
        if (r == null) {
            return;
        }
        ((Activity) activityContext).runOnUiThread(r);
    }

}
