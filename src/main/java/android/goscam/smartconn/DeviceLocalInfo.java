/*
 * Holds one 1088-byte device discovery packet as fixed-width byte fields and converts it to and
 * from a ByteBuffer. The ByteBuffer constructor and toByteBuffer use the same field order: a
 * byte-swapped 4-byte command followed by nine byte arrays. String fields are read up to the first
 * zero byte and written truncated or zero-padded to their field width.
 */
package android.goscam.smartconn;

import java.nio.ByteBuffer;

public class DeviceLocalInfo implements Cloneable{
	private byte[] szPacketFlag = new byte[24];
	private byte[] szDeviceName = new byte[20];
	private byte[] reserved28 = new byte[28];
	private byte[] szDeviceIP = new byte[16];
	private byte[] reserved156 = new byte[156];
	private byte[] szCameraVer = new byte[8];
	private byte[] reserved32 = new byte[32];
	private byte[] szCamSerial = new byte[64];
	private byte[] reserved736 = new byte[736];
	private int nCmd;
	
	public DeviceLocalInfo()
	{
		
	}
	public DeviceLocalInfo(ByteBuffer byteBuf)
	{
		// The command is read first and byte-swapped. The buffer needs at least 1088 bytes
		// remaining, otherwise a get throws BufferUnderflowException, and each get moves the
		// position to the next field.
		nCmd = ntohi(byteBuf.getInt());
		byteBuf.get(szPacketFlag,0,szPacketFlag.length);
		byteBuf.get(szDeviceName,0,szDeviceName.length);
		byteBuf.get(reserved28,0,reserved28.length);
		byteBuf.get(szDeviceIP,0,szDeviceIP.length);
		byteBuf.get(reserved156,0,reserved156.length);
		byteBuf.get(szCameraVer,0,szCameraVer.length);
		byteBuf.get(reserved32,0,reserved32.length);
		byteBuf.get(szCamSerial,0,szCamSerial.length);
		byteBuf.get(reserved736,0,reserved736.length);
	}
	
	public ByteBuffer toByteBuffer()
	{
		// 4 + 24 + 20 + 28 + 16 + 156 + 8 + 32 + 64 + 736 = 1088, so the puts below fill the
		// buffer exactly.
		ByteBuffer retBuf = ByteBuffer.allocate(1088);
		retBuf.putInt(htoni(nCmd));
		retBuf.put(szPacketFlag, 0, szPacketFlag.length);
		retBuf.put(szDeviceName, 0, szDeviceName.length);
		retBuf.put(reserved28, 0, reserved28.length);
		retBuf.put(szDeviceIP, 0, szDeviceIP.length);
		retBuf.put(reserved156, 0, reserved156.length);
		retBuf.put(szCameraVer, 0, szCameraVer.length);
		retBuf.put(reserved32, 0, reserved32.length);
		retBuf.put(szCamSerial, 0, szCamSerial.length);
		retBuf.put(reserved736, 0, reserved736.length);
		// Flipping sets position 0 and limit 1088, so the caller sends or compares the whole
		// packet.
		retBuf.flip();
		return retBuf;
    } 
	
	protected static final String byteToString(byte[] src)
	{
		int len = 0;
		// Stops at the first zero byte or at the array end, so a field whose first byte is zero
		// gives an empty string; decoding uses the platform default charset.
		for(;len < src.length&&src[len] != 0;++len);
		return new String(src,0,len);
	}
	
	protected static final byte[] StringToByte(String str, int length) {
		byte[] retByte = new byte[length];
		byte[] strByte = str.getBytes();
		// Bytes past length are dropped and unused tail bytes stay zero; a string that fills the
		// field leaves no zero terminator.
		for (int i = 0; i < strByte.length && i < length; ++i)
			retByte[i] = strByte[i];
		return retByte;
	}
	
	public String getDeviceIP()
	{
		return DeviceLocalInfo.byteToString(szDeviceIP);
	}
	
	public String getCamSerial()
	{
		return DeviceLocalInfo.byteToString(szCamSerial);
	}
	
	public void setPacketFlag(String strValue)
	{
		szPacketFlag = DeviceLocalInfo.StringToByte(strValue, szPacketFlag.length);
	}
	
	public int getCmd()
	{
		return nCmd;
	}
	
	public void setCmd(int value)
	{
		nCmd = value;
	}
	
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj instanceof DeviceLocalInfo)
		{
			DeviceLocalInfo o = (DeviceLocalInfo)obj;
			if(this == o)
			{
				ret = true;
			}
			else
			{
				setCmd(nCmd);
				o.setCmd(nCmd);
				// ByteBuffer.equals compares the remaining bytes of both flipped buffers, so every
				// byte of the two packets is compared.
				ByteBuffer buffer = o.toByteBuffer();
				if(buffer.equals(this.toByteBuffer()))
				{
					ret = true;
				}
			}
				
		}
	
		return ret;
		
	}
	
	public Object clone() {
		DeviceLocalInfo o = null;
		try {
			o = (DeviceLocalInfo) super.clone();
			// Each array is cloned so the copy shares no field storage with this object.
			o.szPacketFlag = (byte[]) szPacketFlag.clone();
			o.szDeviceName = (byte[]) szDeviceName.clone();
			o.reserved28 = (byte[]) reserved28.clone();
			o.szDeviceIP = (byte[]) szDeviceIP.clone();
			o.reserved156 = (byte[]) reserved156.clone();
			o.szCameraVer = (byte[]) szCameraVer.clone();
			o.reserved32 = (byte[]) reserved32.clone();
			o.szCamSerial = (byte[]) szCamSerial.clone();
			o.reserved736 = (byte[]) reserved736.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	public static final long htonl(long num){
		return ((num>>56) & 0xff) | (num<<56) & 0xffL | 
				(num >> 40) & 0xff | (num<<40) & 0xffL |
				(num >> 24) & 0xff | (num<<24) & 0xffL |
				(num >> 8) & 0xff | (num<<8) & 0xffL;
	}
	public static final long nthol(long num){
		return DeviceLocalInfo.htonl(num);
	}
	public static final int htoni(int num){
		// Swaps the four bytes, for example 102 = 0x00000066 becomes 0x66000000; ByteBuffer writes
		// big-endian, so putInt of the swapped value puts the bytes on the wire low byte first,
		// and the same swap undoes itself on read.
		return (num>>24) & 0xff | (num<<24) & 0xff000000 |
				(num >> 8) & 0xff00 | (num<<8) & 0x00ff0000;
	}
	public static final int ntohi(int num){
		return DeviceLocalInfo.htoni(num);
	}
	public static final short htons(short num){
		return (short) ((num>>8)&0xff | ((num <<8)&0xff00));
	}
	public static final short ntohs(short num){
		return DeviceLocalInfo.htons(num);
	}
	
}
