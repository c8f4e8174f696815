/*
 * Runs the FTP send screen against an embedded Apache FtpServer on the loopback address, with one
 * user whose home is a fresh temporary folder. Each test saves the connection settings by typing
 * them into the device settings dialog, writes work files named in preferences, presses 送信 or the
 * second button, and polls for the result dialog, which arrives asynchronously. The server's home
 * folder is read directly to see what arrived, and tests break the transfer by using a closed
 * port, a wrong password, an unreachable path or a user without write permission.
 */
package com.eltevio.h35demo.activity_08_ftp_send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.eltevio.h35demo.DeviceTestCase;
import com.eltevio.h35demo.R;
import com.eltevio.h35demo.activity_10_device_settings.Activity_10;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** FTP send (Activity_08) against a real FTP server on 127.0.0.1, set up through Activity_10. */
public class FtpSendTest extends DeviceTestCase {
    /**
     * The same name and password are registered on the server and typed into the settings, so a
     * test that types another password gets its login refused.
     */
    private static final String USER = "opto";
    private static final String PASSWORD = "secret";

    /**
     * The rule gives each test a new empty folder and removes it afterwards, so no server home
     * keeps files from an earlier test.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private FtpServer server;
    private UserManager users;
    private File home;
    private int port;

    @Before
    public void startFtpServer() throws Exception {
        home = temp.newFolder("ftp-home");
        users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(home.getAbsolutePath());
        // Write permission is the user's only authority; the permission test clears the list so
        // uploads are refused.
        user.setAuthorities(List.of(new WritePermission()));
        users.save(user);
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the operating system choose a free port; the chosen port is only known once
        // start() has bound the listener, hence the read after it.
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        FtpServerFactory serverFactory = new FtpServerFactory();
        serverFactory.addListener("default", listener);
        serverFactory.setUserManager(users);
        server = serverFactory.createServer();
        server.start();
        port = listener.getPort();
    }

    @After
    public void stopFtpServer() {
        // The null check covers a setup that threw before the server was created, because @After
        // still runs.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void sendClearsThePathFolderAndTheSecondButtonKeepsItsFiles() throws Exception {
        saveFtpSettings(port, PASSWORD);
        File dat1 = workFile("FILE_NAME_01", "DAT1_4567_20250101120000.csv", "4901234567890,3\n");
        File dat4 = workFile("FILE_NAME_04", "DAT4_4567_20250101120500.csv", "1:1,OK,4901234567890\n");
        Activity_08 activity = Robolectric.buildActivity(Activity_08.class).setup().get();
        assertEquals("127.0.0.1", text(activity, R.id.tv_08_host));
        assertEquals(String.valueOf(port), text(activity, R.id.tv_08_port));
        assertEquals(USER, text(activity, R.id.tv_08_user_name));
        // The password is shown masked rather than as typed.
        assertEquals("******", text(activity, R.id.tv_08_password));
        assertEquals("Import", text(activity, R.id.tv_08_path));

        // A fresh server: its home lists as empty, so the path folder is made and the files go in.
        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        // Passing null accepts any dialog that is showing, as none came before this press.
        Dialog first = awaitNewDialog(null);
        assertEquals("送信に成功しました", message(first));
        File folder = new File(home, "Import");
        assertEquals(Set.of(dat1.getName(), dat4.getName()), names(folder));
        // Byte equality proves the file reached the server unchanged.
        assertArrayEquals(Files.readAllBytes(dat1.toPath()), Files.readAllBytes(new File(folder, dat1.getName()).toPath()));

        // The second button uploads over the same names and leaves other files in place.
        Files.writeString(new File(folder, "stale.csv").toPath(), "old");
        // Appending to the local file makes it differ from the uploaded copy, so the later byte
        // comparison shows the second button replaced it.
        Files.writeString(dat1.toPath(), "4909876543210,1\n", StandardOpenOption.APPEND);
        activity.findViewById(R.id.btn_08_ftp_receive).performClick();
        Dialog second = awaitNewDialog(first);
        assertEquals("受信に成功しました", message(second));
        // stale.csv survives, so the second button uploads without clearing the folder.
        assertEquals(Set.of("stale.csv", dat1.getName(), dat4.getName()), names(folder));
        assertArrayEquals(Files.readAllBytes(dat1.toPath()), Files.readAllBytes(new File(folder, dat1.getName()).toPath()));

        // 送信 clears the folder first.
        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        assertEquals("送信に成功しました", message(awaitNewDialog(second)));
        // stale.csv is gone here, showing 送信 empties the folder before uploading.
        assertEquals(Set.of(dat1.getName(), dat4.getName()), names(folder));
    }

    @Test
    public void sendToAClosedPortSaysItFailed() throws Exception {
        int closedPort;
        // The socket takes a free port and is closed on leaving the block, so nothing listens
        // there and the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        saveFtpSettings(closedPort, PASSWORD);
        workFile("FILE_NAME_01", "DAT1_4567_20250101120000.csv", "4901234567890,3\n");
        Activity_08 activity = Robolectric.buildActivity(Activity_08.class).setup().get();

        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        assertEquals("送信に失敗しました", message(awaitNewDialog(null)));
    }

    /** A new user's wrong password, saved through the device settings dialog. */
    @Test
    public void aRefusedLoginFailsTheSendAndToastsOnTheSecondButton() throws Exception {
        saveFtpSettings(port, "wrong");
        workFile("FILE_NAME_01", "DAT1_4567_20250101120000.csv", "4901234567890,3\n");
        Activity_08 activity = Robolectric.buildActivity(Activity_08.class).setup().get();

        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        Dialog first = awaitNewDialog(null);
        assertEquals("送信に失敗しました", message(first));
        activity.findViewById(R.id.btn_08_ftp_receive).performClick();
        assertEquals("受信に失敗しました", message(awaitNewDialog(first)));
        // The toast is the latest one, raised by the second button's failed login, and the screen
        // stays open afterwards.
        assertEquals("認証エラー", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The home folder stays empty because the refused login happens before any folder is made
        // or file sent.
        assertEquals(0, home.list().length);
    }

    /** A path that cannot be made or entered, then uploads the server refuses. */
    @Test
    public void aPathThatCannotBeEnteredOrARefusedUploadFailsBothButtons() throws Exception {
        saveFtpSettings(port, PASSWORD);
        // This overrides the path just saved; Missing does not exist under the home, so the screen
        // cannot reach Missing/Import.
        prefs().edit().putString("FTP_PATH", "Missing/Import").commit();
        workFile("FILE_NAME_01", "DAT1_4567_20250101120000.csv", "4901234567890,3\n");
        Files.writeString(new File(home, "keep.csv").toPath(), "old");
        Activity_08 activity = Robolectric.buildActivity(Activity_08.class).setup().get();
        Dialog dialog = bothFail(activity, null);
        // Only the file written before the presses remains, so the failed attempts created no
        // folders.
        assertEquals(Set.of("keep.csv"), names(home));

        // The folder is there, but the user may no longer write: the uploads are refused.
        prefs().edit().putString("FTP_PATH", "Import").commit();
        new File(home, "Import").mkdir();
        BaseUser reader = (BaseUser) users.getUserByName(USER);
        reader.setAuthorities(List.of());
        // Saving the user again with no authorities replaces the stored entry, so the next login
        // lacks write permission.
        users.save(reader);
        bothFail(activity, dialog);
        assertEquals(0, new File(home, "Import").list().length);
    }

    /** The screen is left while the send runs; its result shows no dialog there. */
    @Test
    public void aScreenLeftDuringTheSendShowsNoResultDialog() throws Exception {
        // With an executor that runs tasks inline, the background work finishes within the click,
        // and the result is delivered through the main looper, which idle() runs after the screen
        // starts finishing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        saveFtpSettings(port, PASSWORD);
        workFile("FILE_NAME_01", "DAT1_4567_20250101120000.csv", "4901234567890,3\n");
        Activity_08 activity = Robolectric.buildActivity(Activity_08.class).setup().get();
        // The dialog recorded before the press, possibly null; assertSame later shows no new
        // dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        // android.R.id.home is the action bar's up button, which finishes the screen here.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(activity.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Presses 送信, then the second button; both must say they failed. Returns the last dialog. */
    private static Dialog bothFail(Activity_08 activity, Dialog previous) throws InterruptedException {
        activity.findViewById(R.id.btn_08_ftp_send).performClick();
        Dialog dialog = awaitNewDialog(previous);
        assertEquals("送信に失敗しました", message(dialog));
        activity.findViewById(R.id.btn_08_ftp_receive).performClick();
        dialog = awaitNewDialog(dialog);
        assertEquals("受信に失敗しました", message(dialog));
        return dialog;
    }

    /** Types the FTP settings into Activity_10's dialog and presses 保存, as a user would. */
    private void saveFtpSettings(int port, String password) {
        // A separate settings screen writes the values; Activity_08, built later, shows them, so
        // they reach it only through what this dialog saves.
        Activity_10 settings = Robolectric.buildActivity(Activity_10.class).setup().get();
        settings.findViewById(R.id.btn_10_ftp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edit_10_host)).setText("127.0.0.1");
        ((TextView) dialog.findViewById(R.id.edit_10_port)).setText(String.valueOf(port));
        ((TextView) dialog.findViewById(R.id.edit_10_user_name)).setText(USER);
        ((TextView) dialog.findViewById(R.id.edit_10_password)).setText(password);
        ((TextView) dialog.findViewById(R.id.edit_10_path)).setText("Import");
        // The positive button is 保存; idle() then runs the work it posts to the main looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private File workFile(String key, String name, String content) throws Exception {
        prefs().edit().putString(key, name).commit();
        // Work files go into the app's external documents folder, with their names stored under
        // the preference key.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name);
        Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
        return file;
    }

    /** Runs the main looper until a dialog other than {@code previous} shows; at most 5 s. */
    private static Dialog awaitNewDialog(Dialog previous) throws InterruptedException {
        // A wall-clock deadline is needed because the transfer runs outside the main looper, so
        // idle() alone cannot wait for it.
        long deadline = System.currentTimeMillis() + 5000;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waiting continues while there is no dialog, the dialog is the previous one, or it is not
        // showing; each 10 ms sleep lets the transfer progress before the looper runs again.
        while ((dialog == null || dialog == previous || !dialog.isShowing()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        // After the deadline the same three conditions are asserted, so a timeout fails with a
        // message instead of returning a stale dialog.
        assertTrue("no result dialog within 5 s", dialog != null && dialog != previous && dialog.isShowing());
        return dialog;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity_08 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Set<String> names(File folder) {
        // A TreeSet compares equal to any set with the same names, so file listing order does not
        // matter.
        return new TreeSet<>(Arrays.asList(folder.list()));
    }
}
