/*
 * Packs request maps into encrypted JSON packets and turns received packets back into JSON. packag
 * encrypts with the user key plus a fresh 4-character random suffix and writes that suffix into
 * bytes 3-6 of an 8-byte header. parser reads those same four bytes back to rebuild the decryption
 * key. Both methods are class-synchronized and share one Dec_Enc instance.
 */
package com.solrinor.network;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.Headers;
import com.solrinor.utils.RandomNum;

import java.util.Map;

import org.json.JSONObject;

/** 网络传输数据的打包解包 **/
public class CommunicatParser {
    private static String TAG = CommunicatParser.class.getSimpleName();

    /**
     * Shared by both methods; their synchronized modifiers keep its use to one call at a time.
     */
    private static Dec_Enc des_dnc = new Dec_Enc();

    public static synchronized JSONObject parser(byte data[], int offset,
                                                 int len) {
        JSONObject cmd = null;
        try {
            // 1.提取data中的随机数
            byte[] byteKey = new byte[4];
            // Bytes 3-6 hold the random suffix that packag wrote, so data must be at least 7 bytes
            // long.
            System.arraycopy(data, 3, byteKey, 0, 4);

            // 2.获取用户的key值
            String userKey = UserInfoBean.getInstance().getKey();

            // 3.解密
            String strKey = new String(byteKey);

            try {
                // Only data[offset, offset+len) is decoded. A decode or JSON failure is printed
                // here and leaves cmd null.
                String json_body = des_dnc.Decode(new String(data, offset, len)
                        .trim(), new String(userKey + strKey));
                cmd = new JSONObject(json_body);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "parser jsonObject=" + cmd.toString());

        } catch (Exception e) {
            Log.e(TAG, e);
            e.printStackTrace();
        }
        // Returns null when decoding fails.
        return cmd;
    }

    /**
     * 数据打包，用于发送请求到服务端
     */
    public static synchronized byte[] packag(Map<String, String> cmd) {
        byte[] result = null;
        try {
            String userKey = UserInfoBean.getInstance().getKey();
            // Appended to the user key to form this packet's key, and sent unencrypted in the
            // header.
            String randomKey = RandomNum.genRandomNum(4);

            JSONObject jsonObject = new JSONObject(cmd);

            String json = des_dnc.Encode(jsonObject.toString(),
                    (userKey + randomKey)).trim();

            // 获取json内容长度
            int datalen = json.getBytes().length;

            // The header is 8 bytes: format byte, 2-byte length, 4-byte suffix, and byte 7 left
            // zero; for example, a 40-byte body gives a 48-byte packet.
            result = new byte[8 + datalen];

            //第0byte:消息格式，'2'为json格式消息
            result[0] = 50;

            //1-2byte:json内容长度
            Headers.shortToBytes(result, datalen, 1);

            //3-6byte:包的加密key
            System.arraycopy(randomKey.getBytes(), 0, result, 3, randomKey.getBytes().length);

            // The body starts at offset 8, and its byte count is the length stored in bytes 1-2.
            System.arraycopy(json.getBytes(), 0, result, 8, datalen);

            Log.i(TAG, "packag json=" + json + ",jsonLen=" + datalen);
        } catch (Exception e) {
            Log.e(TAG, e);
            e.printStackTrace();
            // Any failure returns null rather than a partly filled packet.
            return null;
        }
        return result;
    }
}
