/*
 * Keeps BleStateListener objects keyed first by MAC and then by a caller-chosen key, and passes
 * each state change to every listener for that MAC. Adds and removes are posted to the handler,
 * while notifications read the maps on the calling thread. A notify that runs before a posted add
 * has been handled does not reach that listener.
 */
package com.calsalio.ble;

import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//状态监听类
public class BleStateMoniter {
    final static int STATUS_CONNECTED=1;
    final static int STATUS_CONNECTING=2;
    final static int STATUS_DISCONNECT_FAIL=3;
    final static int STATUS_DISCONNECTED=4;


    Map<String,Map<String,BleStateListener>> stateListeners=new HashMap<>();
    Handler mHandler;
    BleStateMoniter(Handler handler){
        mHandler=handler;
    }

    public void addStateListener(final String key, final String mac, final BleStateListener listener){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The MAC key is stored as given, while notifyStateChange strips colons and
                // lowercases, so listeners are found only when registered under a form like
                // "aabbccddeeff". An existing key keeps its first listener.
                if(stateListeners.containsKey(mac)){
                    Map<String,BleStateListener> maps=stateListeners.get(mac);
                    if(!maps.containsKey(key)){
                        maps.put(key,listener);
                    }
                }else{
                    Map<String,BleStateListener> maps=new HashMap<String, BleStateListener>();
                    maps.put(key,listener);
                    stateListeners.put(mac,maps);
                }
            }
        });
    }

    public void removeStateListener(final String key, final String mac){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(stateListeners.containsKey(mac)){
                    Map<String,BleStateListener> maps=stateListeners.get(mac);
                    if(maps.containsKey(key)){
                        maps.remove(key);
                    }
                    // An empty inner map is dropped, so the MAC no longer counts as watched.
                    if(maps.size()==0){
                        stateListeners.remove(mac);
                    }
                }
            }
        });
    }
    public void notifyConnected(String mac){
        notifyStateChange(mac,STATUS_CONNECTED);
    }
    public void notifyConnecting(String mac){
        notifyStateChange(mac,STATUS_CONNECTING);
    }
    public void notifyConnectFail(String mac){
        notifyStateChange(mac,STATUS_DISCONNECT_FAIL);
    }
    public void notifyDisConnect(String mac){
        notifyStateChange(mac,STATUS_DISCONNECTED);
    }
    private void notifyStateChange(String mac,int state){
        String macx="";
        // A null MAC becomes the empty key and reaches only listeners registered under an empty
        // string.
        if(mac!=null) {
            macx = mac.replace(":", "").toLowerCase();
        }
        if(stateListeners.containsKey(macx)){
            Map<String,BleStateListener> maps=stateListeners.get(macx);
            Iterator<BleStateListener> values=maps.values().iterator();
            // A listener that removes itself during its callback only posts the removal, so this
            // iteration is not disturbed.
            while (values.hasNext()){
                BleStateListener tmp=values.next();
                switch (state){
                    case STATUS_CONNECTED:tmp.onConnected();break;
                    case STATUS_CONNECTING:tmp.onConnecting();break;
                    case STATUS_DISCONNECTED:tmp.onDisConnect();break;
                    case STATUS_DISCONNECT_FAIL://失败也可以自己定义onFail
                        tmp.onDisConnect();break;

                }
            }
        }
    }
}
