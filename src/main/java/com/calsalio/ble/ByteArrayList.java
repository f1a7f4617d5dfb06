/*
 * Collects appended byte arrays in an in-memory stream and reads back single bytes or ranges.
 * allLen counts the bytes appended. Every read calls toByteArray, which copies the whole stream,
 * so each lookup costs time linear in the total length.
 */
package com.calsalio.ble;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 字节链表
 */
public class ByteArrayList{
    private ByteArrayOutputStream baos;
    private DataOutputStream dos;

    public ByteArrayList(){
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
    }

    public int lenght(){
        return allLen;
    }
    /**
     * The count is increased before the write, so it includes data whose write threw an
     * IOException.
     */
    int allLen = 0;
    public void add(byte[] datas){
        allLen+=datas.length;
        try {
            dos.write(datas);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends only the tail from fromPos. With 5 bytes and fromPos 2, three bytes are added; a
     * fromPos of 5 or more adds nothing.
     */
    public void add(byte[] datas , int fromPos){
        if(datas.length > fromPos){
            allLen+=datas.length - fromPos;
            try {
                dos.write(datas , fromPos, datas.length - fromPos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public byte getValue(int pos){
       byte[] bytes = baos.toByteArray();
        Log.e("ByteArrayList", "all :" + allLen + "; bytes.length : " + bytes.length + "; pos :" + pos);
        // An out-of-range position returns -1, which is the same value as a stored byte 0xFF.
        if(pos <0 || pos> bytes.length-1){
            return -1;
        }
        return bytes[pos];
    }

    public byte[] getArray(int fromPos,int length){
        byte[] bytes = new byte[length];
        // A range past the end of the stored data makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(baos.toByteArray(), fromPos, bytes, 0, length);
        return bytes;
    }

    public void freeResource(){
        if(dos!=null) {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(baos!=null) {try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }}
    }
}
