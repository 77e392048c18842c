/*
 * Checks MsgMgr in both directions. A frame from the engine must reach the method registered by
 * name for its id, with its fields parsed. A message sent to the engine must come out of
 * DataLayer.takeSentFrames as a frame of total length, id, then body. drainFrames empties the
 * sent-frame queue before each test, so frames left by earlier tests don't count.
 */
package com.syvitia.bzbee.magiccarddeluxe.msgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvitia.bzbee.magiccarddeluxe.DataLayer;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MsgMgrTest {
    public static class ActionHandler extends IMsgHandler {
        int received = -1;
        MsgLocAction action;

        /**
         * Reached through the name "onAction" given to registerMessage, not by overriding.
         */
        public void onAction(int msgId, RawDataInputStream reader) {
            received = msgId;
            // MsgLocAction reads from the reader's position, so MsgMgr has to have consumed the
            // header first.
            action = new MsgLocAction(reader);
        }
    }

    @Before
    public void drainFrames() {
        DataLayer.takeSentFrames();
    }

    @Test
    public void engineFrameReachesRegisteredMethodWithItsFields() {
        ActionHandler handler = new ActionHandler();
        assertTrue(MsgMgr.getInstance().registerMessage(MsgIds.MSG_LOC_ACTION, handler, "onAction"));

        // the frame as C++ sends it: length, id, then short, long, long, string
        RawDataOutputStream payload = new RawDataOutputStream();
        payload.writeShort((short) MsgLocAction.ACTION_UPLOAD_DUMP);
        payload.writeLong(0x0123456789ABCDEFL);
        // As the assertions show, this second long lands in m_data3 and the string after it in
        // m_data2.
        payload.writeLong(-2L);
        payload.writeString("dump-7");
        byte[] body = payload.getBytes();
        RawDataOutputStream frame = new RawDataOutputStream();
        // The length counts the whole frame: the body plus the two 2-byte header shorts, hence +
        // 4.
        frame.writeShort((short) (body.length + 4));
        frame.writeShort((short) MsgIds.MSG_LOC_ACTION);
        frame.writeBytes(body);

        MsgMgr.sendDataToJava(frame.getBytes());
        // Delivery is posted to the main looper; idle runs it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MsgIds.MSG_LOC_ACTION, handler.received);
        assertEquals(MsgLocAction.ACTION_UPLOAD_DUMP, handler.action.m_usAction);
        assertEquals(0x0123456789ABCDEFL, handler.action.m_data1);
        assertEquals(-2L, handler.action.m_data3);
        assertEquals("dump-7", handler.action.m_data2);
        // recvMessage returns false for an id with no registered handler.
        assertFalse("no handler for the id", MsgMgr.getInstance().recvMessage(4242, new RawDataInputStream(new byte[0])));
    }

    @Test
    public void messageSentBackComesOutAsTheFrameTheEngineReads() {
        MsgMgr.getInstance().sendMessage(new MsgLocCheckPackageInstalledResponse("com.example.app", true));

        List<byte[]> frames = DataLayer.takeSentFrames();
        assertEquals(1, frames.size());
        byte[] frame = frames.get(0);
        RawDataInputStream reader = new RawDataInputStream(frame);
        // The length short equals the full frame length, header included.
        assertEquals(frame.length, reader.readShort());
        assertEquals(MsgIds.MSG_LOC_CHECK_PACKAGE_INSTALLED_RESPONSE, reader.readShort());
        assertEquals("com.example.app", reader.readString());
        assertTrue(reader.readBoolean());
    }

    @Test
    public void messageWithoutBodyIsSentAsHeaderOnly() {
        // sent when no mail app exists: it used to stop sendMessage on a null payload
        MsgMgr.getInstance().sendMessage(new MsgNotEmailTool());

        List<byte[]> frames = DataLayer.takeSentFrames();
        assertEquals(1, frames.size());
        // Header only, little-endian: length 4 gives {4, 0}, and id 10039 = 0x2737 gives 0x37 then
        // 0x27.
        assertArrayEquals(new byte[] {4, 0, (byte) (10039 & 0xff), (byte) (10039 >> 8)}, frames.get(0));
    }
}
