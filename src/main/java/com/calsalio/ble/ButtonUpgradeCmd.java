/*
 * Uploads a firmware image file to a BLE device in fixed-size blocks and reports progress through
 * the callback. The first send() call finds mFileBuffer null, so it loads the file, writes an
 * identify packet built from the image header, reports progress 0 and posts handler message 11
 * after 1000 ms. Each later send() writes up to four blocks, reports a percentage, and reposts
 * message 11 after sendSleepGap ms. mFileBuffer, mOadBuffer and mProgInfo carry the state between
 * calls, and the receive hooks all return false.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.calsalio.ble.util.Conversion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 按钮升级
 */
@TargetApi(18)
public class ButtonUpgradeCmd extends BaseCmd{
    static String TAG = ButtonUpgradeCmd.class.getSimpleName();
    /**
     * Each block packet is 18 bytes: a 2-byte block index followed by 16 image bytes.
     */
    static final int OAD_BUFFER_SIZE = 2 + 16;
    static final int OAD_IMG_HDR_SIZE = 8;
    static final int OAD_BLOCK_SIZE = 16;
    static final int HAL_FLASH_WORD_SIZE = 4;
    /**
     * 0x40000 is 262144 bytes, the most that init reads from the file.
     */
    static final int FILE_BUFFER_SIZE = 0x40000;
    static final String FW_CUSTOM_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;
    static final String FW_FILE_A = "SensorTagImgA.bin";
    static final String FW_FILE_B = "SensorTagImgB.bin";
    static final short OAD_CONN_INTERVAL = 12;
    static final short OAD_SUPERVISION_TIMEOUT = 50;

    // Bluetooth services
    public static final UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID CC_SERVICE_UUID = UUID.fromString("f000ccc0-0451-4000-b000-000000000000");

    // Intent request codes
    static final int FILE_ACTIVITY_REQ         = 0;

    static final String EXTRA_MESSAGE = "com.example.ti.ble.sensortag.MESSAGE";

    static final int GATT_WRITE_TIMEOUT = 300;
    static final long TIMER_INTERVAL = 1000;
    /**
     * The number of blocks written in one send() call before the handler message is posted again.
     */
    static final int BLOCKS_PER_CONNECTION = 4;
    static final int SEND_INTERVAL = 20;

    /**
     * adpPhone compares this model string with Build.MODEL to choose a longer pause between block
     * writes.
     */
    static final String MT7 = "HUAWEI MT7-TL10";

    /**
     * 要升级的文件
     */
    File mFile;
    String mFilePath;

    /**
     * 升级标准
     */
    public ButtonUpgradeCmd(HetBleDevice dev, File mFile, ICallback<byte[]> callback) throws IOException {
        super(dev, callback);
        // 45 ms is the delay before the next send() round once the first round is done.
        sendSleepGap = 45;
        this.mFile = mFile;
    }
    public ButtonUpgradeCmd(HetBleDevice dev, String filePath, ICallback<byte[]> callback) throws IOException {
        super(dev, callback);
        sendSleepGap = 45;
        this.mFilePath = filePath;
    }
    /**
     * Characteristics are looked up by service UUID and index. The block characteristic is set to
     * write without response, so a true result from sendData does not mean the device acknowledged
     * the block.
     */
    private void init(String filePath) throws IOException {
        adpPhone();
        mCharIdentify = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 0);
        mCharBlock = dev.getCharacteristic(OAD_SERVICE_UUID.toString(), 1);
        mCharConnReq = dev.getCharacteristic(CC_SERVICE_UUID.toString(), 1);
        mCharBlock.setWriteType(android.bluetooth.BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        byte[] request = new byte[] {
                Conversion.loUint16(OAD_CONN_INTERVAL), Conversion.hiUint16(OAD_CONN_INTERVAL),
                Conversion.loUint16(OAD_CONN_INTERVAL), Conversion.hiUint16(OAD_CONN_INTERVAL),
                0,0,
                Conversion.loUint16(OAD_SUPERVISION_TIMEOUT), Conversion.hiUint16(OAD_SUPERVISION_TIMEOUT)};

        // A File given to the first constructor is used. The path constructor leaves mFile null,
        // so only then is the path opened.
        if(mFile==null){
           mFile = new File(filePath);
        }
        InputStream stream = new FileInputStream(mFile);
        mFileBuffer = new byte[FILE_BUFFER_SIZE];
        mOadBuffer = new byte[OAD_BUFFER_SIZE];
        mFileImgHdr = new ImgHdr();
        mTargImgHdr = new ImgHdr();
        mProgInfo = new ProgInfo();
        // A single read fills the buffer from offset 0. It may return fewer bytes than the file
        // holds, and the unread part of the buffer stays zero.
        int file_len = stream.read(mFileBuffer, 0, mFileBuffer.length);
        //Get file length
        Log.i(TAG, String.format("file len : %d; read len : %d",stream.available(), file_len));
        stream.close();
        //Fill struct
        mFileImgHdr.ver = Conversion.buildUint16(mFileBuffer[5], mFileBuffer[4]);
        mFileImgHdr.len = Conversion.buildInt16(mFileBuffer[7], mFileBuffer[6]);
        // The low bit of the version picks the image type. Version 0x0003 gives 'B' and 0x0004
        // gives 'A'.
        mFileImgHdr.imgType = (mFileImgHdr.ver&0x01) == 1 ? 'B' : 'A';
        System.arraycopy(mFileBuffer, 8, mFileImgHdr.uid, 0, 4);

        byte[] oad_image_identify = new byte[12];
        // The identify packet puts the version and length back low byte first in bytes 0 to 3, and
        // the uid in bytes 4 to 7.
        oad_image_identify[0] = Conversion.loUint16(mFileImgHdr.ver);
        oad_image_identify[1] = Conversion.hiUint16(mFileImgHdr.ver);
        oad_image_identify[2] = Conversion.loUint16(mFileImgHdr.len);
        oad_image_identify[3] = Conversion.hiUint16(mFileImgHdr.len);
        System.arraycopy(mFileImgHdr.uid, 0, oad_image_identify, 4, 4);

		 /* Write image information to target*/
        dev.sendData(mCharIdentify, oad_image_identify);
        Log.e(TAG, "mFileImgHdr.len = "+ mFileImgHdr.len);
        // The int overload runs, so nBlocks is len / 4 cast to short. For example, a len of 4096
        // gives 1024 blocks.
        mProgInfo.reset(mFileImgHdr.len);

    }

