package com.calsalio.cbeauty.model.dev;

import android.app.Activity;
import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * interpret the data received by bluetooth into the Pojo Model
 */
public class BleSkinParse {

    //the clear finish code
    public static final int CLEAN_FINISH = 1;
    //the success test data code
    public static final int TEST_SUCCESS = 2;
    //the clear error code
    public static final int CLEAN_ERROR = -1;
    //the error waterOil test data code
    public static final int WATER_OIL_TEST_ERROR = -2;
    //the error elasticity test data code
    public static final int ELASTICITY_TEST_ERROR = -3;
    //the clear process code
    public static final int CLEAN_PROCESS = 0;


    /**
     * @param context  the Activity whose ui thread runs the callbacks
     * @param data     20 bytes array
     * @param listener the result callback
     *                 1 8bit  head 0xff
     *                 2 8bit waterBit high port
     *                 3 8bit waterBit low port
     *                 4 8bit oilBit high port
     *                 5 8bit oilBit low port
     *                 6 8bit elasticityBit high port
     *                 7 8bit elasticityBit low port
     *                 8 8bit check code -> Xor of 1 to 7
     *                 <p/>
     *                 status code (byte 2 and 3)
     *                 aa fd Clean finish
     *                 aa fe Clean error
     *                 aa fc Water-oil test error
     *                 aa ff execute clearing
     *                 fe .. Elasticity test error
     *                 otherwise Test successfully
     * @return the model, null if the params are invalid
     */
    public static BleSkinModel receiveTestDataModel(final Context context, final byte[] data, final IReceiveListener<BleSkinModel> listener) {
        //check the param if correct
        if (null == data || data.length != 20 || listener == null) return null;
        // Every path after this point returns this model, and every status path also posts exactly
        // one listener call.
        final BleSkinModel model = new BleSkinModel();
        // check the result byte array
        byte minCodeArr[] = new byte[7];
        // Only the first seven bytes feed the check code; bytes 9 to 20 are never read.
        System.arraycopy(data, 0, minCodeArr, 0, minCodeArr.length);
        //验证第一个位是否为头 并且第8位为检验位
        if ((data[0] & 0xff) != 0xFF || calculateCheckCode(minCodeArr) != data[7])
            return model;
        // The 0xAA status pairs are tested before the measurement path, so a reading whose first
        // value bytes match one of them is reported as that status, not as data.
        if ((data[1] & 0xff) == 0xAA && (data[2] & 0xff) == 0xFD) {//清洁完成
            model.setTestStatus(String.valueOf(CLEAN_FINISH));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onClearFinish();
                }
            });
            return model;
        } else if ((data[1] & 0xff) == 0xAA && (data[2] & 0xff) == 0xFE) {//清洁错误
            model.setTestStatus(String.valueOf(CLEAN_ERROR));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onClearError();
                }
            });
            return model;
        } else if ((data[1] & 0xff) == 0xAA && (data[2] & 0xff) == 0xFC) {//水油测量错误
            model.setTestStatus(String.valueOf(WATER_OIL_TEST_ERROR));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onWaterOilTestError();
                }
            });
            return model;
        } else if ((data[1] & 0xff) == 0xAA && (data[2] & 0xff) == 0xFF) {//清洁过程中
            model.setTestStatus(String.valueOf(CLEAN_PROCESS));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onClearProcess();
                }
            });
            return model;
        } else if ((data[1] & 0xff) == 0xFE) {//弹力测量错误
            model.setTestStatus(String.valueOf(ELASTICITY_TEST_ERROR));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onElasticityError();
                }
            });
            return model;

        }
        // Each value is built from a high and a low byte, masked with 0xff so they pass as 0 to
        // 255 instead of negative numbers.
        model.setTestStatus(String.valueOf(TEST_SUCCESS));
        model.setWater(SkinDev.calculateWaterOilElasticity(String.valueOf(data[1] & 0xff), String.valueOf(data[2] & 0xff)));
        model.setOil(SkinDev.calculateWaterOilElasticity(String.valueOf(data[3] & 0xff), String.valueOf(data[4] & 0xff)));
        model.setElasticity(SkinDev.calculateWaterOilElasticity(String.valueOf(data[5] & 0xff), String.valueOf(data[6] & 0xff)));
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onTestSuccess(model);
            }
        });
        return model;
    }

    /**
     * set the result callback listener
     *
     * @param <T> the pojo model type
     */
    public interface IReceiveListener<T> {
        void onClearFinish();

        void onTestSuccess(T model);

        void onClearError();

        void onWaterOilTestError();

        void onClearProcess();

        void onElasticityError();

    }


    /**
     * send reset cmd bytes data
     * bytes array description(fix)
     * 1 8bit ：0x fe(TAG)
     * 2 8bit ：0x ...     //空
     * 3 8bit ：0x ...     //空
     * 4 8bit ：0x ...     //空
     * 5 8bit ：0x ...     //空
     * 6 8bit ：0x ...     //空
     * 7 8bit ：0x ...     //空
     * 8 8bit ：0x ...     //空
     * 9 8bit ：0x ...     //空
     * 10 8bit ：0x ...    //空
     * 11 8bit ：0x ...    //空
     * 12 8bit ：0x ...    //空
     * 13 8bit ：0x ...    //空
     * 14 8bit ：0x ...    //空
     * 15 8bit ：0x ...    //空
     * 16 8bit ：0x ...    //空
     * 17 8bit ：0x ...    //空
     * 18 8bit ：0x ...    //空
     * 19 8bit ：0x ...    //空
     * 20 8bit ：0x ...    //空
     */
    public static byte[] sendResetCmdBytes() {
        // Reset frame is a fixed 20 bytes: 0xFE followed by nineteen zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0xFE);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00);
        ((Buffer) buffer).flip();
        return buffer.array();
    }




    /**
     * Xor all bytes of the array
     *
     * @param data the data array
     * @return the check code, 0 if the array has less than two bytes
     */
    public static byte calculateCheckCode(byte[] data) {
        // A single byte or an empty or null array gives 0 rather than the lone byte.
        if (null != data && data.length > 1) {
            byte checkResult = data[0];
            for (int i = 1; i < data.length; i++) {
                // XOR of all bytes in order; the result equals data[7] in a valid frame.
                checkResult = (byte) (checkResult ^ data[i]);
            }
            return checkResult;
        }
        return 0;
    }
}
