/*
 * Serializes a client id, user name and password into a login packet body. Null fields are turned
 * into empty strings, so encoding never meets a null. Decoding does nothing, so instances are only
 * ever sent.
 */
package sdk.network.protocol;

import sdk.protocol.message.TextMessage;
import sdk.transport.ByteUtil;

public class AuthPacket  extends TextMessage{
    String userName;
    String clientId;
    String password;
    public AuthPacket(String userName, String clientId, String password) {
        this.encoding = 6;
        this.charsetCode = 52;
        this.userName = userName==null?"":userName;
        this.clientId = clientId==null?"":clientId;
        this.password = password==null?"":password;
    }

    @Override
    public void setPayload(byte[] payload) {}

    /**
     * The body holds client id, then user name, then password, each as its length byte followed by
     * its bytes in the platform default charset. For example, clientId "ab" with empty name and
     * password gives 5 bytes: 2, 'a', 'b', 0, 0.
     */
    @Override
    public byte[] getPayload() {
        byte[] clientBuf = clientId.getBytes();
        byte[] nameBuf = userName.getBytes();
        byte[] passBuf = password.getBytes();

        // each field is prefixed with a one-byte length
        byte[] msgBuf = new byte[3+clientBuf.length +
                nameBuf.length +
                passBuf.length];
        int sp = 0;
        sp += ByteUtil.writeByte(clientBuf.length, msgBuf, sp);
        System.arraycopy(clientBuf,0,msgBuf,sp,clientBuf.length);
        sp += clientBuf.length;

        sp += ByteUtil.writeByte(nameBuf.length, msgBuf, sp);
        System.arraycopy(nameBuf,0,msgBuf,sp,nameBuf.length);
        sp += nameBuf.length;

        sp += ByteUtil.writeByte(passBuf.length, msgBuf, sp);
        System.arraycopy(passBuf,0,msgBuf,sp,passBuf.length);
        sp += passBuf.length;
        return msgBuf;
    }
}
