/*
 * Small helpers that split "key=value," style text into a head and a remainder, and convert
 * between bytes, hex text, little-endian ints and dotted IPv4 strings.
 */
package com.renrolor.util;

public class XlwString {
	/**
	 * The fields start as "", so callers can call equals on them without null checks.
	 */
	static public class StrRet
	{
	  String key;		 
	  String value;		 
	  String left ;	 
	  StrRet()
	  {
		 key = "";		 
		 value = "";		 
		 left = "";		 
	  }
	}
	
	/**
	 * Splits at the first sep, e.g. ("a:b:c", ":") gives key "a" and left "b:c"; without sep the
	 * key is the whole input and left is "". Only one character after the match is skipped, so sep
	 * is expected to be a single character.
	 */
	public static StrRet StrGetHeadAndCut( String main,String sep)
	{
		StrRet ret = new StrRet();
		int nPos = main.indexOf(sep);
		if( nPos < 0 )
		{
			ret.left = "";
			ret.key = main;
		}
		else
		{
			ret.key = main.substring(0,nPos);
			ret.left = main.substring(nPos+1);
		}
		return ret;
	}

	/**
	 * Cuts off the first lsep-terminated field, then splits it at ksep, e.g. ("k=v,rest", "=",
	 * ",") gives key "k", value "v", left "rest". Without lsep the whole input is the field and
	 * left stays ""; without ksep the key is the field and the value is "".
	 */
	public static StrRet StrGetKeyValueAndCut( String main,String ksep,String lsep)
	{
		StrRet ret = new StrRet();
		String left;
		String temp;
		int nPos = main.indexOf(lsep);
		if( nPos < 0 )
		{
			left = "";
			temp = main;
		}
		else
		{
			left = main.substring(nPos+1);
			temp = main.substring(0,nPos);
			ret.left = left;
		}
		
		nPos = temp.indexOf(ksep);
		if( nPos < 0 )
		{
			ret.key = temp;
			ret.value = "";
		}
		else
		{
			ret.value = temp.substring(nPos+1);
			ret.key = temp.substring(0,nPos);
		}
	  return ret;
	}

   public static String Bin2HexStr( byte[] aryBin,int index,int size )
   {
	  String str = "";
	  for( int i=0; i<size; i++ )
	  {
		 // The & 0xff stops negative bytes from sign-extending, so -1 becomes "ff".
		 str += String.format("%02x",aryBin[i+index] & 0xff);
	  }
	  return str;
   }
   
   /**
    * Reads each ASCII byte as one hex digit and packs them high nibble first: '3','f' gives 0x30 ^
    * 0x0f = 0x3f. A non-hex character makes Byte.decode throw NumberFormatException.
    */
   public static byte uniteBytes(byte src0, byte src1) 
   {
       String str = "0x" + new String(new byte[]{src0});
       byte b0 = Byte.decode(str).byteValue();
       b0 = (byte)(b0 << 4);
       str = "0x" + new String(new byte[]{src1});
       byte b1 = Byte.decode(str).byteValue();
       return (byte)(b0 ^ b1);
   }
   
   public static void HexString2Bytes( String strHex,byte[] aryBin,int index )
    {
        int nLen = strHex.length();
        int i;
        byte[] strBytes = strHex.getBytes();
        // Handles nLen/2 pairs, so an odd trailing character is ignored; aryBin needs room from
        // index onward.
        for (i = 0; i < nLen / 2; i++)
            aryBin[i+index] = uniteBytes(strBytes[i * 2], strBytes[i * 2 + 1]);
    }
   
   public static void String2Bytes( String str,byte[] aryBin,int index )
   {
        int nLen = str.length();
        int i;
        byte[] strBytes = str.getBytes();
        for (i = 0; i < nLen; i++)
        	aryBin[i+index] = strBytes[i];
   }

   /**
    * Writes little-endian: 0x12345678 becomes 78 56 34 12 at index through index+3.
    */
   public static void Int2Bytes( int n,byte[] aryBin,int index )
	{
		 aryBin[index] = (byte) (n & 0xFF);
		 aryBin[index+1] = (byte) ((n >> 8) & 0xFF);
		 aryBin[index+2] = (byte) ((n >> 16) & 0xFF);
		 aryBin[index+3] = (byte) (n >>> 24);
	}

   public static String int2Ip( int ip )
	{
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ (ip >>> 24);
	}
	
}
