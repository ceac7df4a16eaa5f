/*
 * Uses the same body layout as the publish packet, under type code 26: message id, flag byte with
 * qos and charset, timestamp, and a length-prefixed topic, then payload and extra blocks sized
 * with variable-length counts. Unlike the publish packet, the constructor leaves charsetCode alone
 * and getPayload never marks large bodies. A topic that fails to decode becomes an empty string.
 */
package sdk.network.protocol;

import sdk.protocol.message.TextMessage;
import sdk.transport.ByteUtil;

public class ReplyPacket extends TextMessage {
    public int messageId;
    public int qos;
    public String topic;
    public Object payload;
    public long timestamp;
    public Object extra;
    public String charsetName = "UTF-8";

    public ReplyPacket() {
        this.encoding = 26;
    }

    /**
     * True only when qos is exactly 0x80. Because qos keeps just the top two bits, 0xC0 (raw
     * bytes) does not count.
     */
    public final boolean isRetained() {
        return this.qos == 0x80;
    }

    /**
     * Text payloads are decoded with the charset named by the flag byte, while qos 0xC0 copies the
     * payload as raw bytes. The array must hold every byte its size fields announce, otherwise
     * indexing throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void setPayload(byte[] payload) {
        messageId = ByteUtil.readShort(payload, 0);
        qos = payload[2] & 0xC0;
        charsetName = encodingName(payload[2]);
        timestamp=ByteUtil.readLong(payload,3);
        int topicLen = payload[11] & 0xFF;
        try {
            this.topic = new String(payload, 12, topicLen, charsetName);
        } catch (Exception e) {
            this.topic = "";
        }
        int sp = topicLen + 12;
        // length is stored 7 bits per byte, high bit set while more bytes follow
        int msgLen = 0;
        // Each byte adds seven bits, high group first. For example, bytes 0x82 0x01 give (2 << 7)
        // | 1 = 257, and a single 0x00 means no payload.
        do {
            msgLen = (msgLen | (payload[sp] & 0x7F));
            if ((payload[sp] & 0x80) == 0x0) break;
            msgLen <<= 7;
            sp++;
        } while (true);
        sp++;
        if(msgLen > 0) {
            if (qos == 0xC0) {
                this.payload = new byte[msgLen];
                System.arraycopy(payload, sp, this.payload, 0, msgLen);
            } else {
                try {
                    this.payload = new String(payload, sp, msgLen, charsetName);
                } catch (Exception e) {
                }
            }
        }
        sp += msgLen;
        int exLen = 0;
        // The extra block uses the same size encoding and is always kept as raw bytes, whatever
        // qos says.
        do {
            exLen = (exLen | (payload[sp] & 0x7F));
            if ((payload[sp] & 0x80) == 0x0) break;
            exLen <<= 7;
            sp++;
        } while (true);
        sp++;
        if(exLen > 0){
            this.extra = new byte[exLen];
            System.arraycopy(payload, sp, this.extra, 0, exLen);
        }
    }

    /**
     * Returns null if building the body throws. With qos 0xC0 the payload must be a byte array,
     * otherwise a String, and extra must be a byte array when set.
     */
    @Override
    public byte[] getPayload() {
        byte[] msg = null;
        try {
            byte[] topicBuf = topic.getBytes(charsetName);

            byte[] msgPayload = null;
            if (this.payload != null && !"".equals(this.payload)) {
                if (qos == 0xC0) {
                    msgPayload = (byte[]) this.payload;
                } else {
                    msgPayload = ((String) this.payload).getBytes(charsetName);
                }
            }
            byte[] extra = null;
            if (this.extra != null) {
                extra = (byte[]) this.extra;
            }
            int msgLen = msgPayload == null ? 0 : msgPayload.length;
            int exLen =0;
            if(extra != null){
                exLen = extra.length;
            }
            byte[] lenData = ByteUtil.encodeLength(msgLen);
            byte[] exData = ByteUtil.encodeLength(exLen);
            // The buffer is the exact sum of all parts, so each write below lands inside it and
            // the array has no trailing padding.
            msg = new byte[12 + topicBuf.length + lenData.length + msgLen + exData.length + exLen];
            int sp = ByteUtil.writeShort(messageId, msg, 0);
            sp += ByteUtil.writeByte(qos | encodingCode(charsetName), msg, sp);
            sp += ByteUtil.writeLong(timestamp, msg, sp);
            sp += ByteUtil.writeByte(topicBuf.length, msg, sp);
            sp += ByteUtil.writeBytes(topicBuf, 0, msg, sp, topicBuf.length);
            sp += ByteUtil.writeBytes(lenData, 0, msg, sp, lenData.length);
            if (msgLen > 0) {
                sp += ByteUtil.writeBytes(msgPayload, 0, msg, sp, msgLen);
            }
            sp += ByteUtil.writeBytes(exData, 0, msg, sp, exData.length);
            if (exLen > 0) {
                sp += ByteUtil.writeBytes(extra, 0, msg, sp, exLen);
            }
        }catch (Exception e){

        }

        return msg;
    }
}
