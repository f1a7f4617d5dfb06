/*
 * Builds and runs a general command as a queue of DataItems. createPubCmd splits a protocol packet
 * into SEND items of at most 20 bytes, can put a one-byte FEEDBACK item after each one, and ends
 * with a single RECIEVE item. onSend and onFeedback move through the queue and post message 11 to
 * the device handler when a SEND comes next. Reply bytes go to onRecieve, which collects them in
 * recList, parses a 24-byte head, and finishes once head, body and one trailing byte have arrived.
 * The body then goes to onSuccess with percent -1.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.util.Log;

import com.calsalio.ble.util.Conversion;
import com.calsalio.ble.util.HetBleHead;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HetPubCmd extends BaseCmd {


    static final String TAG = HetPubCmd.class.getSimpleName();

    byte[] headBytes;
    int headRecLen;
    /**
     * Collects reply bytes across notifications; it is created on the first non-empty chunk.
     */
    ByteArrayList recList;

    boolean needSend0OnComplete =true;
    /**
     * The clear-data, running-data and pre-upgrade factories set this to true, so after each chunk
     * that doesn't finish the reply, onRecieve sends one zero byte to the device.
     */
    boolean needSend0OnRecieve = false;


    public HetPubCmd(HetBleDevice dev, List<DataItem> items, ICallback<byte[]> callback) {
        super(dev,callback);
        super.initCmds(items);
    }



    @Override
    protected boolean onSend(byte[] bytes) {
        // Only a SEND next gets a delayed message 11. When a FEEDBACK or RECIEVE is next, nothing
        // is posted and the command waits for incoming data.
        if(!cmds.isEmpty()) {
            if(cmds.peek().type==DataItemType.SEND){
                dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
            }
        }else{
            isComplte=true;
            onSuccess(null, -1);
        }
        return true;
    }

    @Override
    protected boolean onFeedback(byte[] sends, byte[] feedbacks) {
        // Removes the item that this feedback answers before looking at what comes next.
        cmds.pop();
        boolean codereturn = true;
        if(!cmds.isEmpty()){
            DataItemType type = cmds.peek().type;
            switch (type){
                case SEND:
                    dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
                    break;
                case RECIEVE:
                    // If the notification is longer than the bytes just sent, the extra bytes are
                    // handled as the start of the reply, and sends.length is used as the offset.
                    // For example, 1 byte sent and 10 received gives onRecieve(feedbacks, 1).
                    if(sends.length<feedbacks.length) {
                        codereturn =onRecieve(feedbacks, sends.length);
                    }
                    break;
                default:
                    codereturn = false;
                    onFailure(-1,"unKnow err!",-1);
                    break;
            }
        }else{
            isComplte=true;
            onSuccess(null, -1);
        }
        return codereturn;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int head) {
        boolean codereturn = true;
        if(datas== null || datas.length == 0){
            onFailure(-1,"unKnow err!", -1);
            return false;
        }else if(recList == null){
            recList = new ByteArrayList();
        }
        // Only the first byte of a new reply, at index head, must be 0xF2; later chunks are
        // appended without this check.
        if(recList.lenght()==0 && datas[head] != (byte)0xF2){
            onFailure(-1, "unKnow err : datas[0] is not 0xf2", -1);
            return false;
        }
        recList.add(datas,head);
        // The head is parsed only once, the first time at least 24 bytes have built up; until then
        // chunks just accumulate.
        if(recHead== null){
            Log.i(TAG, "onRecieve : recHead null");
            if(recList.lenght() >= 24){
                try {
                    recHead = new HetBleHead.DataHead(recList.getArray(0,24));// 头部信息
                    Log.i(TAG, "recHead new :"+recHead.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(-1, "unKnow err!", -1);
                    return false;
                }
            }
        }

        if(recHead != null){
            if(recHead.bodyLength >= 0){
                // Total size is 24 head bytes, plus bodyLength, plus 1 trailing byte. For example,
                // bodyLength 10 gives 35 bytes, and the byte at index 34 must be 0xF3.
                int allLen = 24 + recHead.bodyLength + 1;
                if(recList.lenght() >= allLen){
                    Log.i(TAG, "onRecieve : recList.lenght() >= allLen["+recList.lenght()+","+allLen+"]");
                    Log.i(TAG, "recHead : "+recHead);
                    if(recList.getValue(allLen-1) != (byte)0xF3){
                        onFailure(-1, "unKnow err : datas[end] is not 0xf3", -1);
                        return false;
                    }
                    isComplte = true;
                }
            }else if(datas[datas.length-1]==(byte)0xF3){
                isComplte=true;
            }

        }
        if(!isComplte && needSend0OnRecieve) {
            byte[] byteArray = new byte[1];
            byteArray[0] = 0;
            dev.sendData(byteArray);
        }
        if(isComplte) {
            dev.setVersion(recHead);
            // Takes away the 24 head bytes and the 1 trailing byte; in the 35-byte example the
            // body passed on is 10 bytes.
            int datalen = recList.lenght() - 24 - 1;
            //MSD 接收的数据
            onSuccess(recList.getArray(24, datalen), -1);
        }
        return codereturn;
    }

    @Override
    protected void freeResource() {
        super.freeResource();
        if(recList != null)
            recList.freeResource();
    }

    static public BaseCmd createSyncDataCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback) {
        return createPubCmd(dev, callback, HetBleProtocol.SyncData.toBytes(),needFeedback);
    }

    static public BaseCmd createClearDataCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback) {
        // createPubCmd always builds a HetPubCmd, so this cast holds.
        HetPubCmd baseCmd = (HetPubCmd)createPubCmd(dev, callback, HetBleProtocol.DeleteData.toBytes(),needFeedback);
        baseCmd.needSend0OnRecieve = true;
        return baseCmd;
    }


    static public BaseCmd createGetRunningDataCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback) {
        HetPubCmd baseCmd = (HetPubCmd) createPubCmd(dev, callback, HetBleProtocol.GetRunningData.toBytes(), needFeedback);
        baseCmd.needSend0OnRecieve = true;
        return baseCmd;
    }


    /**
     * With extra data, the packet's last 3 bytes are dropped. Then data.length (encoded by
     * Conversion.integer2Bytes), the data itself and PROTOCOL_END are added. If any exception is
     * thrown, the method returns null.
     */
    static public BaseCmd createGetRunningDataCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback, byte[] data){
        BaseCmd baseCmd = null;
        if(data==null || data.length==0)
            baseCmd = createGetRunningDataCmd(dev, callback, needFeedback);
        else{
            byte[] allBytes = HetBleProtocol.GetRunningData.toBytes();
            byte[] headBytes = cloneArray(allBytes, allBytes.length-3);
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            DataOutputStream dstream = new DataOutputStream(ostream);
            {
                try {
                    dstream.write(headBytes);
                    dstream.write(Conversion.integer2Bytes(data.length));
                    dstream.write(data);
                    dstream.writeByte(HetBleProtocol.PROTOCOL_END);
                    byte[] ckBytes = ostream.toByteArray();
                    ostream.close();
                    dstream.close();

                    HetPubCmd pubCmd = (HetPubCmd) createPubCmd(dev, callback, ckBytes,needFeedback);
                    pubCmd.needSend0OnRecieve = true;
                    baseCmd = pubCmd;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception iex){
                    iex.printStackTrace();
                }
            }

        }
        return baseCmd;
    }

    //生成byte 数组的副本 与Arrays.copyOf(arr, origLength); 相同
    private static byte[] cloneArray(byte[] src, int len){
        // Returns null when src is null, when len is zero or less, or when len is longer than src.
        byte[] desc = null;
        if(src==null || len<=0 || src.length<len)
            return desc;
        desc = new byte[len];
        for(int i=0;i<len;i++)
            desc[i] = src[i];
        return desc;
    }


    static public BaseCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback, String version) {
        short ver = 0;
        if(version != null && !version.equals("")) {
            String[] vers = version.split("\\.");
            //主版本号+次版本号+编译版本号
            if(vers!= null && vers.length>=3) {
                try {
                    int ver1 = Integer.parseInt(vers[0]);
                    int ver2 = Integer.parseInt(vers[1]);
                    int ver3 = Integer.parseInt(vers[2]);
                    // Packs major, minor and build into one value: major shifted left by 10, plus
                    // minor shifted left by 5, plus build. For example, "1.2.3" gives 1024 + 64 +
                    // 3 = 1091. With fewer than three parts, or a part that isn't a number, ver
                    // stays 0.
                    ver = (short) ((ver1 << 10) + (ver2 << 5) + ver3);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
        }
        HetPubCmd baseCmd = (HetPubCmd) createPubCmd(dev, callback, new HetBleProtocol.PreUpdataFirmware(ver).toBytes(),needFeedback);
        baseCmd.needSend0OnComplete = true;
        baseCmd.needSend0OnRecieve = true;
        return baseCmd;
    }

    static public BaseCmd createPreUpgradeFirmwareCmd(HetBleDevice dev, ICallback<byte[]> callback, boolean needFeedback) {
        HetPubCmd baseCmd = (HetPubCmd) createPubCmd(dev, callback, new HetBleProtocol.PreUpdataFirmware((short)0).toBytes(),needFeedback);
        baseCmd.needSend0OnComplete = true;
        baseCmd.needSend0OnRecieve = true;
        return baseCmd;
    }

    static public BaseCmd createPubCmd(HetBleDevice dev, ICallback<byte[]> callback, byte[] sBytes, boolean needFeedback){
        List<DataItem> lis1 = splitTo20ByteArray(sBytes);
        List<DataItem> lis2 = new ArrayList();
        // There is one FEEDBACK item per SEND chunk, and each holds a single zero byte.
        if(needFeedback) {
            for (int i=0;i<lis1.size();i++) {
                DataItem d = new DataItem();
                byte[] ba = new byte[1];
                ba[0] = 0;
                d.data = ba;
                d.type = DataItemType.FEEDBACK;
                lis2.add(d);
            }
        }
        // The result is SEND, FEEDBACK, SEND, FEEDBACK and so on, or only SEND items when
        // needFeedback is false. The RECIEVE item, which has no data, is added after them.
        List<DataItem> lis = mergeList(lis1, lis2);
        //MSD 接收的数据
        DataItem item = new DataItem();
        item.type = DataItemType.RECIEVE;
        lis.add(item);
        return new HetPubCmd(dev,lis, callback);
    }

    /**
     * Item i of lis2 goes right after item i of lis1 when it exists; any lis2 items past the
     * length of lis1 are dropped.
     */
    static public List<DataItem> mergeList(List<DataItem> lis1,List<DataItem> lis2) {
        List<DataItem> lis = new ArrayList<DataItem>();
        for (int i=0;i<lis1.size();i++){
            lis.add(lis1.get(i));
            if (lis2.size()>=i+1)
                lis.add(lis2.get(i));
        }
        return lis;
    }

    static public List<DataItem> splitTo20ByteArray(byte[] source){
        List<DataItem> list =new ArrayList<DataItem>();
        if(source==null) return list;
        DataItem dataItem;
        byte[] temp;
        int source_lenght = source.length;
        int num;
        // The number of chunks is the length divided by 20, rounded up. For example, 45 bytes
        // gives 3 items of 20, 20 and 5 bytes. An empty array gives no items, and a null array
        // gives an empty list.
        if (source_lenght % 20 ==0){
            num = source_lenght / 20;
        }else{
            num = source_lenght / 20 +1;
        }
        for (int i = 0; i < num; i++) {
            if(i!=num-1) {
                temp = new byte[20];
                System.arraycopy(source, i * 20, temp, 0, 20);
            }else{
                temp = new byte[source_lenght-i * 20];
                System.arraycopy(source, i * 20, temp, 0, temp.length);
            }
            dataItem = new DataItem();
            dataItem.data = temp;
            dataItem.type = DataItemType.SEND;
            list.add(dataItem);
        }
        return list;
    }

}
