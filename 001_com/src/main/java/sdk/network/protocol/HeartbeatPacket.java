/*
 * A keep-alive packet with type code 0 and no body: decoding ignores its input and encoding
 * returns null.
 */
package sdk.network.protocol;

import sdk.protocol.message.TextMessage;

public class HeartbeatPacket extends TextMessage {
    public HeartbeatPacket() {
        this.encoding = 0;
    }

    @Override
    public void setPayload(byte[] payload) {
    }

    @Override
    public byte[] getPayload() {
        return null;
    }


}
