/*
 * Starts the whole game in Robolectric the way a launch does and lets tests talk to it as the
 * engine would: the constructor writes the engine's values into DataLayer, clears what earlier
 * tests left in process-wide singletons, and builds the activity from a launcher or deep-link
 * intent. send builds a frame, delivers it and runs the main looper, while reply, sentIds and find
 * drain the game's outgoing frames from DataLayer into one shared list that reply removes from as
 * it reads. started and answerPermissions read what the activity launched or asked for, and close
 * tears down the activity, the SDK state and the loopback platform, so each Game must be closed
 * before the next one starts.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.PreferencesMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Test and launcher helper: the game as Android starts it (GlobalApplication, then MagicCardDeluxe),
 * played as the engine plays it. Frames go in through MsgMgr.sendDataToJava; the frames the game
 * sends back are read from DataLayer. The platform's API gateway is its stand-in on loopback.
 */
public class Game implements AutoCloseable {
    /**
     * Loopback HTTP server the platform's requests go to; tests register answers on it and read
     * the requests it received.
     */
    public final LoopbackPlatform platform;
    public final ActivityController<MagicCardDeluxe> controller;
    public final MagicCardDeluxe activity;
    /**
     * Frames already taken from DataLayer but not yet read by reply; DataLayer's queue empties on
     * each take, so after that the frames live only here.
     */
    private final List<byte[]> frames = new ArrayList<byte[]>();

    /**
     * Starts the game from the deep link (null: the launcher icon) with the engine's values:
     * "key=value" over these: game id, language en_us, channel 1, production, not Amazon. In a
     * value, "{gateway}" is the gateway stand-in's URL.
     */
    public Game(String link, String... data) throws Exception {
        platform = new LoopbackPlatform();
        // Defaults go in first so the values passed in data, written after, replace them key by
        // key.
        for (String value : new String[] {"0=1051019902", "3=1", "7=en_us", "8=1", "9=4"}) {
            // The key is the part before the first "="; split with limit 2 keeps any further "="
            // in the value, e.g. "2=a=b" stores "a=b" under 2.
            DataLayer.setData(Integer.parseInt(value.split("=")[0]), value.split("=", 2)[1]);
        }
        for (String value : data) {
            // e.g. "2={gateway}/dump" stores the platform's URL followed by /dump under key 2.
            DataLayer.setData(Integer.parseInt(value.split("=")[0]), value.split("=", 2)[1].replace("{gateway}", platform.url()));
        }
        // Discards frames an earlier test left queued, so reply and sentIds see only this game's.
        DataLayer.takeSentFrames();
        // what an earlier test's start left in the process: a new HandlerMisc binds its ids again
        HandlerMisc.Instance = null;
        // Cleared so that no payment an earlier test made survives into this one.
        HandlerGGPBilling.getInstance().m_IggPaymentCache = null;
        // A null link gives a launcher-style ACTION_MAIN intent, anything else an ACTION_VIEW
        // intent carrying the link as data.
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() takes the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(MagicCardDeluxe.class, intent).setup();
        activity = controller.get();
        // the sign-up report goes to a fixed host: it counts as delivered, so it is not sent
        PreferencesMgr.getInstance().setBoolean("af_signup_event_to_dot", true);
    }

    /** A frame as the engine writes it: length, id, then the fields by their Java types. */
    public static byte[] frame(int id, Object... fields) {
        // The field's type picks the writer; any value that is not a String, Integer, Short, Long
        // or Float is cast to Boolean, so a null or other field throws.
        RawDataOutputStream payload = new RawDataOutputStream();
        for (Object field : fields) {
            if (field instanceof String) {
                payload.writeString((String) field);
            } else if (field instanceof Integer) {
                payload.writeInt((Integer) field);
            } else if (field instanceof Short) {
                payload.writeShort((Short) field);
            } else if (field instanceof Long) {
                payload.writeLong((Long) field);
            } else if (field instanceof Float) {
                payload.writeFloat((Float) field);
            } else {
                payload.writeBoolean((Boolean) field);
            }
        }
        byte[] body = payload.getBytes();
        RawDataOutputStream frame = new RawDataOutputStream();
        // The length counts the four header bytes too: a frame with no fields, as for send(10085),
        // is 4 bytes long, and as a short it holds bodies of up to 32763 bytes.
        frame.writeShort((short) (body.length + 4));
        frame.writeShort((short) id);
        frame.writeBytes(body);
        return frame.getBytes();
    }

    public void send(int id, Object... fields) {
        MsgMgr.sendDataToJava(frame(id, fields));
        // Runs what the handler posted to the main thread, so dialogs, started activities and
        // reply frames exist before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The payload of the first frame of the id the game sent (waiting for it up to 10 s). */
    public RawDataInputStream reply(int id) throws InterruptedException {
        // A frame may come from another thread, so the lookup is retried until it succeeds or the
        // wait ends; it is then looked up once more, since the wait yields only a flag.
        LoopbackServer.await(() -> find(id) != null);
        byte[] frame = find(id);
        assertNotNull("no frame " + id + " sent", frame);
        // Removing the frame lets the next reply of the same id return the following one, as two
        // answers to one message id need.
        frames.remove(frame);
        RawDataInputStream reader = new RawDataInputStream(frame);
        // Skips the length and id shorts, leaving the reader at the first payload field.
        reader.readShort();
        reader.readShort();
        return reader;
    }

    /** The ids of the frames sent and not read yet. */
    public List<Integer> sentIds() {
        // Pulls new frames into the list but removes none, so ids keep showing until reply reads
        // them.
        frames.addAll(DataLayer.takeSentFrames());
        List<Integer> ids = new ArrayList<Integer>();
        for (byte[] frame : frames) {
            // Bytes 2 and 3 hold the id low byte first: for 10016 (0x2720) they are 0x20 and 0x27,
            // and 0x20 | 0x27 << 8 gives 10016 back.
            ids.add((frame[2] & 0xff) | (frame[3] << 8));
        }
        return ids;
    }

    private byte[] find(int id) {
        // Same drain as sentIds; returns the first match, or null so that reply keeps waiting.
        frames.addAll(DataLayer.takeSentFrames());
        for (byte[] frame : frames) {
            if (((frame[2] & 0xff) | (frame[3] << 8)) == id) {
                return frame;
            }
        }
        return null;
    }

    /** The next activity the game started, permission screens aside; null when none. */
    public Intent started() {
        Intent intent;
        do {
            // Each call consumes one recorded start, so permission screens skipped here are gone
            // for later callers.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** The user answers the game's last permission request; returns its request code. */
    public int answerPermissions(boolean grant) {
        // Only the latest request is answered, so a test must answer each one before the game
        // makes another; with no request at all the call fails.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted at application level before the callback, so permission checks made while
            // handling the result already see the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs work the result handler posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return request.requestCode;
    }

    @Override
    public void close() {
        // Destroy runs first, while the SDK state and the platform are still up.
        controller.destroy();
        // the process ends: the SDK the game started goes with it
        GPCSDK.reset(HandlerMisc.getGameId());
        // Stops the loopback server last.
        platform.close();
    }
}
