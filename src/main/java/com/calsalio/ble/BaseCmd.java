/*
 * Runs a scripted command exchange. initCmds stacks DataItems with the first list item on top,
 * send pops the top item and requires a SEND, and recieve checks incoming bytes against the top
 * item without removing it. Subclasses implement onSend, onFeedback and onRecieve, and failures
 * reach the listener through onFailure with a negative code.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.util.Log;

import com.calsalio.ble.util.HetBleHead;

import java.util.List;
import java.util.Stack;

public abstract class BaseCmd {
    static final String TAG="BaseCmd";
    protected HetBleDevice dev;
    protected ICallback<byte[]> listener;
    protected HetBleHead.DataHead recHead;
    protected long sendSleepGap;
    protected boolean isComplte;
    public HetBleHead.DataHead getRecHeader(){
        return recHead;
    }
    public boolean isComplete(){
        return isComplte;
    }
    public void setSendSleepGap(long gap){
        sendSleepGap=gap;
    }

    public enum DataItemType{
        SEND,FEEDBACK,RECIEVE
    }
    public static class DataItem{
        public byte[] data;
        public DataItemType type;
    }
    Stack<DataItem> cmds =new Stack<>();
    /**
     * As a byte this is 0xFF, and pattern bytes equal to it are not compared, so the pattern
     * {0x5A, -1, 0x10} matches data beginning 0x5A, 0x33, 0x10.
     */
    final static byte FEEDBACK_SKIP =-1;

    public BaseCmd(HetBleDevice dev, ICallback<byte[]> listener){
        this.dev=dev;
        this.listener=listener;
    }

    /**
     * Pushing from the end of the list leaves index 0 on top: [A, B, C] pushes C, B, A, so the
     * first pop returns A. New items land above any items still on the stack.
     */
    public void initCmds(List<DataItem> cmdList){
        for (int i = 0; i < cmdList.size(); i++) {
            cmds.push(cmdList.get(cmdList.size()-1-i));
        }
    }
    public boolean send(){
        if(cmds.isEmpty()) {
            onFailure(-1,"unKnow err!",-1);
            return false;
        }
        // The item is removed before its type is checked, so a non-SEND item is consumed by the
        // failure.
        DataItem item=cmds.pop();

        if(item.type!=DataItemType.SEND){
            onFailure(-1,"unKnow err!",-1);
            return false;
        }
        dev.sendData(item.data);
        return onSend(item.data);
    }

    public boolean recieve(byte[] data){
        if(cmds.isEmpty()||data==null) {
            onFailure(-1,"unKnow err!",-1);
            return false;
        }
        // Failure codes are -2 when a SEND is on top, -3 for a null pattern or one longer than the
        // data, and -4 on a byte mismatch. Data bytes past the pattern length are not checked.
        DataItem item=cmds.peek();
        if(item.type==DataItemType.SEND){
            onFailure(-2,"unKnow err!",-1);
        }else if(item.type==DataItemType.FEEDBACK){
            if(item.data==null||item.data.length>data.length){
                onFailure(-3,"unKnow err!",-1);
            }else {
                for (int i = 0; i < item.data.length; i++) {
                    if(item.data[i] ==FEEDBACK_SKIP){
                        continue;
                    }
                    if(data[i]!=item.data[i]){
                        onFailure(-4,"unKnow err!",-1);
                        return false;
                    }
                }
                return onFeedback(item.data,data);
            }
        }else if(item.type== DataItemType.RECIEVE){
            return onRecieve(data,0);
        }
        return false;
    }
    protected abstract boolean onSend(byte[] data);
    protected abstract boolean onFeedback(byte[] feedBack,byte[] data);
    protected abstract boolean onRecieve(byte[] data,int cmdType);
    protected void onSuccess(byte[] data,int cmdType){
        Log.e(TAG,"cmd  onSuccess: "+dev.getBleModle().getDev().getAddress()+", version : "+dev.getVersion());
        if(listener!=null){
            listener.onSuccess(data,cmdType);
        }
    }
    protected void onFailure(int errCode,String msg,int cmdType){
        Log.e(TAG,"cmd  onFailure: "+errCode+","+msg);
        if(listener!=null){
            listener.onFailure(errCode,msg,cmdType);
        }
    }
    public void dealTimeOut(){
        onFailure(-1,"dealTimeOut ===== ",-1);
    }
    protected void freeResource(){
        cmds.clear();
    }
}
