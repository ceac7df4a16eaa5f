/*
 * Carries a single eight-byte sequence number as its whole body under type code 9, read from and
 * written to offset 0 through ByteUtil.
 */
package sdk.network.protocol;

import sdk.protocol.message.TextMessage;
import sdk.transport.ByteUtil;

public class SequencePacket extends TextMessage {
    public long sequence;
    public SequencePacket() {
        this.encoding = 9;
    }

    @Override
    public void setPayload(byte[] payload) {
        sequence = ByteUtil.readLong(payload,0);
    }

    @Override
    public byte[] getPayload() {
        byte[] playload = new byte[8];
        ByteUtil.writeLong(sequence,playload,0);
        return playload;
    }
}
