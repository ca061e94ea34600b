package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;
import ec.mrjtoolslite.app.ECApp;
import ec.mrjtoolslite.conf.ECURL;
import ec.mrjtoolslite.standin.StandInServer;
import ec.mrjtoolslite.ui.act.AddEventActivity;
import ec.mrjtoolslite.ui.act.EditImgActivity;
import ec.mrjtoolslite.ui.act.TagSelectActivity;
import ec.mrjtoolslite.view.DrawBitmap;

/** Composing and saving an event, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {
    private StandInServer server;
    private ActivityController<AddEventActivity> controller;
    private AddEventActivity screen;

    /**
     * Each picture is 320 by 240 with a red level of 40 times its index, so no two files are
     * alike. Modified times rise by 1000 per picture, from 1000000 for shot0 to 1005000 for shot5,
     * so any ordering by time is fixed.
     */
    static void pictures(int n) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 120, 200));
            File f = new File(dir, "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            f.setLastModified(1000000L + i * 1000);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.server();
        StandIns.grantPermissions();
        StandIns.buttonsReady();
        StandIns.signedIn();
        controller = Robolectric.buildActivity(AddEventActivity.class,
                new Intent().putExtra("CustomerId", "c1").putExtra("instanceId", "i1")).setup();
        screen = controller.get();
        StandIns.idleUntil(() -> server.requests().contains("/app/camera/eventTypeList")
                && server.requests().contains("/app/camera/accountOfInstance"));
        // Settles once more so the loaded lists reach the screen before any test taps.
        StandIns.settle(300);
    }

    /**
     * Must follow a tap that started TagSelectActivity. The RecyclerView is measured and laid out
     * at 480 by 800 so it creates child views. Only those children are searched, and every child
     * whose label equals a given name is clicked.
     */
    private Intent pick(String... names) throws Exception {
        Intent next = StandIns.nextStarted(screen);
        TagSelectActivity tags = StandIns.launch(next);
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (String name : names) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                if (((TextView) v.findViewById(R.id.resolution_tv)).getText().toString().equals(name)) {
                    v.findViewById(R.id.ll_parent).performClick();
                }
            }
        }
        StandIns.tap(tags.findViewById(R.id.tv_confirm));
        return Shadows.shadowOf(tags).getResultIntent();
    }

    /**
     * Request code 11 is used for contacts and 12 for event types.
     */
    private void choose(int row, int requestCode, String... names) throws Exception {
        StandIns.tap(screen.findViewById(row));
        screen.onActivityResult(requestCode, Activity.RESULT_OK, pick(names));
    }

    @Test
    public void tagsArePickedAndRemoved() throws Exception {
        StandIns.tap(screen.findViewById(R.id.ll_add_event));
        TagSelectActivity tags = StandIns.launch(StandIns.nextStarted(screen));
        RecyclerView list = (RecyclerView) tags.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        StandIns.tap(list.getChildAt(0).findViewById(R.id.ll_parent));
        StandIns.tap(list.getChildAt(2).findViewById(R.id.ll_parent));
        // Tapping the third tag again keeps two tags chosen, not three; tapping a chosen tag's
        // chip then removes it.
        StandIns.tap(list.getChildAt(2).findViewById(R.id.ll_parent));
        TagContainerLayout chosen = (TagContainerLayout) tags.findViewById(R.id.tv_tagSendForWho);
        assertEquals(2, chosen.getChildCount());
        chosen.getChildAt(0).performClick();
        assertEquals(1, chosen.getChildCount());
        StandIns.tap(tags.findViewById(R.id.tv_confirm));
        String selected = Shadows.shadowOf(tags).getResultIntent().getStringExtra("selected");
        assertTrue(selected, selected.contains("安装完成") && !selected.contains("客流异常"));
    }

    private GridView photos() {
        // The grid is measured and laid out on each call so its adapter builds tiles that can be
        // clicked.
        GridView grid = (GridView) screen.findViewById(R.id.img_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    private void addPhotos() throws Exception {
        pictures(6);
        // Tile 0 is tapped while there are no photos yet. Six pictures exist, but the grid is
        // expected to settle at five.
        photos().getAdapter().getView(0, null, photos()).findViewById(R.id.imgEnvet).performClick();
        assertTrue("photos " + photos().getAdapter().getCount(), StandIns.idleUntil(() -> photos().getAdapter().getCount() == 5));
    }

    @Test
    public void photosAreAddedEditedAndDeleted() throws Exception {
        addPhotos();
        assertEquals("five photos and no add tile", 5, photos().getAdapter().getCount());
        photos().getAdapter().getView(0, null, photos()).findViewById(R.id.imgEnvet).performClick();
        Intent edit = StandIns.nextStarted(screen);
        assertEquals(EditImgActivity.class.getName(), edit.getComponent().getClassName());
        String original = edit.getStringExtra("img");
        EditImgActivity editor = StandIns.launch(edit);
        ImageView image = (ImageView) editor.findViewById(R.id.myimg);
        // Waits for the picture to load into the editor's image view with a nonzero width.
        assertTrue(StandIns.idleUntil(() -> image.getDrawable() != null && image.getDrawable().getBounds().width() > 0));
        assertTrue(StandIns.shows(editor.findViewById(R.id.edit_model)));
        StandIns.tap(editor.findViewById(R.id.edit_model));
        StandIns.tap(editor.findViewById(R.id.rb_black));
        View canvas = ((ViewGroup) editor.findViewById(R.id.ll_parent)).findViewWithTag("drawBitmap");
        long t = SystemClock.uptimeMillis();
        MediaRnTest.stroke(canvas, t, 5, 5, 40, 30);
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        // Pixel (22, 17) lies midway on the line from (5, 5) to (40, 30) that the stroke helper is
        // given.
        assertEquals("the first stroke takes the chosen colour", Color.BLACK, drawn.getPixel(22, 17));
        StandIns.tap(editor.findViewById(R.id.back_draw));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 30, 20, 0));
        StandIns.tap(editor.findViewById(R.id.tv_save_img));
        // Saving adds exactly one path to the shared list, and that file is not empty.
        assertEquals(1, ECApp.getEditImgUrl().size());
        String edited = ECApp.getEditImgUrl().get(0);
        assertTrue(new File(edited).length() > 0);
        // Pausing and resuming makes the form read the shared list; the grid still holds five
        // tiles.
        controller.pause().resume();
        assertEquals(5, photos().getAdapter().getCount());
        photos().getAdapter().getView(0, null, photos()).findViewById(R.id.imgEnvet).performClick();
        Intent second = StandIns.nextStarted(screen);
        // The first tile now opens the edited file instead of the original.
        assertEquals(edited, second.getStringExtra("img"));
        assertNotEquals(original, edited);
        EditImgActivity deleting = StandIns.launch(second);
        StandIns.tap(deleting.findViewById(R.id.iv_delete_img));
        // Request code 13 carries the editor's delete result back to the form. Four photos plus
        // the add tile make five tiles.
        screen.onActivityResult(13, Activity.RESULT_OK, Shadows.shadowOf(deleting).getResultIntent());
        assertEquals("four photos and the add tile", 5, photos().getAdapter().getCount());
    }

    @Test
    public void theEditorsResultsTakeTheirPhotosPlace() throws Exception {
        addPhotos();
        photos().getAdapter().getView(0, null, photos()).findViewById(R.id.imgEnvet).performClick();
        String original = StandIns.nextStarted(screen).getStringExtra("img");
        // The photo was edited and saved twice.
        ECApp.getEditImgUrl().add(original + ".1.jpg");
        // Two saved edits of the same photo are added to the shared list.
        ECApp.getEditImgUrl().add(original + ".2.jpg");
        controller.pause().resume();
        List<String> photos = ReflectionHelpers.getField(screen, "mImgs");
        // On resume the two edits take the first two places in the form's photo list, and the
        // original is dropped.
        assertEquals(Arrays.asList(original + ".1.jpg", original + ".2.jpg"), photos.subList(0, 2));
        assertFalse(photos.contains(original));
    }

    @Test
    public void theEditorSavesOnlyWhatItCanAndEachDrawingStartsEmpty() throws Exception {
        pictures(1);
        ECApp.getEditImgUrl().clear();
        String picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot0.png").getPath();
        // Edit and save while no picture shows: nothing to draw on, nothing saved.
        EditImgActivity blank = Robolectric.buildActivity(EditImgActivity.class, new Intent().putExtra("img", picture + ".gone")).setup().get();
        StandIns.tap(blank.findViewById(R.id.edit_model));
        StandIns.tap(blank.findViewById(R.id.tv_save_img));
        assertTrue(ECApp.getEditImgUrl().isEmpty());
        EditImgActivity editor = Robolectric.buildActivity(EditImgActivity.class, new Intent().putExtra("img", picture)).setup().get();
        ImageView image = (ImageView) editor.findViewById(R.id.myimg);
        assertTrue(StandIns.idleUntil(() -> image.getDrawable() != null && image.getDrawable().getBounds().width() > 0));
        // Storage that cannot be written adds no picture.
        StandIns.blockFolder("Mrd");
        StandIns.tap(editor.findViewById(R.id.edit_model));
        View canvas = ((ViewGroup) editor.findViewById(R.id.ll_parent)).findViewWithTag("drawBitmap");
        long t = SystemClock.uptimeMillis();
        MediaRnTest.stroke(canvas, t, 5, 5, 40, 30);
        StandIns.tap(editor.findViewById(R.id.tv_save_img));
        assertTrue(ECApp.getEditImgUrl().isEmpty());
        // A new drawing holds none of another's strokes.
        MediaRnTest.stroke(canvas, t + 30, 5, 5, 40, 30);
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        new DrawBitmap(editor).draw(new Canvas(drawn));
        // A DrawBitmap made afterwards draws nothing at the stroked pixel, whose value stays 0.
        assertEquals(0, drawn.getPixel(22, 17));
    }

    @Test
    public void anEventIsSavedWithItsPhotos() throws Exception {
        // Each save is refused with a toast for the first field still missing: content, then a
        // contact, then an event type, then a photo.
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        StandIns.idleUntil(() -> screen.getString(R.string.ContentEmpty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.ContentEmpty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_content)).setText("门口客流异常");
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        StandIns.idleUntil(() -> screen.getString(R.string.AtLeastOneContact).equals(ShadowToast.getTextOfLatestToast()));
        choose(R.id.ll_consignee, 11, "店长");
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        StandIns.idleUntil(() -> screen.getString(R.string.AtLeastOneEventType).equals(ShadowToast.getTextOfLatestToast()));
        choose(R.id.ll_add_event, 12, "客流异常");
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        StandIns.idleUntil(() -> screen.getString(R.string.AtLeastAPhoto).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.AtLeastAPhoto), ShadowToast.getTextOfLatestToast());
        addPhotos();
        // Tapping this view makes the event's email field read "email".
        StandIns.tap(screen.findViewById(R.id.sv_email));
        // An upload that cannot reach the server is told, and the form stays.
        ECURL.setHost("http://127.0.0.1:9");
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        assertTrue(StandIns.idleUntil(() -> screen.getString(R.string.network_conerror).equals(ShadowToast.getTextOfLatestToast()), 20));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ECURL.setHost(null);
        StandIns.tap(screen.findViewById(R.id.frag_device_config_tv_save));
        // A successful save finishes the form.
        assertTrue(StandIns.idleUntil(screen::isFinishing, 20));
        // The last event the server received is the one just saved.
        JsonObject event = server.events().get(server.events().size() - 1).getAsJsonObject();
        assertEquals("门口客流异常", event.get("title").getAsString());
        assertEquals("t1", event.getAsJsonArray("typeIds").get(0).getAsString());
        // The picked contact reaches the server as account a2 and the picked type as t1.
        assertEquals("a2", event.getAsJsonArray("accountIds").get(0).getAsString());
        assertEquals("email", event.get("email").getAsString());
        assertFalse(event.has("msg"));
        assertEquals(5, event.getAsJsonArray("files").size());
        // All five photos were uploaded, and the first stored file has content.
        assertTrue(server.file(event.getAsJsonArray("files").get(0).getAsString()).length > 0);
    }
}
