/*
 * Broadcasts Wi-Fi credentials by packing them into multicast destination addresses, two bytes per
 * packet in the last two octets. startScan fills a transmitter task with the SSID, its byte length
 * and CRC32, the CRC32 of the password, and a payload. The payload is the raw password, or its AES
 * encryption when a key is set. The task then loops through three states, sending magic pairs,
 * SSID fields and payload fields, until stopScan cancels it. setPassword must be called before
 * startScan, and setKey is optional.
 */
package com.quaverel.marvell;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.calsalio.common.bind.logic.utils.Logc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置管理 (发包)
 */
public class MarvellManager {
    private Context context;
    private String password;
    /**
     * Empty by default, and startScan then sends the password unencrypted. Any non-empty value
     * turns encryption on.
     */
    private String key;
    private xmitterTask task;

    WifiManager wifiManager;
    /**
     * Captured once in the constructor, and startScan takes the BSSID from it. The SSID is read
     * from fresh connection info instead.
     */
    WifiInfo wifiInfo;

    public MarvellManager(Context context) {
        this.context = context;
        this.key = "";
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void stopScan() {
        if (task != null) {
            Logc.i("MarvellManager.stopScan.");
            // Cancelling with interruption also cuts short the two-second pause in transmitLoop.
            // Clearing the field lets a later startScan build a new task.
            task.cancel(true);
            task = null;
        }
    }

    public void startScan() {
        try {
            // Stopping first keeps at most one transmitter running from this manager.
            stopScan();
            task = new xmitterTask();

            CRC32 checksum;
            checksum = new CRC32();
            checksum.reset();

            // Throws if setPassword was never called. The CRC always covers the plain password
            // bytes, even when the payload is encrypted.
            checksum.update(this.password.getBytes());

            // The cast keeps the low 32 bits of the CRC as an int, which the sender later splits
            // into four bytes.
            task.passwordCrc = (int) checksum.getValue() & 0xFFFFFFFF;
            Log.d("MRVL", Integer.toHexString(task.passwordCrc));

            /** 往WifiInfo对象中获取SSID */
            task.ssid = wifiManager.getConnectionInfo().getSSID();
            task.ssidLength = task.ssid.getBytes().length;
            // ssidLength was counted on the quoted name. From API 17 on, the quotes are removed
            // and their two bytes subtracted: a quoted "Home" gives 6 bytes, then 4.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (task.ssid.startsWith("\"") && task.ssid.endsWith("\"")) {
                    task.ssidLength = task.ssid.getBytes().length - 2;
                    task.ssid = task.ssid.substring(1, task.ssid.length() - 1);
                }
            }
            Log.d("MRVL", "SSID LENGTH IS " + task.ssidLength);

            CRC32 checksum1;
            checksum1 = new CRC32();
            checksum1.reset();
            checksum1.update(task.ssid.getBytes());
            // Computed on the name after any quotes have been stripped.
            task.ssidCrc = (int) checksum1.getValue() & 0xFFFFFFFF;


            byte[] passwordBytes = this.password.getBytes();
            // With a key, the password is zero-filled up to the next multiple of 16. For example,
            // 10 bytes become 16, 20 become 32, and 16 stay 16.
            if (this.key.length() != 0) {
                if (0 == passwordBytes.length % 16) {
                    task.payloadLength = passwordBytes.length;
                } else {
                    task.payloadLength = (16 - passwordBytes.length % 16) + passwordBytes.length;
                }
                byte[] plainpassword = new byte[task.payloadLength];
                for (int i = 0; i < passwordBytes.length; i++) {
                    plainpassword[i] = passwordBytes[i];
                }
                // PKCS7 padding appends one more whole block, so payload is 16 bytes longer than
                // payloadLength. sendPayloadPair indexes only up to payloadLength.
                task.payload = encrypt(this.key, plainpassword, task.ssid);
            } else {
                task.payload = passwordBytes;
                task.payloadLength = passwordBytes.length;
            }

            task.bssidChars = new char[6];
            task.magicChars = new char[6];
            // getBSSID gives colon-separated hex octets, so the loop below expects six parts.
            String[] s = this.wifiInfo.getBSSID().split(":");

            //send Magic Bytes
            task.magicChars[0] = 'E';// E
            task.magicChars[1] = 'Z';// Z
            task.magicChars[2] = 'P';// P
            task.magicChars[3] = 'R';// R
            task.magicChars[4] = '2';// 2
            task.magicChars[5] = '2';// 2

            for (int i = 0; i < 6; i++) {
                task.bssidChars[i] = (char) Integer.parseInt(s[i], 16);
            }

            // state and index must start at zero so each run opens with the magic pairs. execute
            // runs transmitLoop in the background and ignores its string argument.
            task.reset();
            task.execute("");
        } catch (Error e) {
            Log.e("MRVL", e.toString());
        }
    }

    /**
     * Derives a 256-bit AES key (16 * 16 bits) from key with PBKDF2-HMAC-SHA1, using the bytes of
     * iteratecount as the salt and 4096 iterations. It then encrypts in CBC mode with the IV below
     * and PKCS7 padding. Any of the caught exceptions is printed and null is returned.
     */
    private static byte[] encrypt(String key, byte[] plaintext, String iteratecount) {

        byte[] ivParam = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        IvParameterSpec param = new IvParameterSpec(ivParam);
        byte[] result = null;
        /* Derive the key, given password and salt. */
        try {
            byte[] iteratecount1 = iteratecount.getBytes();
            Log.d("MRVL", "key salt itercount " + "***" + " " + iteratecount + " " + "4096");
            PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), iteratecount1, 4096, 16 * 16);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            SecretKey tmp = factory.generateSecret(keySpec);
            byte[] askey = tmp.getEncoded();
            SecretKeySpec aeskey = new SecretKeySpec(askey, "AES");
            /* Perform the encryption */
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aeskey, param);
            result = cipher.doFinal(plaintext);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * State machine for the transmitter. State 0 sends magic pairs, state 1 the SSID fields and
     * state 2 the payload fields. state and index persist between advanceState calls, and each
     * call sends zero, one or two packets.
     */
    private class xmitterTask extends AsyncTask<String, Void, String> {
        private int state;
        private int index;
        char[] bssidChars;
        char[] magicChars;
        String ssid;
        int ssidLength;
        int ssidCrc;
        int passwordCrc;
        byte[] payload;
        /**
         * Number of payload bytes sent; in the encrypted case this is the zero-filled plaintext
         * length.
         */
        int payloadLength;

        @Override
        protected String doInBackground(String... message) {
            return transmitLoop(message);
        }

        @Override
        protected void onPostExecute(String result) {
            logResult(result);
        }

        @Override
        protected void onProgressUpdate(Void... unused) {
            logProgress(unused);
        }

        public void reset() {
            this.state = 0;
            this.index = 0;
        }

        /**
         * The data travels only in the destination 239.(protocol & 0x7F).low.high, since the body
         * is always the single byte of "a". For example, protocol 0x41, low 0x12 and high 0x34
         * give 239.65.18.52. Each packet opens a socket on local port 1234, sends to port 5500 and
         * closes it, and send failures are only logged.
         */
        private void sendMulticast(int protocol, int low_octet, int high_octet) {
            byte[] data = "a".getBytes();
            protocol = protocol & 0x7F;
            InetAddress multicastaddress;
            try {
                Log.d("MRVL", "239." + protocol + "." + low_octet + "." + high_octet);

                multicastaddress = InetAddress.getByName("239." + protocol + "." + low_octet + "." + high_octet);
                // this is the code which does the real communicating
                MulticastSocket ms = new MulticastSocket(1234);
                DatagramPacket dp = new DatagramPacket(data, data.length, multicastaddress, 5500);
                ms.send(dp);
                ms.close();
            } catch (UnknownHostException e) {
                Log.e("MRVL", "Exiting 5");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        private void sendMagicPair(int index) {
            sendMulticast(0x78 | index, magicChars[index * 2 + 1], magicChars[index * 2]);
        }

        /**
         * The 0x40 bit marks SSID fields apart from payload fields. Field 0 repeats ssidLength in
         * both octets, and field f from 3 up carries SSID bytes 2(f-3)+1 and 2(f-3). When filledin
         * is not 2, the low octet is zero, so a trailing odd byte is sent without reading past the
         * end.
         */
        private void sendFieldPair(int field, int filledin) {

            if (field == 0) {        // length pair
                sendMulticast(0x40, ssidLength, ssidLength);
            } else if ((field == 1) || (field == 2)) {    //crc pairs
                sendMulticast(0x40 | field,
                        0xFF & (ssidCrc >> ((((field - 1) * 2) + 1) * 8)),
                        0xFF & (ssidCrc >> ((field - 1) * 2 * 8)));
            } else {
                sendMulticast((0x40 | field),
                        filledin == 2 ? 0xFF & (ssid.getBytes()[(field - 3) * 2 + 1]) : 0,
                        0xFF & (ssid.getBytes()[(field - 3) * 2]));
            }
        }


        /**
         * Same layout as sendFieldPair, but the protocol octet is just the field number, with
         * password CRC and payload bytes in place of SSID data.
         */
        private void sendPayloadPair(int field, int filledin) {
            if (field == 0) {        // length pair
                sendMulticast((0x00 | field),
                        payloadLength, payloadLength);
            } else if ((field == 1) || (field == 2)) {    //crc pairs
                sendMulticast((0x00 | field),
                        0xFF & (passwordCrc >> ((((field - 1) * 2) + 1) * 8)),
                        0xFF & (passwordCrc >> ((field - 1) * 2 * 8)));
            } else {
                sendMulticast((0x00 | field),
                        filledin == 2 ? 0xFF & (payload[(field - 3) * 2 + 1]) : 0,
                        0xFF & (payload[(field - 3) * 2]));
            }
        }

        private void advanceState() {
            switch (this.state) {
                case 0:
                    // Reaching index 3 only switches state without sending, so this step costs one
                    // loop pass.
                    if (this.index == 3) {
                        this.state = 1;
                        this.index = 0;
                    } else {
                        sendMagicPair(this.index);
                        this.index += 1;
                    }
                    break;
                case 1:
                    sendFieldPair(this.index, 2);
                    this.index += 1;
                    // Even length, e.g. 6: fields 0 to 5 are sent, and the switch happens once
                    // index is 6, because (6-1)*2 equals 6+4.
                    if (0 == ssidLength % 2) {
                        if ((this.index - 1) * 2 == ssidLength + 4) {
                            this.state = 2;
                            this.index = 0;
                        }
                    } else {
                        // Odd length, e.g. 5: fields 0 to 4 go as full pairs. When index reaches
                        // 5, field 5 is sent with filledin 1, carrying only byte 4.
                        if (this.index * 2 == ssidLength + 5) {
                            sendFieldPair(this.index, 1);
                            this.state = 2;
                            this.index = 0;
                        }
                    }
                    break;
                case 2:
                    sendPayloadPair(this.index, 2);
                    this.index += 1;
                    // Same ending rule as state 1, applied to payloadLength. Returning to state 0
                    // starts the next cycle.
                    if (0 == (payloadLength % 2)) {
                        if ((this.index - 1) * 2 == payloadLength + 4) {
                            this.state = 0;
                            this.index = 0;
                        }
                    } else {
                        if (this.index * 2 == payloadLength + 5) {
                            sendPayloadPair(this.index, 1);
                            this.state = 0;
                            this.index = 0;
                        }
                    }
                    break;
                default:
                    Log.e("MRVL","I shouldn't be here");
            }
        }

        protected String transmitLoop(String[] message) {
            int i = 0;
            Logc.i("MarvellManager.startScan ssis:" + ssid + " pass:***");
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The lock is held for the whole loop and released only on the cancellation return
            // below.
            WifiManager.MulticastLock multicastLock = wifi.createMulticastLock("mcastlock");
            multicastLock.acquire();
            while (true) {
                // True once at the start of every cycle, so i counts cycles started. After 600
                // cycles the loop pauses for two seconds.
                if ((this.state == 0) && (this.index == 0)) {
                    i++;
                }
                if (i >= 600) {
                    Log.e("MRVL", "@@@@@@@@@finish one ture... "+i);
                    try {
                        Thread.sleep(2000); // extra delay between ends and starts of sending cycles
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i = 0;
                }
                // Cancellation is checked before every step, so stopScan takes effect within one
                // advanceState call, or as soon as the sleep is interrupted.
                if (true == isCancelled()) {
                    multicastLock.release();
                    return null;
                }
                advanceState();
            }
        }

        protected void logResult(String result) {
            Log.e("MRVL", "@@@@@@@@@@@@@@@onPostExecute... " + result);
        }

        @Override
        protected void onPreExecute() {
            Log.e("MRVL", "@@@@@@@@@@@@@@@onPreExecute... ");
        }

        protected void logProgress(Void... unused) {
            Log.e("MRVL", "@@@@@@@@@onProgressUpdate... " + unused);
        }
    }
}