    /**
     * SLEEP_TIME is static, so the value chosen here applies to every instance: 30 ms on the
     * matching model, 15 ms elsewhere.
     */
    private void adpPhone() {
        if(MT7.equalsIgnoreCase(android.os.Build.MODEL.trim())){
            SLEEP_TIME = 30;
        }else{
            SLEEP_TIME = 15;
        }
    }

    BluetoothGattCharacteristic mCharIdentify = null;
	/* OAD Block characteristic */
    BluetoothGattCharacteristic mCharBlock = null;
	/* Connection control service */
    BluetoothGattCharacteristic mCharConnReq = null;
    static int SLEEP_TIME = 15;
    byte[] mFileBuffer = null;
    byte[] mOadBuffer = null;

    ImgHdr mFileImgHdr = null;
    ImgHdr mTargImgHdr = null;

    ProgInfo mProgInfo = null;
    class ImgHdr {
        short ver;
        int	len;
        byte[] uid = new byte[4]; // Unique ID
        Character imgType;

        ImgHdr() {
        }
    }
    /**
     * Tracks progress: iBlocks counts the packets written and iBytes is the file offset of the
     * next block, which grows by 16 per block.
     */
    class ProgInfo {
        int	iBytes; // Number of bytes programmed
        short	iBlocks;	// Number of blocks programmed
        short	nBlocks; // Total number of blocks
        int	iTimeElapsed; // Time elapsed

        ProgInfo() {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
        }

        void reset(short imgsize) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            // Integer division truncates, so an image size of 10 gives 2 blocks.
            nBlocks = (short) (imgsize / HAL_FLASH_WORD_SIZE);
        }

        void reset(int imgsize) {
            iBytes = 0;
            iBlocks = 0;
            iTimeElapsed = 0;
            nBlocks = (short) (imgsize / HAL_FLASH_WORD_SIZE);
        }
    }

    @Override
    public boolean recieve(byte[] datas) {

        return false;
    }



    @Override
    public boolean send() {
        // A null buffer means init has not run, so this call only sets up and sends the identify
        // packet.
        if(null==mFileBuffer){
            try {
                init(mFilePath);
                onSuccess(null, 0);
                // Schedule the next send
                dev.getHandler().sendEmptyMessageDelayed(11, 1000);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        if(mProgInfo.iBlocks < mProgInfo.nBlocks){
            boolean isOk = true;
            //Send multiple blocks
            for(int ii = 0 ; ii < BLOCKS_PER_CONNECTION && isOk && (mProgInfo.iBlocks < mProgInfo.nBlocks) ;ii++) {

                //Add to send buffer
                mOadBuffer[0] = Conversion.loUint16(mProgInfo.iBlocks);
                mOadBuffer[1] = Conversion.hiUint16(mProgInfo.iBlocks);
                // Block n is copied from file offset 16 * n, into the packet right after the
                // 2-byte index.
                System.arraycopy(mFileBuffer, mProgInfo.iBytes, mOadBuffer, 2, 16);
                isOk = dev.sendData(mCharBlock, mOadBuffer);
                if(!isOk) {
                    Log.e("BleDevice", "send fail : 0x" +mOadBuffer[0] + mOadBuffer[1]);
                    break;
                }
                mProgInfo.iBlocks++;
                mProgInfo.iBytes += OAD_BLOCK_SIZE;
                // For example, 256 of 1024 blocks gives 25. The product stays within int range
                // because iBlocks is a short.
                int progress = (mProgInfo.iBlocks * 100) / mProgInfo.nBlocks;
                Log.i(TAG, "upgradeFirmware  progress : " + progress);
                onSuccess(null, progress);
                try {
                    // Pausing between writes without response spaces out the packets; the pause is
                    // 15 or 30 ms depending on the model.
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(isOk) {
                dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
                // The call that writes the last block also reports 100. Because message 11 is
                // still posted, the next call takes the else branch and reports 100 again.
                if(mProgInfo.iBlocks >= mProgInfo.nBlocks){
                    isComplte = true;
                    Log.i(TAG, "upgradeFirmware  done : " + isComplte);
                    onSuccess(null, 100);
                }
                return true;
            }else{
                // A failed write does not advance iBlocks and does not repost message 11.
                onFailure(-1, "sendData fail!", -1);
                return false;
            }


        }else{
            isComplte = true;
            Log.i(TAG, "upgradeFirmware  done1 : " + isComplte);
            onSuccess(null, 100);
            return true;
        }
    }


    @Override
    protected boolean onSend(byte[] datas) {
        return false;
    }

    @Override
    protected boolean onFeedback(byte[] datas, byte[] feed) {
        return false;
    }

    @Override
    protected boolean onRecieve(byte[] datas, int pos) {
        return false;
    }
}
