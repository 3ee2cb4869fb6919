/*
 * Robolectric tests of the in-app message list: each test feeds a data-only message through
 * MyFirebaseMessagingService.onMessageReceived (push), opens FCMmessageActivity from the
 * navigation menu, then inspects the ListView rows, the spans in the message text, the dialogs and
 * the intents the screen starts. A message can embed images as blocks of the form
 * {img:name,data:base64}, which the rows render as ImageSpan previews and which a tap downloads.
 * Messages pushed before the screen opens still appear, and the delete test reads
 * FCMmessageActivity.gcmMessageDataSource, so the rows come from a store that outlives the
 * activity. The helpers idle the main looper after every push and before every row lookup, because
 * list updates and dialogs are posted to it.
 */
package com.valdaro.fast.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valdaro.fast.recharge.activity.BaseNavigationActivity;
import com.valdaro.fast.recharge.activity.FCMmessageActivity;
import com.valdaro.fast.recharge.service.MyFirebaseMessagingService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public final ExternalResource standIn = AppTestSupport.standIn();
    /**
     * Bytes of the offer1.png fixture, read again for each test; saved and shared files are
     * compared with it byte for byte, and its length tells when a download is complete.
     */
    private byte[] image;

    @Before
    public void setUp() throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that contains stubs/data.
        image = Files.readAllBytes(Paths.get("stubs/data/images/offer1.png"));
        // FileProvider caches its roots in a static map that outlives each test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, hence setAccessible here and get(null) below.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Builds and creates the real service, then hands it a message with title, message and sender
     * "Admin"; idling afterwards makes sure whatever the service posted to the main thread has run
     * before the caller asserts.
     */
    private static void push(String title, String message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("x").addData("title", title).addData("message", message).addData("sender", "Admin").build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String imageMessage() {
        // One text line followed by a single image block, so a row built from it should start with
        // "Offer of the day" and hold exactly one ImageSpan.
        return "Offer of the day\n{img:offer1.png,data:" + Base64.getEncoder().encodeToString(image) + "}";
    }

    /**
     * Same block format for any name and bytes, so a test can put several blocks in one message or
     * embed a PNG it generated.
     */
    private static String block(String name, byte[] png) {
        return "{img:" + name + ",data:" + Base64.getEncoder().encodeToString(png) + "}";
    }

    /**
     * Reads a content Uri, such as the stream of a share intent, through the resolver;
     * try-with-resources closes the stream even when the read fails.
     */
    private static byte[] read(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    private static FCMmessageActivity openMessages() {
        // The messages menu item starts a separate activity instead of swapping a fragment, so the
        // test takes that intent from the shadow and builds FCMmessageActivity itself; setup()
        // runs create, start, resume and makes it visible.
        BaseNavigationActivity main = AppTestSupport.signIn("9000000001", "1234");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_messages, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FCMmessageActivity.class, intent).setup().get();
    }

    private static View row(FCMmessageActivity activity, int position) {
        // getChildAt counts laid-out children, which matches the adapter position only while the
        // first item is on screen; idling first lets pending adapter changes reach the layout.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.list_messages)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ImageSpan[] imagesIn(View row) {
        return ((Spanned) ((TextView) row.findViewById(R.id.messageTxt)).getText()).getSpans(0, 100000, ImageSpan.class);
    }

    /**
     * Calls onClick on the first clickable span directly instead of dispatching a touch at the
     * image's position; the tests take that span to be the image preview.
     */
    private static void tapTheImage(View row) {
        TextView message = (TextView) row.findViewById(R.id.messageTxt);
        ((Spanned) message.getText()).getSpans(0, 1000, ClickableSpan.class)[0].onClick(message);
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when the row has no ImageSpan, so calling it alone
     * asserts that a preview exists.
     */
    private static ImageSpan imageIn(View row) {
        return imagesIn(row)[0];
    }

    @Test
    public void receivedMessagesShowInTheOpenList() {
        FCMmessageActivity activity = openMessages();
        push("Hello", "Recharge offers are live");
        push("Offer", imageMessage());
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_messages)).getCount());
        // "Hello" was pushed first yet sits at position 1, and the image message pushed second
        // sits at 0: the list shows the newest message first.
        View plain = row(activity, 1);
        assertEquals("Hello", text(plain, R.id.titleTxt));
        assertEquals("Recharge offers are live", text(plain, R.id.messageTxt));
        assertEquals("Admin", text(plain, R.id.senderTxt));
        // Expects two digits, a dash, two digits, a dash, a four-digit year, then hh:mm and AM or
        // PM.
        assertTrue(text(plain, R.id.arrivedTime).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertTrue(text(row(activity, 0), R.id.messageTxt).startsWith("Offer of the day"));
        // The return value is unused; this only fails if the image row has no preview span.
        imageIn(row(activity, 0));
    }

    @Test
    public void previewsWiderThanTheRowAndTwoBlocksOnOneLineShow() throws Exception {
        // A 400 by 30 pixel PNG, wider than the row; the last assert checks that its preview
        // bounds are narrower than 400.
        BufferedImage wide = new BufferedImage(400, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(wide, "png", png);
        push("Wide", "Banner\n" + block("wide.png", png.toByteArray()));
        // Two blocks on one line, separated by a space, must give two spans in a single row.
        push("Two", "Both " + block("offer1.png", image) + " " + block("offer2.png", image));
        // Both messages are pushed before the screen opens, so position 0 is "Two" (newest first)
        // and position 1 is the banner.
        FCMmessageActivity activity = openMessages();
        assertEquals(2, imagesIn(row(activity, 0)).length);
        ListView list = (ListView) activity.findViewById(R.id.list_messages);
        // Builds position 1's view straight from the adapter, so the check does not depend on that
        // row being laid out on screen.
        ImageSpan[] banner = imagesIn(list.getAdapter().getView(1, null, list));
        assertEquals(1, banner.length);
        assertTrue(banner[0].getDrawable().getBounds().width() < 400);
    }

    /** Holds a finger on row past the long-press time and lifts it; returns the dialog on top. */
    private static Dialog longPress(View row) {
        // The same down time is passed to both events so that they form a single gesture.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper clock past the long-press timeout so the view's delayed
        // long-press check fires before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the latest dialog whether or not this press opened it; callers assert on it.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressDeletesFromListAndStoreAndSharesTheText() throws Exception {
        push("First", "Keep me");
        push("Second", "Delete me");
        FCMmessageActivity activity = openMessages();
        // Newest first, so row 0 is the "Delete me" message.
        Dialog dialog = longPress(row(activity, 0));
        // Exactly one dialog shown means the gesture triggered the long press only once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // This button starts a chooser; the text send intent sits inside it under EXTRA_INTENT.
        dialog.findViewById(R.id.imagewhatsapp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Delete me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        longPress(row(activity, 0)).findViewById(R.id.imagewhatsappall).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/*", picture.getType());
        byte[] jpeg = read(activity, (Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) != null);

        // performLongClick opens the same dialog without the touch sequence; its delete button
        // must drop the row from the list and from the store.
        row(activity, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imagedelete).performClick();
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_messages)).getCount());
        assertEquals("Keep me", text(row(activity, 0), R.id.messageTxt));
        // One message left in gcmMessageDataSource shows the delete reached the store, not only
        // the adapter.
        assertEquals(1, FCMmessageActivity.gcmMessageDataSource.getAllMessages().size());
    }

    @Test
    public void tapOnThePreviewDownloadsTheImageAndTheRowShowsIt() throws Exception {
        // With storage mounted, the tap saves the image to a file before showing it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        push("Offer", imageMessage());
        FCMmessageActivity activity = openMessages();
        // The preview width is kept so that the final check can prove the downloaded drawable
        // takes the same bounds.
        int previewWidth = imageIn(row(activity, 0)).getDrawable().getBounds().width();
        tapTheImage(row(activity, 0));

        // Expected location: the external storage directory, then valdaro/DownloadImages/ and the
        // name from the image block.
        File stored = new File(Environment.getExternalStorageDirectory(), "valdaro/DownloadImages/offer1.png");
        // Polls until the file holds every byte and the latest dialog has closed, so both the
        // write and the UI work of the download have finished.
        AppTestSupport.waitFor(() -> stored.length() == image.length && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(image, Files.readAllBytes(stored.toPath()));
        BitmapDrawable shown = (BitmapDrawable) imageIn(row(activity, 0)).getDrawable();
        // The row now shows the full decoded bitmap, 60 pixels wide, but inside bounds as wide as
        // the preview, so the row's layout does not change.
        assertEquals(60, shown.getBitmap().getWidth());
        assertEquals(previewWidth, shown.getBounds().width());

        row(activity, 0).performLongClick();
        // This share button wraps an ACTION_SEND_MULTIPLE intent in a chooser; its first stream
        // must be the saved image.
        ShadowDialog.getLatestDialog().findViewById(R.id.imagewhatsappimg).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent images = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> streams = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(image, read(activity, streams.get(0)));
    }

    @Test
    public void withoutStorageATapShowsTheImageFetchedOffTheUiThread() throws Exception {
        // With storage removed nothing can be saved, so the tap must show the image directly.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        push("Offer", imageMessage());
        FCMmessageActivity activity = openMessages();
        // Clears the dialogs recorded so far so that the null check sees only what the tap opens.
        ShadowDialog.reset();
        tapTheImage(row(activity, 0));
        // No dialog right after the tap shows the fetch does not run on the UI thread; waitFor
        // then polls until its result appears.
        assertEquals(null, ShadowDialog.getLatestDialog());
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imagefromweb);
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tapOpensTheMessageDialogWhoseCopyFillsTheClipboard() {
        push("Hello", "Recharge offers are live");
        FCMmessageActivity activity = openMessages();
        // A plain click opens the message dialog; its title starts with the message title followed
        // by " - ".
        row(activity, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.adtxttitle).startsWith("Hello - "));
        dialog.findViewById(R.id.adbtncopy).performClick();
        // android.text.ClipboardManager is the older clipboard interface; getText returns what the
        // copy button put there.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Recharge offers are live", clipboard.getText().toString());
        // The copy button also closes the dialog.
        assertTrue(!dialog.isShowing());
    }
}
