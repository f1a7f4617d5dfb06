/*
 * Sends a firmware file to the device in 128-byte blocks. Each block is wrapped in an UpdataFrame
 * with its 1-based number and the count still to come, split into SEND items of at most 20 bytes,
 * and followed by a FEEDBACK item holding three fixed bytes. Only one block's items are queued at
 * a time: the constructor queues the first block, and each onFeedback queues the next until
 * sendNum reaches totleNum. The last frame carries a CRC16 over every byte sent, which ostream
 * collects. Progress goes out through onSuccess as a percentage, with 100 only when the transfer
 * completes.
 */
package com.calsalio.ble;

import com.calsalio.common.callback.ICallback;

import android.util.Log;

import com.calsalio.ble.util.FirmwareUpdata;
import com.calsalio.ble.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HetUpgradeFirmwareCmd extends BaseCmd {
	InputStream in;
	byte[] buffer;
	ByteArrayOutputStream ostream;
	long fileSize;
	short sendNum;
	short totleNum;

	final static byte SEND_UPGRADE_FIRMWARE_SUCCESS = (byte)0xA1;
	byte[] feedbackBytes = new byte[]{(byte)0xF2, 0x01, SEND_UPGRADE_FIRMWARE_SUCCESS};


	public HetUpgradeFirmwareCmd(HetBleDevice dev, File file, ICallback<byte[]> callback) throws Exception{
		super(dev,callback);
		this.sendSleepGap = 200;
		buffer = new byte[128];
		in = new FileInputStream(file);
		// The stream's available() count is used as the file size.
		fileSize = in.available();
		sendNum = 0;
		// totleNum is the size divided by 128, rounded up. For example, 1000 bytes gives 8 blocks:
		// 7 full blocks and one of 104 bytes.
		long temp = fileSize%buffer.length==0?fileSize/buffer.length:fileSize/buffer.length+1;
		totleNum = (short)temp;
		ostream = new ByteArrayOutputStream();
		List<DataItem> items = null;
		items = generateDataItems();
		if(items!=null) {
			// Items are pushed in reverse order, so the block's first chunk ends up on top of the
			// queue.
			for (int i = 0; i < items.size(); i++) {
				DataItem item = items.get(items.size() - 1 - i);
				cmds.push(item);
			}
		}
	}

	@Override
	protected boolean onSend(byte[] bytes) {
		boolean codereturn = true;
		// Integer percentage of blocks read so far, for example 3 of 8 gives 37. It is capped at
		// 99 so that 100 is reported only from onFeedback on completion.
		int p= sendNum * 100/ totleNum;
		if(p<=99)
			onSuccess(null, p);
		else
			onSuccess(null, 99);
		if(!cmds.isEmpty()) {
			if(cmds.peek().type==DataItemType.SEND)
				dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
		}else{
			Log.e("BaseCmd","onSend false");
			codereturn =false;

		}
		return codereturn;
	}

	@Override
	protected boolean onFeedback(byte[] sends, byte[] feedbacks) {
		boolean codereturn = true;
		cmds.pop();
		// sendNum counts blocks read, not blocks confirmed, so equality here means the feedback
		// for the last block has arrived.
		if(sendNum == totleNum){
			isComplte=true;
			onSuccess(null, 100);
		}else{
			List<DataItem> items = null;
			try {
				items = generateDataItems();
				if(items!=null) {
					for (int i = 0; i < items.size(); i++) {
						DataItem item = items.get(items.size() - 1 - i);//生成器 yield
						cmds.push(item);
					}
				}
				//TODO 判断消息发送是否成功
				dev.getHandler().sendEmptyMessageDelayed(11, sendSleepGap);
			} catch (Exception e) {
				e.printStackTrace();
				codereturn = false;
			}

		}
		return codereturn;
	}

	@Override
	protected boolean onRecieve(byte[] datas, int head) {
		// This command never uses reply data: onRecieve always returns false.
		boolean codereturn = false;
		return codereturn;
	}

	@Override
	protected void freeResource() {
		super.freeResource();
		try {
			ostream.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private List<DataItem> generateDataItems() throws Exception{
	    try {
			int len = in.read(buffer);
			if(len==-1) return null;
			// Every block is also copied into ostream so the final CRC covers the whole file.
			ostream.write(buffer, 0, len);
			sendNum++;
			byte[] temp = new byte[len];
			System.arraycopy(buffer, 0, temp, 0, len);
			byte[] crc =null;
			// The CRC is worked out only for the last block; earlier frames get a null crc.
			if(totleNum==sendNum){
				byte[] data = ostream.toByteArray();
				crc = Tools.shortToByte(Tools.encryptCRC16(data, data.length));
			}
			// The second field counts the blocks still to send, so it is 0 in the last frame.
			FirmwareUpdata.UpdataFrame frame = new FirmwareUpdata.UpdataFrame(sendNum, (short)(totleNum-sendNum), temp, crc);

			List<DataItem> list = HetPubCmd.splitTo20ByteArray(frame.toBytes());

			DataItem item = new DataItem();
			item.data = feedbackBytes;
			item.type = DataItemType.FEEDBACK;
			list.add(item);
			
			return list;
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	    return null;
	}

}
