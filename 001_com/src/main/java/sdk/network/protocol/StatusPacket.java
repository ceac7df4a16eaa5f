/*
 * Holds an id, a one-byte status and a 24-bit code in a twelve-byte body. The id fills bytes 0-7,
 * and the status and code share the int starting at byte 8.
 */
package sdk.network.protocol;

import sdk.protocol.message.TextMessage;
import sdk.transport.ByteUtil;

public class StatusPacket extends TextMessage {
    public long id;
    public int code;
    public byte status;

    public StatusPacket() {
        encoding = 4;
        charsetCode = 52;
    }

    /**
     * code keeps only the lower three bytes of the int at offset 8, dropping the byte that also
     * holds status.
     */
    @Override
    public void setPayload(byte[] payload) {
        id = ByteUtil.readLong(payload,0);
        status = payload[8];
        code = ByteUtil.readInt(payload,8)&0x00FFFFFF;
    }

    @Override
    public byte[] getPayload() {
        byte[] playload = new byte[12];
        int sp = ByteUtil.writeLong(id,playload,0);
        // status in the high byte, code in the lower three bytes
        sp += ByteUtil.writeInt(((status&0xFF)<<24)|code,playload,sp);
        return playload;
    }
}
