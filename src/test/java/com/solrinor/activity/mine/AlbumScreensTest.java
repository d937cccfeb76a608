/*
 * Runs the album, photo wall, image pager, About and web page screens under Robolectric, against
 * real files written into an external-storage tree. A stub media provider answers the screens'
 * queries by walking that tree. setUp points storage at that tree, registers the provider, sets
 * the user id, empties the screenshot folder and resets the two static edit flags, so no test sees
 * files or edit mode left by another. Each test writes files with chosen modification times,
 * builds a screen and waits through await or idle for worker threads and the main looper. It then
 * acts through views and checks started intents, dialogs, titles and what is left on disk.
 */
package com.solrinor.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.stickyheadergridview.GridItem;
import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;
import com.solrinor.widgets.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** The album, the photo wall, the image pager and the About page, on files in the user's folder. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
    /** Noon UTC, so the day is the same in every zone the screens may use. */
    private static final long MAR_05 = 1709640000000L;
    /**
     * Two days of 86,400,000 ms after MAR_05, so the two times fall into separate day groups.
     */
    private static final long MAR_07 = MAR_05 + 2 * 86400000L;

    /**
     * The signed-in user's own folder, ScreenShotPath + "alice/", where every test writes its
     * files.
     */
    private File dir;

    @Before
    public void setUp() {
        // ScreenShotPath was fixed when ConfigInfo loaded; storage is put where it points.
        File root = new File(ConfigInfo.ScreenShotPath).getParentFile().getParentFile();
        // root lies two levels above ScreenShotPath; making it external storage lets the
        // provider's walk from getExternalStorageDirectory reach every user folder under the
        // screenshot path.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "media" is the authority of MediaStore URIs, so the screens' media queries and deletes
        // reach MediaProvider below instead of a real store.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The first test keeps a picture in bob's folder off the grid, so the screens are expected
        // to list only the folder of this user id.
        SpUtil.putShareData("USER_id", "alice");
        dir = new File(ConfigInfo.ScreenShotPath + "alice/");
        // Removes the whole screenshot folder, other users' folders included; mkdirs then rebuilds
        // the path down to alice's folder.
        clear(new File(ConfigInfo.ScreenShotPath));
        dir.mkdirs();
        // The edit flags are static and outlive an activity, so a value set by one test would
        // still be there in the next.
        AlbumActivity.isEditStatus = 0;
        PhotoWallAallsActivity.isEditStatus = 0;
    }

    @Test
    public void albumGroupsTheUsersFilesByDayCountsTheSelectionAndOpensOne() throws Exception {
        // a1 and a2 share a day, an hour apart; the recording sits alone two days later.
        File a1 = image("a1.jpg", MAR_05);
        File a2 = image("a2.jpg", MAR_05 + 3600000);
        File rec = file("r1.mp4", MAR_07);
        // The provider returns this .png as a picture, yet it is absent from the grid below, so
        // the album itself must leave it out.
        file("r1temp.png", MAR_07);
        File other = new File(ConfigInfo.ScreenShotPath + "bob/b.jpg");
        other.getParentFile().mkdirs();
        // A real 8x8 JPEG in another user's folder; it matches the picture filter but must not
        // appear.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", other);

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TextView edit = album.findViewById(R.id.tvRight);
        // tvRight turning visible is taken as the sign that the scan has finished; await keeps the
        // looper running while it waits.
        await(() -> edit.getVisibility() == View.VISIBLE);
        // A further 50 ms of looper time lets the grid lay out its cells before they are read.
        idle();
        // Within a day the newest comes first too: a2, an hour after a1, precedes it.
        GridView grid = album.findViewById(R.id.gv_grid);
        // Newest day first: the recording's day, then both pictures under one header.
        assertEquals(Arrays.asList("2024.03.07", rec.getPath(), "2024.03.05", a2.getPath(), a1.getPath()), shown(grid));

        // Edit, tap two pictures: the delete button's badge counts them.
        edit.performClick();
        idle();
        // In edit mode a tap on a cell's image selects it rather than opening the pager.
        cell(grid, a1.getPath()).findViewById(R.id.grid_item).performClick();
        cell(grid, rec.getPath()).findViewById(R.id.grid_item).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View del = popup.getContentView().findViewById(R.id.photo_wall_del_btn);
        // The badge is taken to be the second child of the FrameLayout that holds the delete
        // button.
        TextView badge = (TextView) ((FrameLayout) del.getParent()).getChildAt(1);
        assertTrue(del.isEnabled());
        assertEquals("2", badge.getText().toString());
        // In edit mode, back leaves edit mode and dismisses the popup instead of closing the
        // screen.
        album.onBackPressed();
        idle();
        assertFalse(popup.isShowing());

        // A tap opens the pager on that file; on a recording the pager's play button plays it.
        click(grid, a2.getPath());
        Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(ImageDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The position counts files only, newest first: rec is 0, a2 is 1, a1 is 2, so the headers
        // are skipped.
        assertEquals(1, open.getIntExtra("image_position", -1));
        click(grid, rec.getPath());
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class,
                shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        // Opened on the recording at file position 0, of three files, so the title reads 1/3.
        assertEquals("1/3", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = details.findViewById(R.id.view_pager);
        // With no page to the left of position 0, child 0 is taken as the recording's page.
        View play = pager.getChildAt(0).findViewById(R.id.photo_wall_play_img);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent watch = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("video/*", watch.getType());
        // The view intent carries the file URI of the recording itself.
        assertEquals(Uri.fromFile(rec), watch.getData());
    }

    @Test
    public void albumLeavesAnEarlierEditModeAndDeletesTheSelectedFiles() throws Exception {
        File a1 = image("a1.jpg", MAR_05);
        File a2 = image("a2.jpg", MAR_05 + 3600000);
        File rec = file("r1.mp4", MAR_07);
        file("r1temp.png", MAR_07);

        // Edit mode left by an earlier album screen: back before the scan ends only leaves it.
        AlbumActivity.isEditStatus = 1;
        // create() alone runs onCreate only, so back is pressed while the scan may still run.
        ActivityController<AlbumActivity> screen = Robolectric.buildActivity(AlbumActivity.class).create();
        AlbumActivity album = screen.get();
        album.onBackPressed();
        // With the flag left at 1, back only clears edit mode and the screen stays open.
        assertFalse(album.isFinishing());
        // The remaining lifecycle steps bring the screen up as setup() would.
        screen.start().resume().visible();
        TextView edit = album.findViewById(R.id.tvRight);
        await(() -> edit.getVisibility() == View.VISIBLE);
        idle();
        GridView grid = album.findViewById(R.id.gv_grid);

        edit.performClick();
        idle();
        cell(grid, a1.getPath()).findViewById(R.id.grid_item).performClick();
        cell(grid, rec.getPath()).findViewById(R.id.grid_item).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.photo_wall_del_btn).performClick();
        // Confirming in the dialog starts the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // While the worker deletes, the grid may lay out again: the cells it counts still hold their files.
        for (long end = System.currentTimeMillis() + 20000; a1.exists() || rec.exists(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // Gives the worker time to finish after the files are gone, before the adapter is read.
        Thread.sleep(200);
        ListAdapter cells = grid.getAdapter();
        List<String> counted = new ArrayList<>();
        for (int i = 0; i < cells.getCount(); i++) {
            // Items that are null are skipped; only the GridItem entries count.
            if (cells.getItem(i) != null) {
                counted.add(((GridItem) cells.getItem(i)).getPath());
            }
        }
        // The adapter still lists all three files in newest-first order, because its data changes
        // only once the main looper runs.
        assertEquals(Arrays.asList(rec.getPath(), a2.getPath(), a1.getPath()), counted);
        // Once the looper runs, the 2024.03.07 header goes with its only file and a2 stays under
        // its day.
        await(() -> shown(grid).equals(Arrays.asList("2024.03.05", a2.getPath())));
        // When the deletion completes, the screen leaves edit mode, as the edit label shows.
        assertEquals(album.getString(R.string.edit), edit.getText().toString());
    }

    @Test
    public void photoWallDeletesTheSelectedFiles() throws Exception {
        File a1 = image("a1.jpg", MAR_05);
        File a2 = image("a2.jpg", MAR_05 + 3600000);
        File b1 = image("b1.jpg", MAR_07);

        PhotoWallAallsActivity wall = Robolectric.buildActivity(PhotoWallAallsActivity.class).setup().get();
        ListView list = wall.findViewById(R.id.datalist);
        await(() -> list.getAdapter() != null);
        idle();
        // Each row pairs a day with how many pictures it holds: b1 alone on the 7th, a1 and a2 on
        // the 5th.
        assertEquals(Arrays.asList("2024.03.07 1", "2024.03.05 2"), rows(list));

        TextView edit = wall.findViewById(R.id.tvRight);
        edit.performClick();
        idle();
        // Row 0, cell 0 is b1; row 1, cell 1 is one of the two pictures of the 5th, whichever the
        // row puts second.
        photo(list, 0, 0).performClick();
        photo(list, 1, 1).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View del = popup.getContentView().findViewById(R.id.photo_wall_del_btn);
        assertTrue(del.isEnabled());
        del.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();

        // Wait for the list to reload down to a single row.
        await(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("2024.03.05 1"), rows(list));
        assertFalse(b1.exists());
        // Exactly one of a1 and a2 survives, so the test need not know their order within the row.
        assertTrue(a1.exists() != a2.exists());
        assertFalse(popup.isShowing());
        assertEquals(wall.getString(R.string.edit), edit.getText().toString());
    }

    @Test
    public void imageDetailsPagesZoomsDeletesAndShares() throws Exception {
        File a = image("a.jpg", MAR_05);
        File b = image("b.jpg", MAR_05 + 1000);
        File rec = file("c.mp4", MAR_05 + 2000);
        // The extras copy what the album sends: a start position, the paths and a GridItem for
        // each path.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(a.getPath(), b.getPath(), rec.getPath()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class);
        intent.putExtra("image_position", 0);
        intent.putStringArrayListExtra("list", paths);
        ArrayList<GridItem> items = new ArrayList<>();
        for (String p : paths) {
            items.add(new GridItem(p, "2024.03.05", "0"));
        }
        intent.putExtra("listG", items);
        ImageDetailsActivity details = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        // Half a second of looper time lets the first pages load their pictures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewPager pager = details.findViewById(R.id.view_pager);
        TextView title = details.findViewById(R.id.tvTitle);
        View share = details.findViewById(R.id.shareImg_btn);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals("1/3", title.getText().toString());

        // Double tap zooms the picture to twice its fitted size, and back.
        PhotoView photo = pager.getChildAt(0).findViewById(R.id.zoom_image_view);
        // The fitted scale is read from the image matrix before any zoom.
        float fitted = scale(photo);
        doubleTap(photo);
        assertEquals(2 * fitted, scale(photo), 0.001f);
        doubleTap(photo);
        assertEquals(fitted, scale(photo), 0.001f);

        // Swipe to the recording (no share), back to the second picture.
        swipe(pager, -1);
        // A swipe to the left moves one page forward and the title follows.
        assertEquals("2/3", title.getText().toString());
        swipe(pager, -1);
        assertEquals("3/3", title.getText().toString());
        // On the recording the share button is INVISIBLE, not GONE, so the bar keeps its layout.
        assertEquals(View.INVISIBLE, share.getVisibility());
        swipe(pager, 1);
        assertEquals("2/3", title.getText().toString());
        assertEquals(View.VISIBLE, share.getVisibility());

        // Delete the shown one: gone from disk, the pager shows the next.
        details.findViewById(R.id.imgbtnRight).performClick();
        // The delete button asks first; only the confirm button removes the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
        assertFalse(b.exists());
        // b was at index 1; once it goes the list is a, rec, and index 1 now shows rec, so the
        // title reads 2/2.
        assertEquals("2/2", title.getText().toString());
        assertEquals(2, pager.getAdapter().getCount());

        // Share the first picture by mail and by SMS.
        swipe(pager, 1);
        assertEquals("1/2", title.getText().toString());
        share.performClick();
        GridView board = ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share board offers two targets: item 0 is mail, item 1 is SMS.
        assertEquals(2, board.getAdapter().getCount());
        board.performItemClick(null, 0, 0);
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // The attachment is the file URI of the shown picture a.
        assertEquals(Uri.fromFile(a), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        board.performItemClick(null, 1, 1);
        Intent sms = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("image/*", sms.getType());
        assertEquals(Uri.fromFile(a), sms.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back hands the shortened list to the caller.
        details.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // The result list keeps the order of the paths it was given, with b removed.
        assertEquals(Arrays.asList(a.getPath(), rec.getPath()),
                shadowOf(details).getResultIntent().getStringArrayListExtra("list"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheWebPageAndTheCallDialog() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        // The Weibo row is hidden.
        assertEquals(View.GONE, about.findViewById(R.id.rlWeibo).getVisibility());

        about.findViewById(R.id.rlWeb).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        // The intent the About screen started is used to build the web page, as the system would.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertEquals(about.getString(R.string.web), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        WebView view = page.findViewById(R.id.baseweb_webview);
        assertEquals("http://" + about.getString(R.string.web_value), shadowOf(view).getLastLoadedUrl());
        // The script bridge stays with the site's own host: a link elsewhere opens outside, and no local file opens.
        assertFalse(view.getSettings().getAllowFileAccess());
        WebViewClient links = shadowOf(view).getWebViewClient();
        // false means the WebView itself loads the link, as it does for a path on the same host.
        assertFalse(links.shouldOverrideUrlLoading(view, "http://" + about.getString(R.string.web_value) + "help"));
        // true means the app takes the link and sends it out as an ACTION_VIEW intent.
        assertTrue(links.shouldOverrideUrlLoading(view, "http://elsewhere.example/page"));
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://elsewhere.example/page", outside.getDataString());
        // A page opened with the share flag shares its address.
        web.putExtra("showShare", "1");
        // The same intent, now carrying showShare "1", builds a second page that shares.
        WebViewActivity shared = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        shared.findViewById(R.id.imgbtnRight).performClick();
        Intent send = shadowOf(shared).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the intent's "url" extra.
        assertEquals(web.getStringExtra("url"), send.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.rlCall).performClick();
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg);
        // The confirm dialog quotes the call_value number.
        assertTrue(msg.getText().toString().contains(about.getString(R.string.call_value)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialer; nothing places the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + about.getString(R.string.call_value), dial.getDataString());

        about.findViewById(R.id.rl_backup_2).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        // The chooser wraps the mail intent in EXTRA_INTENT, which carries the mailto address.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + about.getString(R.string.mail_value), mail.getDataString());
    }

    /** What the grid shows, cell by cell: header texts and the files' paths (fillers left out). */
    private static List<String> shown(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            // A child is checked for a header before an image, so a cell with both counts as a
            // header.
            TextView header = c.findViewById(R.id.header);
            View image = c.findViewById(R.id.grid_item);
            if (header != null) {
                out.add(header.getText().toString());
            } else if (image != null) {
                // The image view's tag holds the file path that the cell shows.
                out.add((String) image.getTag());
            }
        }
        return out;
    }

    private static View cell(GridView grid, String path) {
        // Only the children laid out now are searched; a file scrolled off screen raises
        // AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View image = grid.getChildAt(i).findViewById(R.id.grid_item);
            if (image != null && path.equals(image.getTag())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("not shown: " + path);
    }

    private static void click(GridView grid, String path) {
        View c = cell(grid, path);
        // Children cover only the visible cells, so the adapter position is the first visible
        // position plus the child's index.
        int position = grid.getFirstVisiblePosition() + grid.indexOfChild(c);
        grid.performItemClick(c, position, grid.getItemIdAtPosition(position));
    }

    /** Each photo wall row as "day count". */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.photo_wall_group_date)).getText() + " "
                    + ((TextView) row.findViewById(R.id.photo_wall_group_count)).getText());
        }
        return out;
    }

    private static View photo(ListView list, int row, int cell) {
        // Each list row holds its own grid of pictures.
        GridView grid = list.getChildAt(row).findViewById(R.id.photo_wall_group_grid);
        return grid.getChildAt(cell).findViewById(R.id.photo_wall_item_photo_img);
    }

    private static float scale(PhotoView v) {
        float[] values = new float[9];
        v.getImageMatrix().getValues(values);
        // Only the horizontal scale is read; a zoom that keeps the aspect ratio moves both axes
        // together.
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four events at the view's centre, 60 ms apart (0, 60, 120 and 180 ms), which is well
            // inside the usual double-tap timeout.
            MotionEvent e = MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Drags a finger across most of the pager: -1 to the left (next page), 1 to the right. */
    private static void swipe(View pager, int direction) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        float y = pager.getHeight() / 2f;
        // For -1 the finger starts at 0.9 of the width, for 1 at 0.1 of it.
        float from = direction < 0 ? w * 0.9f : w * 0.1f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Ten steps of 0.08 of the width, 20 ms apart: for -1 the finger ends at 0.9w - 0.8w =
            // 0.1w after 200 ms.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action, from + direction * w * 0.08f * i, y, 0);
            pager.dispatchTouchEvent(e);
            e.recycle();
        }
        // A second of looper time lets the page settle and the title update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private File image(String name, long time) throws Exception {
        File f = new File(dir, name);
        // A real 64x48 JPEG, so the screens can decode it.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The provider reports this time as DATE_TAKEN in milliseconds and as DATE_ADDED in
        // seconds, so it sets the file's day.
        f.setLastModified(time);
        return f;
    }

    private File file(String name, long time) throws Exception {
        File f = new File(dir, name);
        // An empty file, enough for a recording the screens only list and hand on by URI.
        f.createNewFile();
        f.setLastModified(time);
        return f;
    }

    private static void clear(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] files = f.listFiles();
        if (files != null) {
            for (File c : files) {
                clear(c);
            }
        }
        // Children are deleted first, since a folder must be empty before it can be deleted.
        f.delete();
    }

    private static void idle() {
        // Moves the main looper's clock 50 ms forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the screens' worker threads have reported and c holds. */
    private static void await(Callable<Boolean> c) throws Exception {
        // Gives up after 20 s of real time; each pass gives the looper 50 ms and then sleeps 10 ms
        // so the workers can run.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            if (c.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The device's media store over the files on storage: a query lists the pictures or
     * recordings whose path is LIKE the given prefix; a delete drops nothing more (the screens
     * delete the file itself).
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A URI whose path holds "/video/" asks for recordings; any other asks for pictures.
            boolean video = uri.getPath().contains("/video/");
            String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.MediaColumns.DATE_ADDED};
            MatrixCursor cursor = new MatrixCursor(columns);
            List<File> found = new ArrayList<>();
            list(Environment.getExternalStorageDirectory(), found);
            // args[0] is taken as a LIKE pattern, and dropping its % signs leaves the path prefix
            // to match.
            String prefix = args[0].replace("%", "");
            for (File f : found) {
                String name = f.getName().toLowerCase(Locale.US);
                // A .mp4 counts only for the video URI; for pictures only .jpg and .png pass, so
                // r1temp.png is returned and r1.mp4 is not.
                if (f.getPath().startsWith(prefix) && name.endsWith(".mp4") == video
                        && (video || name.endsWith(".jpg") || name.endsWith(".png"))) {
                    // Ids run 1, 2, 3 in the order the rows are added; rows follow the order of
                    // listFiles and are not sorted.
                    cursor.addRow(new Object[]{cursor.getCount() + 1, f.getPath(), f.lastModified(), f.lastModified() / 1000});
                }
            }
            return cursor;
        }

        /**
         * Collects every plain file under dir, depth first, leaving out the folders themselves.
         */
        private static void list(File dir, List<File> out) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) {
                        list(f, out);
                    } else {
                        out.add(f);
                    }
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports one row removed without changing anything, since the query reads only what
            // is on disk.
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
