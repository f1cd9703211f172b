/*
 * Plays videos served by a NasBox from a temporary folder through the app's player screens, and
 * checks how video thumbnails are made, cached and shown. Before each test, three files are
 * written under 影视 and the box's device info is selected, so the app talks to the box on
 * 127.0.0.1. Nothing is really decoded: decodes() registers a duration and frames for each file's
 * URL with Robolectric's MediaPlayer and MediaMetadataRetriever shadows. Every frame is
 * FRAME_HEIGHT high with a known width, so frameWidth() can tell from a tile's image which frame
 * it shows, if any. The qualifier fixes a 1280x720 dp landscape screen.
 */
package com.peltetec.tv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.peltetec.tv.AppHost;
import com.peltetec.tv.R;
import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.service.WifiDiskService;
import com.peltetec.tv.thumb.ThumbLocalCache;
import com.peltetec.tv.thumb.ThumbnailCache;
import com.peltetec.tv.thumb.VideoThumbThread;
import com.peltetec.tv.widget.MovieView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.NasBox;

/** Jobs 17 to 20: playing a video of the stand-in box, the two player screens, thumbnails. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class PlaybackTest {
    /**
     * Every fake frame has this height; a bitmap of any other height on a tile is taken to be the
     * placeholder.
     */
    private static final int FRAME_HEIGHT = 10;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;
    private NasBox box;

    @Before
    public void startBox() throws IOException {
        host = new AppHost();
        // The contents are just the names, since decoding is simulated per URL and the file is
        // never read.
        for (String name : new String[]{"影视/一号.mp4", "影视/短片.mkv", "影视/坏.mp4"}) {
            File file = new File(folder.getRoot(), name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes("UTF-8"));
        }
        box = new NasBox(folder.getRoot(), "测试NAS", "box-1", 0, 0).start();
        // The port is read back from the started box rather than fixed, and the id matches the one
        // the box was started with.
        NasDeviceInfo info = NasDeviceInfo.parse("{\"name\":\"测试NAS\",\"port\":" + box.getHttpPort() + ",\"equipmentId\":\"box-1\"}");
        info.setHost("127.0.0.1");
        info.select();
        LoadingActivity.isSelected = true;
    }

    @After
    public void stopBox() {
        box.stop();
    }

    @Test
    public void aVideoClickedOnTheMoviesPageIsRecordedAndItsUrlPlaysUntilBack() {
        NasFile movie = video("一号.mp4");
        // A 90000 ms duration gives the 01:30 total checked below, since 90 s is 1 min 30 s.
        decodes(movie, 90000, 16);
        crawl();
        MainActivity main = host.launch(MainActivity.class, new Intent(host.app, MainActivity.class));
        main.findViewById(R.id.tabMovies).requestFocus();
        assertTrue(host.runUntil(5000, () -> tile(main, "一号.mp4") != null));

        tile(main, "一号.mp4").performClick();
        assertTrue(host.runUntil(3000, () -> host.top() instanceof BdPlayerActivity));
        BdPlayerActivity player = (BdPlayerActivity) host.top();
        host.run(200);
        // After the click and 200 ms, the first record on page 0 must carry this movie's URL.
        assertEquals(movie.getUrl(), RecordManager.getManager(host.app).findVideosByPage(0, 10).get(0).getUrl());
        // The player screen holds its BDCloudVideoView as the first child of view_holder.
        BDCloudVideoView video = (BDCloudVideoView) ((ViewGroup) player.findViewById(R.id.view_holder)).getChildAt(0);
        assertTrue(video.isPlaying());
        assertEquals(90000, video.getDuration());
        assertTrue(host.show(), host.show().contains("[一号.mp4] [暂停]") && host.show().contains("[ / 01:30]"));

        // DPAD_CENTER toggles playback: the video goes to PAUSED and the button text changes to
        // 播放.
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(BDCloudVideoView.PlayerState.PAUSED, video.getCurrentPlayerState());
        assertTrue(host.show(), host.show().contains("[播放]"));
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(host.runUntil(2000, () -> host.top() == main));
    }

    @Test
    public void theVlcScreenPlaysItsNasFileInPlayerViewAndHidesTheSpinnerOncePrepared() throws Exception {
        NasFile movie = video("一号.mp4");
        // ShadowMediaPlayer's MediaInfo takes a duration and a preparation delay. This gives 60 s
        // of video that takes 500 ms to prepare, so the spinner is still visible right after
        // launch.
        ShadowMediaPlayer.addMediaInfo(source(movie), new MediaInfo(60000, 500));
        VlcPlayerActivity vlc = host.launch(VlcPlayerActivity.class, vlcIntent(movie));
        ShadowMediaPlayer player = shadowOf(mediaPlayerOf(vlc));
        assertEquals(source(movie), player.getDataSource());
        assertEquals(View.VISIBLE, vlc.playPrepare.getVisibility());

        assertTrue(host.runUntil(2000, () -> vlc.playPrepare.getVisibility() == View.GONE));
        assertEquals(State.STARTED, player.getState());
        // 60000 ms shows as 01:00, and the position is still 00:00 right after start.
        assertTrue(host.show(), host.show().contains("[一号.mp4] [播放中  00:00 / 01:00]"));
        press(vlc, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(State.PAUSED, player.getState());
        assertTrue(host.show(), host.show().contains("[已暂停"));
        press(vlc, KeyEvent.KEYCODE_BACK);
        // The VLC screen was the only activity, so back leaves nothing on top.
        assertTrue(host.runUntil(2000, () -> host.top() == null));
    }

    @Test
    public void theExoScreenAndTheNotYetOpenScreenOpenAndCloseFinishesTheSecond() {
        FolderActivity start = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        // ExoPlayerActivity is started from a FolderActivity so that a screen lies below it; its
        // content view must hold exactly one child.
        ExoPlayerActivity.start(start, video("一号.mp4"));
        assertTrue(host.runUntil(2000, () -> host.top() instanceof ExoPlayerActivity));
        Activity exo = host.top();
        assertEquals(1, ((ViewGroup) exo.findViewById(android.R.id.content)).getChildCount());

        NotYetOpenActivity.start(exo);
        assertTrue(host.runUntil(2000, () -> host.top() instanceof NotYetOpenActivity));
        assertTrue(host.show(), host.show().contains("[该功能暂未开放，敬请期待] [关闭]"));
        host.top().findViewById(R.id.close).performClick();
        // Close must finish only NotYetOpenActivity, bringing the Exo screen back on top.
        assertTrue(host.runUntil(2000, () -> host.top() == exo));
    }

    @Test
    public void eachVideosThumbnailIsCachedInMemoryAndOnDiskAndShownOnItsTile() {
        NasFile movie = video("一号.mp4"), late = video("短片.mkv"), broken = video("坏.mp4");
        // Only movie can be decoded yet. Its half-duration frame is 32 wide, twice its first
        // frame's 16, so its tile shows 32 while the other two show the placeholder.
        decodes(movie, 8000, 16);
        crawl();
        assertTrue(host.runUntil(5000, () -> ThumbLocalCache.isCache(movie.getUrl())));
        VideosFolderActivity screen = host.launch(VideosFolderActivity.class, new Intent(host.app, VideosFolderActivity.class));
        assertTrue(host.runUntil(3000, () -> tile(screen, "短片.mkv") != null));
        assertEquals(32, frameWidth(tile(screen, "一号.mp4")));
        assertEquals(0, frameWidth(tile(screen, "短片.mkv")));

        // 短片.mkv becomes decodable here (first frame 12, so 24 at half the duration), and starting
        // the service again must make its thumbnail and update the open tile.
        decodes(late, 4000, 12);
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        assertTrue(host.runUntil(5000, () -> frameWidth(tile(screen, "短片.mkv")) == 24));
        assertTrue(ThumbLocalCache.isCache(late.getUrl()));
        // 坏.mp4 never gets media info, so it keeps the placeholder and nothing is written to disk
        // for it.
        assertEquals(0, frameWidth(tile(screen, "坏.mp4")));
        assertFalse(ThumbLocalCache.isCache(broken.getUrl()));

        // With the disk copies deleted, the bitmap must still come from memory.
        for (File file : new File(host.app.getCacheDir(), "thumb").listFiles()) {
            assertTrue(file.delete());
        }
        assertEquals(32, ThumbnailCache.getInstance().getBitmap(movie.getUrl()).getWidth());
    }

    @Test
    public void theThumbnailIsTheFrameAtHalfTheDurationElseTheFirstFrameAndAt20sWithNoDuration() throws Exception {
        NasFile half = video("一号.mp4"), firstOnly = video("短片.mkv"), noDuration = video("坏.mp4");
        decodes(half, 8000, 16);
        ShadowMediaPlayer.addMediaInfo(source(firstOnly), new MediaInfo(8000, 0));
        ShadowMediaMetadataRetriever.addFrame(source(firstOnly), 1L, frame(20));
        ShadowMediaPlayer.addMediaInfo(source(noDuration), new MediaInfo(0, 0));
        ShadowMediaMetadataRetriever.addFrame(source(noDuration), 1L, frame(20));
        ShadowMediaMetadataRetriever.addFrame(source(noDuration), 20000000L, frame(40));

        // For half, 8000 ms puts the frame at 4,000,000 µs, 32 wide. For firstOnly, the only frame
        // is at 1 µs, so the 20-wide frame is used. For noDuration, the duration is 0, so the
        // frame at 20 s (20,000,000 µs, 40 wide) wins over the first frame.
        assertEquals(32, thumbnail(half).getWidth());
        assertEquals(20, thumbnail(firstOnly).getWidth());
        assertEquals(40, thumbnail(noDuration).getWidth());
    }

    @Test
    public void aThumbnailOnDiskIsNotMadeAgainAndATileBoundBeforeItIsMadeShowsItWhenAttached() {
        NasFile movie = video("一号.mp4"), other = video("短片.mkv");
        decodes(movie, 8000, 16);
        // The observer logs each key whose thumbnail is made; a copy-on-write list lets the test
        // read it while entries are being added.
        List<String> made = new CopyOnWriteArrayList<>();
        ThumbnailCache.Observer observer = (key, bitmap) -> made.add(key);
        ThumbnailCache.getInstance().addObserver(observer);
        // On this first request, movie's thumbnail is made and written to disk.
        ThumbnailCache.getInstance().addCache(movie.getUrl());
        assertTrue(host.runUntil(5000, () -> made.contains(movie.getUrl())));

        FolderActivity screen = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        // The tile is bound to other before other can be decoded, and while the tile is attached
        // to no window.
        MovieView tile = new MovieView(screen).setVideoThumb(other.getUrl());
        decodes(other, 8000, 12);
        // movie is requested again but must not be made a second time, because its disk copy
        // exists; its key therefore appears in made only once.
        ThumbnailCache.getInstance().addCache(movie.getUrl());
        ThumbnailCache.getInstance().addCache(other.getUrl());
        assertTrue(host.runUntil(5000, () -> made.contains(other.getUrl())));
        // The observer is removed before the assertions, so no later event can change made.
        ThumbnailCache.getInstance().delObserver(observer);
        assertEquals(1, Collections.frequency(made, movie.getUrl()));
        // Unattached, the tile still shows the placeholder. Attaching it must show other's 24-wide
        // frame at once, with no waiting.
        assertEquals(0, frameWidth(tile));
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(tile);
        assertEquals(24, frameWidth(tile));
    }

    @Test
    public void bothPlayersCloseAtTheEndOfTheVideoAndOnAVideoTheDecoderCannotOpen() {
        NasFile shortFilm = video("短片.mkv"), broken = video("坏.mp4");
        // The video lasts 1000 ms, so playback ends within the waits below.
        decodes(shortFilm, 1000, 12);
        FolderActivity start = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        // VlcPlayerActivity.start opens the Bd screen, which must close itself at the end of the
        // video and return to start.
        VlcPlayerActivity.start(start, shortFilm);
        assertTrue(host.runUntil(2000, () -> host.top() instanceof BdPlayerActivity));
        assertTrue(host.runUntil(3000, () -> host.top() == start));
        // When launched directly, the VLC screen must also close at the end of the video.
        host.launch(VlcPlayerActivity.class, vlcIntent(shortFilm));
        assertTrue(host.runUntil(3000, () -> host.top() == start));

        VlcPlayerActivity.start(start, broken);
        // 坏.mp4 has no media info, so it cannot be opened. start still launches the Bd screen,
        // which must close, leaving no started intent pending.
        assertEquals(BdPlayerActivity.class.getName(), shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(host.runUntil(2000, () -> host.top() == start && shadowOf(host.app).peekNextStartedActivity() == null));
        // The VLC screen on the same file must close too.
        host.launch(VlcPlayerActivity.class, vlcIntent(broken));
        assertTrue(host.runUntil(2000, () -> host.top() == start));
    }

    @Test
    public void playerViewPausesStopsAndReleasesWithItsScreenAndALatePrepareDoesNotPlay() throws Exception {
        NasFile movie = video("一号.mp4"), slow = video("短片.mkv");
        decodes(movie, 60000, 16);
        // setup() runs create, start and resume, so the player is already STARTED. Each later
        // lifecycle step must move it to the matching state, and END after destroy means it was
        // released.
        ActivityController<VlcPlayerActivity> screen = Robolectric.buildActivity(VlcPlayerActivity.class, vlcIntent(movie)).setup();
        ShadowMediaPlayer player = shadowOf(mediaPlayerOf(screen.get()));
        assertEquals(State.STARTED, player.getState());
        screen.pause();
        assertEquals(State.PAUSED, player.getState());
        screen.stop();
        assertEquals(State.STOPPED, player.getState());
        screen.destroy();
        assertEquals(State.END, player.getState());

        // With a 500 ms preparation delay, the screen is paused and stopped before prepare
        // finishes.
        ShadowMediaPlayer.addMediaInfo(source(slow), new MediaInfo(60000, 500));
        ActivityController<VlcPlayerActivity> covered = Robolectric.buildActivity(VlcPlayerActivity.class, vlcIntent(slow)).setup();
        ShadowMediaPlayer late = shadowOf(mediaPlayerOf(covered.get()));
        covered.pause().stop();
        // Idling the main looper for 1 s lets the delayed prepare fire. The player must still be
        // IDLE rather than started, and the spinner stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.IDLE, late.getState());
        assertEquals(View.VISIBLE, covered.get().playPrepare.getVisibility());
    }

    /**
     * This file's getUrl() is the key that every shadow registration and every cache lookup uses.
     */
    private static NasFile video(String name) {
        NasFile file = new NasFile();
        file.setFilePath("/影视");
        file.setName(name);
        return file;
    }

    /**
     * Robolectric keys media info and frames by DataSource, so this must match what the player
     * builds from the same URL in setDataSource.
     */
    private static DataSource source(NasFile file) {
        return DataSource.toDataSource(file.getUrl());
    }

    private static Bitmap frame(int width) {
        return Bitmap.createBitmap(width, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    /** What the device's decoder would give: the duration, and frames at 1 µs and at half the duration. */
    private static void decodes(NasFile file, int durationMs, int firstFrameWidth) {
        ShadowMediaPlayer.addMediaInfo(source(file), new MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addFrame(source(file), 1L, frame(firstFrameWidth));
        // For example, decodes(movie, 8000, 16) adds a 16-wide frame at 1 µs and a 32-wide frame
        // at 8000 / 2 * 1000 = 4,000,000 µs. The division is on ints, so an odd duration rounds
        // down.
        ShadowMediaMetadataRetriever.addFrame(source(file), durationMs / 2 * 1000L, frame(2 * firstFrameWidth));
    }

    private void crawl() {
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        // Waits until the box's three files are indexed; asking for a page of 18 covers all of
        // them.
        assertTrue(host.runUntil(10000, () -> NasBoxManager.getManager(host.app).findVideosByPage(0, 18).size() == 3));
    }

    private Intent vlcIntent(NasFile file) {
        // The player screen reads its NasFile from the "NasFile" extra.
        return new Intent(host.app, VlcPlayerActivity.class).putExtra("NasFile", file);
    }

    /** VideoThumbThread on a worker thread, as ThumbnailCache runs it. */
    private static Bitmap thumbnail(NasFile file) throws InterruptedException {
        final Bitmap[] made = new Bitmap[1];
        // join() waits for the thread to end, so made[0] holds whatever the callback set by then,
        // or null if it set nothing.
        Thread worker = new Thread(new VideoThumbThread(file.getUrl(), bitmap -> made[0] = bitmap));
        worker.start();
        worker.join();
        return made[0];
    }

    private static MediaPlayer mediaPlayerOf(VlcPlayerActivity vlc) throws ReflectiveOperationException {
        // The MediaPlayer sits in playerView's private mMediaPlayer field; if that field is
        // renamed, this throws NoSuchFieldException.
        Field field = vlc.playerView.getClass().getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(vlc.playerView);
    }

    private static void press(Activity screen, int keyCode) {
        // Both halves of a key press are sent, because a screen may act on either the down event
        // or the up event.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static MovieView tile(Activity screen, String name) {
        // Searches the whole window for a MovieView that matches the name; the tests treat null as
        // not shown yet.
        return AppHost.find(screen.getWindow().getDecorView(), MovieView.class, name);
    }

    /** The width of the video frame a tile shows, 0 while it shows the placeholder. */
    private static int frameWidth(MovieView tile) {
        Drawable shown = ((ImageView) tile.findViewById(R.id.widget_movie_thumb)).getDrawable();
        // A placeholder that is not a BitmapDrawable, or a bitmap of another height, counts as 0.
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        return bitmap != null && bitmap.getHeight() == FRAME_HEIGHT ? bitmap.getWidth() : 0;
    }
}
