/*
 * Carries a login answer made of one flag byte and an optional length-prefixed text message.
 * setPayload decodes the flag byte and the message into the public fields, and getPayload rebuilds
 * the same layout from them. Because of this, charsetName must be set whenever hasMessage is true.
 */
package sdk.network.protocol;

import android.util.Log;

import sdk.protocol.message.TextMessage;
import sdk.transport.ByteUtil;

public class ConnAckPacket extends TextMessage {
    public boolean hasMessage;
    public boolean sessionPresent;
    public String message;
    public String charsetName;
    public ConnAckPacket(){
        this.encoding = 5;
    }
    /**
     * Bit 0x40 of the first byte sets sessionPresent and bit 0x80 sets hasMessage, and the same
     * byte picks the charset through encodingName. With a message, a two-byte length sits at
     * offset 1 and the text starts at offset 3. A decoding failure leaves message unchanged.
     */
    @Override
    public void setPayload(byte[] payload) {
        int sp = 0;
        byte info = payload[sp];
        Log.d("LoginResult","info:"+info);
        sessionPresent = (info&0x40)!=0;
        hasMessage = (info&0x80)!=0;
        if(hasMessage){
            charsetName = encodingName(info);
            sp += 1;
            int len = ByteUtil.readShort(payload, sp);
            sp += 2;
            try {
                this.message = new String(payload, sp, len, charsetName);
            } catch (Exception e) {
            }
            sp+=len;
        }
    }

    /**
     * If the message cannot be encoded, the flag byte still announces a message, but the length
     * field is written as zero and no text follows it.
     */
    @Override
    public byte[] getPayload() {
        byte info = sessionPresent?(byte)0x40:0x00;
        byte[] msgBuf = null;
        int len = 1;
        int msgLen=0;
        if(hasMessage){
            info = (byte) (info|0x80);
            try {
                msgBuf = message.getBytes(charsetName);
                msgLen = msgBuf.length;
                len+=(2+msgLen);
            } catch (Exception e) {
                len += 2;
            }
            info = (byte) (info|encodingCode(charsetName));
        }

        byte[] msg = new byte[len+8];// 8 extra bytes, left zero

        int sp=0;
        sp += ByteUtil.writeByte(info, msg, sp);
        if(hasMessage){
            sp += ByteUtil.writeShort(msgLen, msg, sp);
            if(msgBuf!=null){
                sp += ByteUtil.writeBytes(msgBuf, 0, msg, sp, msgLen);
            }
        }
        return msg;
    }
}
