/*
 * Frames and unframes the encrypted JSON control datagrams exchanged over UDP. packag serializes a
 * string map to JSON and encrypts it with a key made of the user key followed by four random
 * characters. It then builds a 16-byte header holding the command byte at index 0, the encrypted
 * length from index 1, and those four characters at bytes 12 to 15, followed by the body. parser
 * reads the four characters back from the same position, rebuilds the key and decrypts everything
 * from the given offset to the end of the array into a JSONObject.
 */
package com.solrinor.network.udt;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.Headers;
import com.solrinor.utils.RandomNum;

import java.util.Map;

import org.json.JSONObject;

public class UDPParser {
    private static String TAG=UDPParser.class.getSimpleName();
    private static Dec_Enc des_dnc=new Dec_Enc();
    public static JSONObject parser(byte[] data,int offset){
        JSONObject jsonObject=null;
        try {
            byte[] byteKey=new byte[4];
            // Bytes 12 to 15 carry the per-packet key suffix that packag writes at the same
            // position.
            System.arraycopy(data,12,byteKey,0,4);
            String key0=UserInfoBean.getInstance().getKey();
            String key1=new String(byteKey);
            Log.i(TAG,"key0="+key0+",key1=="+key1+",hex key1=="+ Headers.printBuffer(byteKey,0,4));
            // The body is taken from offset to the array end, so callers pass an array cut to the
            // received length; any failure here or in JSON parsing makes the method return null.
            String body=des_dnc.Decode(new String(data,offset,data.length-offset),key0+ key1);
            Log.i(TAG,"body="+body);
            jsonObject=new JSONObject(body);
            Log.i(TAG,"parser jsonObject="+jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    public static byte[] packag(Map<String,String> body,int flag){
        byte[] buf=null;
        try {
            String key0 = UserInfoBean.getInstance().getKey();
            String key1=RandomNum.genRandomNum(4);
            Log.i(TAG, "key0=" + key0 + ",key1=" + key1);
            String json = des_dnc.Encode(new JSONObject(body).toString(), key0 + key1).trim();
            int jsonLen=json.getBytes().length;
            // The header is 16 bytes, so a 100-byte encrypted body gives a 116-byte buffer; header
            // bytes not written below stay zero.
            buf = new byte[jsonLen + 16];

            buf[0] = (byte) (flag & 0xff);//指令
            Headers.shortToBytes(buf, jsonLen, 1);
            System.arraycopy(key1.getBytes(), 0, buf, 12, key1.getBytes().length);
            System.arraycopy(json.getBytes(), 0, buf, 16, jsonLen);
            Log.i(TAG,"packag json="+json+",jsonLen="+jsonLen+",head Hex==="+ Headers.printBuffer(buf,0,16));
        }catch (Exception e){
            e.printStackTrace();
        }
        return buf;
    }
}
