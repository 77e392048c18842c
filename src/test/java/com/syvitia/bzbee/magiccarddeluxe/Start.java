/*
 * Replays a script of engine frames against the game under Robolectric and prints what comes back.
 * run reads the file line by line: setup lines gather data, the link, gateway answers, products
 * and accounts, and the first frame line builds the Game. Each frame is then encoded by frame,
 * sent through MsgMgr.sendDataToJava and followed by settle. settle keeps calling report, which
 * drains sent frames, gateway requests and started activities and services. It also lists dialogs,
 * notifications and permission requests until nothing new shows for the quiet period; m_seen keeps
 * items that stay visible from printing on every pass.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.service.network.http.LoopbackServer;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start (README): Android, played by Robolectric, creates GlobalApplication and MagicCardDeluxe
 * (through Game, with the platform's gateway stand-in on loopback); the engine's frames, read from
 * the file named by -Dstart.frames, go in through MsgMgr.sendDataToJava. It prints the frames the
 * game sends back, the requests the gateway stand-in gets and what the game opens; it runs the
 * services the game starts, and its user grants every permission asked for.
 *
 * Lines: "data KEY VALUE" (what DataLayer.GetData(KEY) answers; "{gateway}" in it is the stand-in's
 * URL), "link URI" (the deep link that starts the game), "gateway PATH JSON" (the stand-in's answer
 * to PATH), "product ID "NAME" PRICE CURRENCY" (a product of the Play Billing stand-in's store),
 * "account NAME" (a Google account of the device), "dumps DIR" (the engine's dump folder), "wait MS",
 * or a frame: its id, then typed fields s:"text" i:int h:short l:long f:float b:true|false. The game
 * starts at the first frame; "#" starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Group 1 is the type letter; group 3 is the text inside quotes, where a backslash escapes the
     * next character, and group 2 is the value as written. So i:42 leaves group 3 null, while
     * s:"say \"hi\"" gives group 3 as say \"hi\".
     */
    private static final Pattern FIELD = Pattern.compile("([sihlfb]):(\"((?:[^\"\\\\]|\\\\.)*)\"|\\S*)");
    /**
     * ID, quoted name, price, currency: gem_pack "Gems" 0.99 USD gives groups gem_pack, Gems, 0.99
     * and USD; the name may hold spaces.
     */
    private static final Pattern PRODUCT = Pattern.compile("(\\S+) \"([^\"]*)\" (\\S+) (\\S+)");
    /**
     * Finds each multipart part header so sent can list the part names.
     */
    private static final Pattern PART = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]*)\"");
    /** The fields of the frames the game sends, by id. */
    private static final Map<Integer, String> REPLIES = new HashMap<Integer, String>();
    static {
        // decode reads an i letter as an int, a b letter as a boolean and any other letter as a
        // string, in this order after the id; an id missing here prints with no fields.
        REPLIES.put(10016, "is");
        REPLIES.put(10025, "is");
        REPLIES.put(10037, "isss");
        REPLIES.put(10088, "iss");
        REPLIES.put(10142, "i");
        REPLIES.put(10152, "sb");
        REPLIES.put(10302, "i");
    }

    /**
     * Null until the first frame line; report and the gateway branch check it.
     */
    private Game m_game;
    /**
     * Keys of lines already printed; see print.
     */
    private final Set<String> m_seen = new HashSet<String>();
    /**
     * Service instances by class name, so later starts reach the instance created by the first.
     */
    private final Map<String, Service> m_services = new HashMap<String, Service>();
    /**
     * Gateway answers read before the game exists, replayed onto its platform once it is built.
     */
    private final Map<String, String> m_answers = new HashMap<String, String>();

    @Test
    public void run() throws Exception {
        List<String> data = new ArrayList<String>();
        String link = null;
        // Reads start/example.txt when -Dstart.frames is not given.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.frames", "start/example.txt")), StandardCharsets.UTF_8)) {
            // At most three words, so the third keeps its spaces: in "gateway /path {"a": 1}"
            // words[2] is the whole JSON; frame lines use only words[0] here.
            String[] words = line.trim().split("\\s+", 3);
            // A blank line trims to "", which splits into one empty word.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            } else if (words[0].equals("data")) {
                // "data KEY" with no value stores "KEY=". The list reaches the game only when it
                // is built, so data lines after the first frame have no effect.
                data.add(words[1] + "=" + (words.length > 2 ? words[2] : ""));
            } else if (words[0].equals("link")) {
                link = words[1];
            } else if (words[0].equals("gateway")) {
                m_answers.put(words[1], words[2]);
                if (m_game != null) {
                    m_game.platform.answer(words[1], words[2]);
                }
            } else if (words[0].equals("product")) {
                // The keyword is stripped so PRODUCT sees the rest of the line; the split words
                // can't serve, since the name may contain spaces.
                Matcher product = PRODUCT.matcher(line.trim().substring(words[0].length()).trim());
                // group can only be read after a successful match; a line not of this shape throws
                // IllegalStateException at group(1).
                product.matches();
                // The price goes in as micros, rounded so that 0.99 gives 990000 even if the
                // double product falls just below it; the shown price is "0.99 USD".
                BillingClient.addProduct(product.group(1), BillingClient.ProductType.INAPP, product.group(2),
                        product.group(3) + " " + product.group(4), Math.round(Double.parseDouble(product.group(3)) * 1000000), product.group(4));
            } else if (words[0].equals("account")) {
                shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(words[1], "com.google"));
            } else if (words[0].equals("dumps")) {
                HandlerMisc.setDumpFilePath(words[1]);
            } else if (words[0].equals("wait")) {
                // Lets time pass and prints what comes in it, without sending a frame.
                settle(Long.parseLong(words[1]));
            } else {
                // The first frame builds the game from the data and link gathered so far.
                if (m_game == null) {
                    System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + " starts MagicCardDeluxe" + (link == null ? "" : " from " + link));
                    m_game = new Game(link, data.toArray(new String[0]));
                    m_answers.forEach(m_game.platform::answer);
                    System.out.println("   accounts handed to the engine: \"" + DataLayer.getAccounts() + "\"");
                    // Lets startup output settle before the first frame goes in.
                    settle(300);
                }
                System.out.println("-> " + line.trim());
                MsgMgr.sendDataToJava(frame(line.trim()));
                settle(300);
                // The run stops once the game kills its process or finishes its activity; the
                // remaining lines are not played.
                if (ShadowProcess.wasKilled(Process.myPid()) || m_game.activity.isFinishing()) {
                    System.out.println("== the game " + (m_game.activity.isFinishing() ? "finishes" : "ends its process"));
                    return;
                }
            }
        }
    }

    /**
     * Encodes a frame line as the id plus each field boxed by its letter, in order. For example,
     * 10025 i:3 s:"x" gives id 10025 and fields [3, "x"], which Game.frame packs.
     */
    private static byte[] frame(String line) {
        String[] words = line.split("\\s+", 2);
        List<Object> fields = new ArrayList<Object>();
        // A line with only an id yields no fields.
        Matcher m = FIELD.matcher(words.length > 1 ? words[1] : "");
        while (m.find()) {
            // Only \" is unescaped; any other backslash pair stays as written.
            String value = m.group(3) != null ? m.group(3).replace("\\\"", "\"") : m.group(2);
            switch (m.group(1).charAt(0)) {
                case 's': fields.add(value); break;
                // A value that doesn't parse throws NumberFormatException and ends the run.
                case 'i': fields.add(Integer.valueOf(value)); break;
                case 'h': fields.add(Short.valueOf(value)); break;
                case 'l': fields.add(Long.valueOf(value)); break;
                case 'f': fields.add(Float.valueOf(value)); break;
                // Only b reaches here, as FIELD admits no other letter; Boolean.valueOf gives true
                // for "true" in any case, so b:yes is false.
                default: fields.add(Boolean.valueOf(value)); break;
            }
        }
        return Game.frame(Integer.parseInt(words[0]), fields.toArray());
    }

    /** Runs the main thread and prints what comes of it, until nothing more comes for a while. */
    private void settle(long quietMillis) throws InterruptedException {
        // The quiet window restarts whenever report prints something: settle(300) returns only
        // after 300 ms with no new output, so a steady stream keeps it looping.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < quietMillis) {
            LoopbackServer.await(() -> true);
            // Before the game exists only the wait runs.
            if (m_game != null && report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Frames, requests, started activities and started services are queues: each item is removed
     * and printed once. Dialogs, notifications and permission requests stay listed, so print skips
     * keys already seen. Returns whether anything new came.
     */
    private boolean report() throws InterruptedException {
        boolean any = false;
        Application app = RuntimeEnvironment.getApplication();
        for (byte[] frame : DataLayer.takeSentFrames()) {
            System.out.println("<- " + decode(frame));
            any = true;
        }
        LoopbackPlatform.Request request;
        while ((request = m_game.platform.requests.poll()) != null) {
            System.out.println("   gateway " + request.method + " " + request.path + " " + sent(request));
            any = true;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Permission request activities are not printed as openings, since the permission line
            // below reports them, but they still count as activity.
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("   opens " + intent + " " + intent.getExtras());
            }
            any = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("   starts " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
            // Running the service lets what it does show up on later passes.
            runService(intent);
            any = true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // An AlertDialog is described by its title, any other dialog by the URLs its WebViews
            // last loaded.
            Object content = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : pages(dialog.getWindow().getDecorView());
            String shown = dialog.getClass().getSimpleName() + (dialog.isShowing() ? " shows " + content : " closed");
            // The key carries the dialog's identity and state, so a dialog prints once when shown
            // and once more when closed.
            any |= print(dialog.hashCode() + shown, "   " + shown);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String shown = "notifies \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
            // The key includes the post time, so the same text posted again later prints again.
            any |= print(shown + n.when, "   " + shown);
        }
        ShadowActivity.PermissionsRequest permissions = shadowOf(m_game.activity).getLastRequestedPermission();
        // The key is the request object's identity, so each new request is printed and granted
        // once, as if the user had agreed.
        if (permissions != null && print("permissions" + System.identityHashCode(permissions), "   asks for " + Arrays.toString(permissions.requestedPermissions) + ": granted")) {
            m_game.answerPermissions(true);
            any = true;
        }
        return any;
    }

    /** The request's query, or its form body: a multipart one by its parts' names. */
    private static String sent(LoopbackPlatform.Request request) {
        // A query takes precedence over the body; a multipart body prints as its part names, such
        // as "parts: a b".
        if (request.query != null) {
            return request.query;
        }
        Matcher part = PART.matcher(request.body);
        // A body with no multipart header prints whole.
        if (!part.find()) {
            return request.body;
        }
        StringBuilder parts = new StringBuilder("parts:");
        do {
            parts.append(' ').append(part.group(1));
        } while (part.find());
        return parts.toString();
    }

    /** Android creates a service once and hands it each start. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Service service = m_services.get(intent.getComponent().getClassName());
            if (service == null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Robolectric's create runs onCreate once; each start, the first included, then
                // calls onStartCommand directly.
                service = Robolectric.buildService(type, intent).create().get();
                m_services.put(intent.getComponent().getClassName(), service);
            }
            service.onStartCommand(intent, 0, m_services.size());
        } catch (ClassNotFoundException e) {
            // An intent naming a class not on the classpath is reported and skipped.
            System.out.println("   (no such service)");
        }
    }

    private boolean print(String key, String text) {
        // Set.add returns false for a key already present, so each text prints once, and false
        // tells report nothing new came.
        if (!m_seen.add(key)) {
            return false;
        }
        System.out.println(text);
        return true;
    }

    /**
     * Walks the view tree depth first and collects each WebView's last loaded URL; a WebView's own
     * children are not searched.
     */
    private static List<String> pages(View view) {
        List<String> urls = new ArrayList<String>();
        if (view instanceof WebView) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                urls.addAll(pages(((ViewGroup) view).getChildAt(i)));
            }
        }
        return urls;
    }

    private static String decode(byte[] frame) {
        RawDataInputStream in = new RawDataInputStream(frame);
        // The leading length short is skipped, as the array already is the whole frame.
        in.readShort();
        int id = in.readShort();
        StringBuilder text = new StringBuilder().append(id);
        for (char type : REPLIES.getOrDefault(id, "").toCharArray()) {
            text.append(' ').append(type).append(':');
            if (type == 'i') {
                text.append(in.readInt());
            } else if (type == 'b') {
                text.append(in.readBoolean());
            } else {
                text.append('"').append(in.readString()).append('"');
            }
        }
        return text.toString();
    }
}
