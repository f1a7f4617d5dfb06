/*
 * Drives the XML-based protocol coder by hand. It loads protocol XML from decodeTest.xmlPath and
 * decodes a fixed hex packet with the first-layer decoder into a map. It then decodes that map
 * with the second-layer decoder and prints the result as a map and as Gson JSON. It sets several
 * fields and encodes back through the second-layer and then the first-layer encoder. All four
 * coders share one ProtocolFileLoadManager, so the XML must be loaded before the first decode. A
 * last, separate block creates a HashMap by reflection and reads back a stored value.
 */
package pc.test.xmlprotocol;

import com.google.gson.Gson;
import com.calsalio.wifi.common.protocol.coder.decode.FirstLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.decode.SecondLayerProtocolDecoder;
import com.calsalio.wifi.common.protocol.coder.encode.FirstLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.encode.SecondLayerProtocolEncoder;
import com.calsalio.wifi.common.protocol.coder.parse.AnalyzeProtocalXmlImpl;
import com.calsalio.wifi.common.protocol.coder.parse.ProtocolFileLoadManager;
import com.calsalio.wifi.common.protocol.coder.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HashMapTest {

	public static void main(String[] args) {
		Gson gson = new Gson();
		try {
			
			System.out.println("========================================");
			String packetHexString = "f241000007accf235614bc0b030000166011182c010003010000000000000000000000010008bc68";
			System.out.println(packetHexString);
			byte[] data = StringUtil.hexStringToByteArray(packetHexString);
			
			FirstLayerProtocolDecoder decoder = new FirstLayerProtocolDecoder();
			ProtocolFileLoadManager parser = new ProtocolFileLoadManager();
			decoder.setProtocolXmlManager(parser);
			AnalyzeProtocalXmlImpl impl = new AnalyzeProtocalXmlImpl();
			parser.setParser(impl);
			String path = decodeTest.xmlPath;
			parser.load(path);
			
			System.out.println("解析第一层协议:");
			// The second-layer decoder takes this first-layer map as its input.
			Map<String, Object> firstLayerMap = (Map<String, Object>) decoder.decode(data);
			
			System.out.println(firstLayerMap.toString());
			
			SecondLayerProtocolDecoder decoder2 = new SecondLayerProtocolDecoder();
			
			decoder2.setProtocolXmlManager(parser);
			
			HashMap<String, Object> jsonMap = (HashMap<String, Object>) decoder2.decode(firstLayerMap);
			
			System.out.println("解析第二层协议:");
			Object sourceFlag = jsonMap.get("sourceFlag");
			// sourceFlag 必须为整数
			((Integer) sourceFlag).intValue();
			System.out.println(jsonMap.toString());
			String json = gson.toJson(jsonMap);
			System.out.println("json="+json);
			
			Set<String> sets = jsonMap.keySet();
			for(String key:sets){
				System.out.println(key + " "+ jsonMap.get(key));
			}
			
			SecondLayerProtocolEncoder encoder2 = new SecondLayerProtocolEncoder();
			encoder2.setProtocolXmlManager(parser);
			
			jsonMap.put("command", 32775);
			jsonMap.put("macAddress", "accf233c2a60");
			jsonMap.put("deviceSubType", 3);
			jsonMap.put("deviceType", 11);
			jsonMap.put("dataVersion", 1);
			
			
			byte[] secondLayerData = encoder2.encode(jsonMap);
			System.out.println("编码第二层协议：------------------");
			System.out.println(StringUtil.byteArrayToHexString(secondLayerData));
			System.out.println("编码第一层协议：------------------");
			FirstLayerProtocolEncoder encoder = new FirstLayerProtocolEncoder();
			encoder.setProtocolXmlManager(parser);
			
			// The first-layer encoder gets the second-layer bytes through the body key of the same
			// map.
			jsonMap.put("body", secondLayerData);
			System.out.println(StringUtil.byteArrayToHexString(encoder.encode(jsonMap)));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class cls = Class.forName("java.util.HashMap");
			Object obj  = cls.newInstance();
			Map<String,String> map = (Map<String, String>) obj;
			map.put("name", "jake");
			Map<String,String> map2 = (Map<String, String>) obj;
			System.out.println(map2.get("name"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes value big-endian, shifting by (len - i - 1) * 8 for index i. For len 4, 0x01020304
	 * gives 01 02 03 04.
	 */
	public static byte[] intToBytes(int value, int len) {
		byte [] b = new byte[len];
		for (int i = 0; i < 4; i++) {
			int offset = (b.length - i - 1) * 8;
			b[i] = (byte) ((value >>> offset) & 0xFF);
		}
		return b;
	}
}
