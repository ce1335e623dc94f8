package com.solrolia.zhaopai.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrolia.zhaopai.CameraActivity;
import com.solrolia.zhaopai.CutImageActivity;
import com.solrolia.zhaopai.HomeActivity;
import com.solrolia.zhaopai.PublishActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.SearchTagActivity;
import com.solrolia.zhaopai.TellOthersActivity;
import com.solrolia.zhaopai.crop.CropImageActivity;
import com.solrolia.zhaopai.mosaic.MosaicView;
import com.solrolia.zhaopai.recorder.FFmpegRecorderActivity;
import com.solrolia.zhaopai.watermark.TouchImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The three ways in to a post, the photo editor, and publishing against the stand-in. */
public class PostTest extends PublishTestBase {

    @Before
    public void here() {
        place();
    }

    /** The home screen, logged in, with its post menu open at the given button. */
    static HomeActivity postMenu(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.phote_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return home;
    }

    /** Crops the image the activity sent for cropping, as the user confirms it, and answers the activity. */
    static File crop(Activity asker) {
        Intent request = started();
        CropImageActivity crop = open(CropImageActivity.class, request);
        crop.findViewById(R.id.btn_done).performClick();
        answer(asker, request, crop);
        return new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void photoFromTheCameraIsEditedAndPublished() throws Exception {
        String friend = register("13800000002", "小红");
        String token = login("13800000001", "小明");
        api("/Api/Friend/friend_add", "token", token, "friend_id",
                api("/Api/User/get_user_login_info_for_token", "token", friend).getJSONObject("data").getString("id"));
        api("/Api/Friend/friend_agree", "token", friend, "friend_id", "2");
        HomeActivity home = postMenu(R.id.dialog_cancel);
        waitFor(() -> text(home, R.id.where_tv).equals("北京市"));
        CameraActivity camera = next(CameraActivity.class);
        Intent capture = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60, 40);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap square = BitmapFactory.decodeFile(crop(camera).getPath());
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        near(Color.RED, square.getPixel(2, 20));

        CutImageActivity cut = next(CutImageActivity.class);
        ImageView shown = cut.findViewById(R.id.filter_img);
        Bitmap before = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        ((AdapterView<?>) cut.findViewById(R.id.galleryFilter)).performItemClick(null, 7, 7);
        waitFor(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != before);
        cut.findViewById(R.id.maps).performClick();
        ((AdapterView<?>) cut.findViewById(R.id.galleryMaps)).performItemClick(null, 0, 0);
        later(50);
        ViewGroup layer = cut.findViewById(R.id.wm_image_layout);
        drag(layer.getChildAt(layer.getChildCount() - 1), 160, 160, 200, 180);
        cut.findViewById(R.id.next).performClick();
        later(10);
        assertTrue(cut.isFinishing());
        PublishActivity publish = next(PublishActivity.class);
        byte[] edited = Files.readAllBytes(new File(publish.getIntent().getStringExtra("crop_image_uri")).toPath());

        waitFor(() -> text(publish, R.id.tag_1).length() > 0);
        EditText words = publish.findViewById(R.id.info_ed);
        words.setText("周末去了 @");
        Intent ask = started();
        TellOthersActivity tell = open(TellOthersActivity.class, ask);
        ListView phrases = tell.findViewById(R.id.country_lvcountry);
        assertEquals(9, phrases.getAdapter().getCount());
        phrases.getAdapter().getView(0, null, phrases).findViewById(R.id.address_rel).performClick();
        answer(publish, ask, tell);
        assertEquals("周末去了 @北京市的拍友们，快来看看！ ", words.getText().toString());
        publish.findViewById(R.id.tag_1).performClick();
        waitFor(() -> text(publish, R.id.where_tv).equals("北京市东城区王府井大街"));
        publish.findViewById(R.id.next_ll).performClick();
        waitFor(publish::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        JSONObject post = newest();
        assertEquals("周末去了 @北京市的拍友们，快来看看！", post.getString("content"));
        assertEquals("风景", post.getJSONArray("tag_info").getJSONObject(0).getString("label_name"));
        assertEquals("北京市东城区王府井大街", post.getString("address"));
        assertEquals("116.41", post.getString("longitude"));
        assertEquals("", post.getString("article_vedio"));
        assertArrayEquals(edited, fetch(post.getString("article_img")));
        String id = post.getString("id");
        assertEquals(id, api("/Api/Personal/personal_news", "token", token).getJSONObject("data")
                .getJSONArray("photo_info").getJSONObject(0).getString("id"));
        assertEquals(id, api("/Api/News/news_active", "token", friend).getJSONObject("data")
                .getJSONArray("info").getJSONObject(0).getJSONObject("content").getJSONObject("info").getString("id"));
    }

    @Test
    public void videoFromTheRecorderIsPublishedWithItsFirstFrame() throws Exception {
        login("13800000001", "小明");
        postMenu(R.id.dialog_positive);
        FFmpegRecorderActivity recorder = next(FFmpegRecorderActivity.class);
        Intent capture = started();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertTrue(recorder.isFinishing());
        Intent toPublish = started();
        assertTrue(!toPublish.getBooleanExtra("isPhoto", true));
        String video = toPublish.getStringExtra("videoPath");
        // The device's decoder gives the first frame; Robolectric has none of its own.
        Bitmap frame = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);
        PublishActivity publish = open(PublishActivity.class, toPublish);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.video_icon).getVisibility());

        publish.findViewById(R.id.other_tag).performClick();
        Intent ask = started();
        SearchTagActivity search = open(SearchTagActivity.class, ask);
        ((EditText) search.findViewById(R.id.search_user)).setText("海边");
        ListView found = search.findViewById(R.id.activity_search_topic_list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).performClick();
        waitFor(search::isFinishing);
        answer(publish, ask, search);
        assertEquals("海边", text(publish, R.id.publish_tag_1));
        ((EditText) publish.findViewById(R.id.info_ed)).setText("海浪");
        publish.findViewById(R.id.next_ll).performClick();
        waitFor(publish::isFinishing);

        JSONObject post = newest();
        assertEquals("海边", post.getJSONArray("tag_info").getJSONObject(0).getString("label_name"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(post.getString("article_vedio")));
        byte[] img = fetch(post.getString("article_img"));
        near(Color.GREEN, BitmapFactory.decodeByteArray(img, 0, img.length).getPixel(15, 15));
    }

    @Test
    public void galleryImageIsCroppedSquareThenStickeredAndMosaicked() throws Exception {
        login("13800000001", "小明");
        HomeActivity home = postMenu(R.id.dialog_pic);
        Intent pick = started();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = jpeg(File.createTempFile("pick", ".jpg"), 30, 50);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(30, BitmapFactory.decodeFile(crop(home).getPath()).getHeight());
        Intent toCut = started();
        CutImageActivity left = open(CutImageActivity.class, toCut);
        left.findViewById(R.id.back).performClick();
        assertTrue(left.isFinishing());
        CutImageActivity cut = open(CutImageActivity.class, toCut);

        ViewGroup layer = cut.findViewById(R.id.wm_image_layout);
        int views = layer.getChildCount();
        cut.findViewById(R.id.maps).performClick();
        AdapterView<?> stickers = cut.findViewById(R.id.galleryMaps);
        stickers.performItemClick(null, 0, 0);
        stickers.performItemClick(null, 3, 3);
        assertEquals(views + 1, layer.getChildCount());
        assertTrue(layer.getChildAt(views) instanceof TouchImageView);
        cut.findViewById(R.id.mosaic).performClick();
        assertEquals(views, layer.getChildCount());

        // MediaStore.getBitmap gives Robolectric a blank bitmap and it draws nothing by itself:
        // the mosaic gets a photo, and is drawn once, as the screen would before a finger touches it.
        MosaicView mosaic = cut.findViewById(R.id.mosaic_img);
        Bitmap stripes = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) stripes.setPixel(x, y, x / 4 % 2 == 0 ? Color.RED : Color.BLUE);
        File real = File.createTempFile("real", ".png");
        try (FileOutputStream o = new FileOutputStream(real)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        mosaic.setSrcPath(real.getPath(), cut);
        later(50);
        mosaic.draw(new Canvas(Bitmap.createBitmap(mosaic.getWidth(), mosaic.getHeight(), Bitmap.Config.ARGB_8888)));
        drag(mosaic, mosaic.getWidth() / 2f, 1, mosaic.getWidth() / 2f, mosaic.getHeight() / 4f);
        cut.findViewById(R.id.next).performClick();
        later(10);
        Bitmap out = BitmapFactory.decodeFile(next(PublishActivity.class).getIntent().getStringExtra("crop_image_uri"));
        near(Color.rgb(127, 0, 127), out.getPixel(130, 4));
        near(Color.rgb(127, 0, 127), out.getPixel(133, 50));
        near(Color.RED, out.getPixel(130, 120));
        near(Color.BLUE, out.getPixel(125, 4));
    }
}
