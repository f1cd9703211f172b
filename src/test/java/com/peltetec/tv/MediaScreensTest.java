/*
 * Drives the app's screens end to end against a NasBox that serves a temporary folder over HTTP.
 * Before each test, the folder is filled with photos, videos and two other files. The box is
 * selected as discovery would select it, and WifiDiskService crawls it into the index. crawled()
 * waits for exactly 29 photos and 21 videos. Tests open activities through AppHost, click views,
 * and wait with runUntil for text that host.show() reports or for a given activity on top. They
 * then check the index, history and favourites managers. Every box started is kept in boxes and
 * stopped after the test.
 */
package com.peltetec.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.db.record.RecordDBHelper;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.service.WifiDiskService;
import com.peltetec.tv.ui.AllFolderActivity;
import com.peltetec.tv.ui.BdPlayerActivity;
import com.peltetec.tv.ui.CollectActivity;
import com.peltetec.tv.ui.FolderActivity;
import com.peltetec.tv.ui.ImagesFolderActivity;
import com.peltetec.tv.ui.ImagesItemFolderActivity;
import com.peltetec.tv.ui.ImagesPreviewActivity;
import com.peltetec.tv.ui.LoadingActivity;
import com.peltetec.tv.ui.MainActivity;
import com.peltetec.tv.ui.MoreActivity;
import com.peltetec.tv.ui.MoviesFolderActivity;
import com.peltetec.tv.ui.RecordActivity;
import com.peltetec.tv.ui.SlideActivity;
import com.peltetec.tv.ui.VideosFolderActivity;
import com.peltetec.tv.ui.fragments.MainPhotosFragment;
import com.peltetec.tv.widget.SlideImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.NasBox;

/**
 * Jobs 4 to 11 and 13 to 16, each from its start, on the index the crawl of the stand-in box fills
 * from a folder of 29 photos in five folders and 21 videos, three of them in /影视.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MediaScreensTest {
    /**
     * Each test gets its own folder tree for the box root, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppHost host;
    /**
     * Holds every box a test starts, including a second one, so stopBoxes can stop them all.
     */
    private final List<NasBox> boxes = new ArrayList<>();

    @Before
    public void crawlTheBox() throws IOException {
        host = new AppHost();
        File root = folder.newFolder("box");
        // 17 videos in 视频. Photos: 12 go in 旅行 and the other five (g1 to g5) in 家庭/2023.
        for (int i = 1; i <= 17; i++) {
            put(root, String.format("视频/v%02d.mp4", i));
            put(root, i <= 12 ? String.format("旅行/t%02d.jpg", i) : "家庭/2023/g" + (i - 12) + ".jpg");
        }
        // Adds 4 root photos, 3 PNGs in 家庭, 3 more in 家庭/2023, 2 in 截图, three movies in 影视 and one
        // root video. The MP3 and text files are indexed as neither type.
        put(root, "r1.jpg", "r2.jpg", "r3.jpg", "r4.jpg", "家庭/f1.png", "家庭/f2.png", "家庭/f3.png", "家庭/2023/g6.jpg",
                "家庭/2023/g7.jpg", "家庭/2023/g8.jpg", "截图/s1.jpg", "截图/s2.jpg", "影视/m1.mp4", "影视/m2.mkv",
                "影视/m3.avi", "clip.mp4", "song.mp3", "notes.txt");
        connect(root, "box-1");
        // Photos: 12 + 5 + 4 + 3 + 3 + 2 = 29. Videos: 17 + 3 + 1 = 21.
        crawled(29, 21);
    }

    @After
    public void stopBoxes() {
        for (NasBox box : boxes) {
            box.stop();
        }
    }

    @Test
    public void homeShowsFourPhotosAndOpensItsScreens() {
        final MainActivity main = openMain();
        for (final int id : new int[]{R.id.homeImages1, R.id.homeImages2, R.id.homeImages3, R.id.homeImages4}) {
            // A thumbnail counts as loaded once its drawable has become a TransitionDrawable.
            assertTrue(host.runUntil(10000, () -> ((ImageView) main.findViewById(id)).getDrawable() instanceof TransitionDrawable));
        }
        // This tile opens a notice dialog, whose close button must dismiss it.
        main.findViewById(R.id.homeRecommend).performClick();
        waitFor("该功能暂未开放");
        host.dialog().findViewById(R.id.close).performClick();
        assertTrue(host.runUntil(2000, () -> host.dialog() == null));
        int[] tiles = {R.id.homeRecord, R.id.homeCollect, R.id.homeFolder, R.id.homeMore};
        Class<?>[] screens = {RecordActivity.class, CollectActivity.class, FolderActivity.class, MoreActivity.class};
        // started() takes each intent without starting it, so MainActivity stays on top for the
        // next tile.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void moviesTabPagesEighteenVideosAndPlaysAClick() {
        final MainActivity main = openMain();
        main.findViewById(R.id.homeMovies).performClick();
        // The first page holds 18 of the 21 videos. Scrolling to the end must load the last 3.
        waitFor("clip.mp4", "m1.mp4");
        assertTrue(main.findViewById(R.id.tabMovies).isSelected());
        assertEquals(18, list(main).getAdapter().getItemCount());
        // Leaving the tab and coming back, then scrolling again, must end at 21 once more, not at
        // a duplicated page.
        for (int visit = 0; visit < 2; visit++) {
            list(main).scrollBy(0, 10000);
            assertTrue(host.runUntil(5000, () -> list(main).getAdapter().getItemCount() == 21));
            main.changePage(2);
            host.run(300);
            main.changePage(1);
            host.run(300);
        }
        list(main).scrollToPosition(0);
        host.run(300);
        // Playing a video passes the NasFile to the player and makes it the newest entry in
        // history.
        list(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.item).performClick();
        Intent play = started();
        assertEquals(BdPlayerActivity.class.getName(), play.getComponent().getClassName());
        String name = ((NasFile) play.getParcelableExtra("NasFile")).getName();
        assertEquals(name, RecordManager.getManager(host.app).findNewlyLookMovies().get(0).getName());
    }

    @Test
    public void photosTabPagesTwentyPhotosAndOpensThePreviewAtTheClick() {
        final MainActivity main = openMain();
        main.findViewById(R.id.homeImages).performClick();
        // The first page of 20 photos fills 8 rows.
        assertTrue(host.runUntil(5000, () -> list(main) != null && list(main).getAdapter().getItemCount() == 8));
        assertTrue(main.findViewById(R.id.tabPhotos).isSelected());
        assertEquals(20, MainPhotosFragment.getNasFiles().size());
        list(main).scrollToPosition(7);
        // Scrolling to the last row loads the other 9 photos. 8 rows plus 5 rows for 9 photos
        // gives 13, for all 29.
        assertTrue(host.runUntil(5000, () -> list(main).getAdapter().getItemCount() == 13));
        assertEquals(29, MainPhotosFragment.getNasFiles().size());
        list(main).scrollToPosition(0);
        host.run(300);
        // image2 of row 0 holds the second photo, index 1, which the preview must open.
        Activity preview = click(list(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.image2), ImagesPreviewActivity.class);
        assertEquals("名称:" + MainPhotosFragment.getNasFiles().get(1).getRequetPath(), text(preview, R.id.fileName));
    }

    @Test
    public void previewWrapsRotatesShowsInfoAndTogglesTheFavourite() {
        // Opens the first photo, index 0, of the 20 loaded.
        Activity preview = openPreview();
        List<NasFile> photos = MainPhotosFragment.getNasFiles();
        preview.findViewById(R.id.previewIntro).performClick();
        waitFor("名称:" + photos.get(0).getRequetPath(), "图片大小:" + photos.get(0).getSize(), "上传时间:20", "像素:");
        // Left from index 0 wraps to 19, the last loaded photo. Right brings it back to 0.
        preview.findViewById(R.id.leftPreview).performClick();
        assertEquals("名称:" + photos.get(19).getRequetPath(), text(preview, R.id.fileName));
        preview.findViewById(R.id.rightPreview).performClick();
        assertEquals("名称:" + photos.get(0).getRequetPath(), text(preview, R.id.fileName));
        // The pixel size changes from 0*0 once the image has loaded.
        assertTrue(host.runUntil(3000, () -> !text(preview, R.id.filePX).equals("像素:0*0")));
        // Photos 0 and 19 have each been viewed once. Returning to 0 must not add a third row.
        assertEquals(2, RecordManager.getManager(host.app).findImagesByPage(0, 20).size());

        // Prev turns the image +90 degrees and each Next turns it −90: 90 − 90 − 90 = −90.
        preview.findViewById(R.id.previewPrev).performClick();
        assertEquals(90f, preview.findViewById(R.id.preview).getRotation(), 0f);
        preview.findViewById(R.id.previewNext).performClick();
        preview.findViewById(R.id.previewNext).performClick();
        assertEquals(-90f, preview.findViewById(R.id.preview).getRotation(), 0f);

        // Each tap flips both the label and the stored favourite.
        preview.findViewById(R.id.previewCollect).performClick();
        assertEquals("取消收藏", text(preview, R.id.previewCollectTxt));
        assertTrue(CollectManager.getManager(host.app).isCollect(photos.get(0)));
        preview.findViewById(R.id.previewCollect).performClick();
        assertEquals("收藏", text(preview, R.id.previewCollectTxt));
        assertFalse(CollectManager.getManager(host.app).isCollect(photos.get(0)));
    }

    @Test
    public void slideshowGoesOnPastTheLastImageAndAfterComingBack() {
        Activity preview = openPreview();
        List<NasFile> photos = MainPhotosFragment.getNasFiles();
        // The slideshow starts on the photo the preview shows.
        SlideActivity slide = click(preview.findViewById(R.id.previewSlide), SlideActivity.class);
        final ViewPager pager = (ViewPager) slide.findViewById(R.id.viewPager);
        assertEquals(photos.get(0).getUrl(), ((SlideImageView) pager.getChildAt(0)).getUrl());
        pager.setCurrentItem(photos.size() - 1, false);
        // From the last photo, the pager must go on to index photos.size(), not stop at the end.
        assertTrue(host.runUntil(5000, () -> pager.getCurrentItem() == photos.size()));
        // Covering the slideshow with another screen and returning checks that the timer resumes.
        Activity more = host.launch(MoreActivity.class, new Intent(host.app, MoreActivity.class));
        host.run(300);
        more.finish();
        assertTrue(host.runUntil(2000, () -> host.top() == slide));
        int shown = pager.getCurrentItem();
        // 7500 ms at one page every 3 s gives advances at 3000 and 6000 ms: two pages.
        host.run(7500);
        assertEquals("a page every 3 s after coming back", shown + 2, pager.getCurrentItem());
        slide.onBackPressed();
        assertTrue(host.runUntil(2000, () -> host.top() == preview));
    }

    @Test
    public void historyGroupsByDateAndPlaysOrPreviews() {
        List<NasFile> videos = NasBoxManager.getManager(host.app).findFilesByFileType(3);
        List<NasFile> photos = NasBoxManager.getManager(host.app).findPhotosByPage(0, 2);
        // One video and two photos in history.
        RecordManager.getManager(host.app).createOrUpdate(videos.get(0));
        RecordManager.getManager(host.app).createOrUpdate(photos.get(0));
        RecordManager.getManager(host.app).createOrUpdate(photos.get(1));
        // The SQL update moves the second photo back one day (86,400,000 ms), so the images tab
        // shows two date groups.
        new RecordDBHelper(host.app).getWritableDatabase().execSQL("UPDATE record SET recordTime = recordTime - 86400000 WHERE fileName = ?",
                new Object[]{photos.get(1).getName()});
        MainActivity main = openMain();
        Activity record = click(main.findViewById(R.id.homeRecord), RecordActivity.class);
        waitFor("今天", videos.get(0).getName());
        // The first tile of group 0 in the videos tab, which must start the player.
        strip(record, 0).findViewById(R.id.item).performClick();
        assertEquals(BdPlayerActivity.class.getName(), started().getComponent().getClassName());

        // Tabs switch on focus, not on click.
        record.findViewById(R.id.tabImage).requestFocus();
        waitFor("今天", "昨天");
        Activity preview = click(strip(record, 0).findViewById(R.id.item), ImagesPreviewActivity.class);
        assertTrue(text(preview, R.id.fileName).endsWith("/" + photos.get(0).getName()));
        // Opening from history updates the existing row: still two images.
        assertEquals(2, RecordManager.getManager(host.app).findImagesByPage(0, 20).size());
    }

    @Test
    public void favouritesGroupByDateAndPlayOrPreview() {
        NasFile video = NasBoxManager.getManager(host.app).findFilesByFileType(3).get(0);
        NasFile photo = NasBoxManager.getManager(host.app).findPhotosByPage(0, 1).get(0);
        CollectManager.getManager(host.app).createOrUpdate(video);
        CollectManager.getManager(host.app).createOrUpdate(photo);
        MainActivity main = openMain();
        Activity collect = click(main.findViewById(R.id.homeCollect), CollectActivity.class);
        waitFor("今天", video.getName());
        strip(collect, 0).findViewById(R.id.item).performClick();
        assertEquals(BdPlayerActivity.class.getName(), started().getComponent().getClassName());
        // Playing from favourites also records the video in history.
        assertEquals(video.getName(), RecordManager.getManager(host.app).findNewlyLookMovies().get(0).getName());

        collect.findViewById(R.id.tabImage).requestFocus();
        waitFor("今天");
        Activity preview = click(strip(collect, 0).findViewById(R.id.item), ImagesPreviewActivity.class);
        assertEquals("取消收藏", text(preview, R.id.previewCollectTxt));
        // Two taps remove and then restore the favourite, leaving exactly the one photo.
        preview.findViewById(R.id.previewCollect).performClick();
        preview.findViewById(R.id.previewCollect).performClick();
        List<NasFile> favourites = CollectManager.getManager(host.app).findImagesByPage(1, 20);
        assertEquals(1, favourites.size());
        assertEquals(photo.getName(), favourites.get(0).getName());
    }

    @Test
    public void folderScreenOpensItsFourEntriesAndTheVideosFolderListsEveryVideo() {
        Activity folders = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        int[] entries = {R.id.allFolderIV, R.id.imagesFolderIV, R.id.moviesFolderIV};
        Class<?>[] screens = {AllFolderActivity.class, ImagesFolderActivity.class, MoviesFolderActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The first three entries only need to request their screen. The videos entry is
            // opened for real below.
            folders.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        Activity videos = click(folders.findViewById(R.id.videosFolderIV), VideosFolderActivity.class);
        host.run(300);
        // The videos folder lists all 21 videos, not a first page.
        assertEquals(21, list(videos).getAdapter().getItemCount());
        waitFor(NasBoxManager.getManager(host.app).findFilesByFileType(3).get(0).getName());
    }

    @Test
    public void imageFoldersShowATilePerTopFolderAndOpenItsPhotos() {
        Activity folders = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        Activity tiles = click(folders.findViewById(R.id.imagesFolderIV), ImagesFolderActivity.class);
        // One tile for the root's photos plus the three top-level folders.
        waitFor("首目录", "家庭", "截图", "旅行");
        assertEquals(4, list(tiles).getAdapter().getItemCount());
        Activity photos = click(list(tiles).getLayoutManager().findViewByPosition(1).findViewById(R.id.folder), ImagesItemFolderActivity.class);
        assertEquals("家庭", text(photos, R.id.back));
        host.run(300);
        // 家庭 shows its 3 PNGs plus the 8 photos in its 2023 subfolder.
        assertEquals(11, list(photos).getAdapter().getItemCount());
        Activity preview = click(list(photos).getLayoutManager().findViewByPosition(3).findViewById(R.id.item), ImagesPreviewActivity.class);
        // The preview reads the folder screen's static list at the tapped position, 3.
        assertEquals("名称:" + ImagesItemFolderActivity.getNasFiles().get(3).getRequetPath(), text(preview, R.id.fileName));
    }

    @Test
    public void moviesFolderListsTheMoviesAndIsMadeWhenMissing() throws IOException {
        Activity folders = host.launch(FolderActivity.class, new Intent(host.app, FolderActivity.class));
        Activity movies = click(folders.findViewById(R.id.moviesFolderIV), MoviesFolderActivity.class);
        waitFor("m1.mp4", "m2.mkv", "m3.avi");
        back(movies);

        File other = folder.newFolder("other");
        put(other, "a.mp4");
        // A second box with one video and no 影视 folder. After its crawl, the index must hold only
        // this box's files.
        connect(other, "box-2");
        crawled(0, 1);
        movies = click(folders.findViewById(R.id.moviesFolderIV), MoviesFolderActivity.class);
        // Opening the movies screen creates the 影视 folder on the box, so the screen shows an empty
        // list rather than the empty-view text.
        assertTrue(host.runUntil(5000, () -> NasBoxManager.getManager(host.app).hasMoviesFolder()));
        assertTrue(new File(other, "影视").isDirectory());
        assertEquals(0, list(movies).getAdapter().getItemCount());
        assertFalse(host.show().contains("暂无文件"));
        back(movies);

        // A file added later only appears after the service is started again to crawl, waiting up
        // to 20 s.
        put(other, "影视/new.mp4");
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        assertTrue(host.runUntil(20000, () -> !NasBoxManager.getManager(host.app).findMovies().isEmpty()));
        click(folders.findViewById(R.id.moviesFolderIV), MoviesFolderActivity.class);
        waitFor("new.mp4");
    }

    @Test
    public void moreSwitchesAboutAndGuideByTabFocus() {
        Activity more = host.launch(MoreActivity.class, new Intent(host.app, MoreActivity.class));
        ViewPager pager = (ViewPager) more.findViewById(R.id.viewPager);
        waitFor("关于", "使用指南", "版本：1.0.2");
        assertEquals(0, pager.getCurrentItem());
        // Focusing a tab moves the pager and marks that tab selected.
        more.findViewById(R.id.tabGuide).requestFocus();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(more.findViewById(R.id.tabGuide).isSelected());
        more.findViewById(R.id.tabAbout).requestFocus();
        assertEquals(0, pager.getCurrentItem());
    }

    private static void put(File root, String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(root, path);
            // Creates nested folders before writing. Each file holds text unique to its path.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("bytes of " + path).getBytes("UTF-8"));
        }
    }

    /** Selects a box as discovery does and starts the crawl. */
    private void connect(File root, String equipmentId) throws IOException {
        // Ports 0 and 0 are passed as they stand. The HTTP port the box reports goes into the
        // device info.
        NasBox box = new NasBox(root, "测试NAS", equipmentId, 0, 0).start();
        boxes.add(box);
        NasDeviceInfo info = NasDeviceInfo.parse("{\"name\":\"测试NAS\",\"port\":" + box.getHttpPort() + ",\"equipmentId\":\"" + equipmentId + "\"}");
        info.setHost("127.0.0.1");
        info.select();
        host.app.startService(new Intent(host.app, WifiDiskService.class));
    }

    private void crawled(int photos, int videos) {
        // Type 1 counts photos and type 3 counts videos, matching the 29 and 21 set up in
        // crawlTheBox.
        assertTrue(host.runUntil(20000, () -> NasBoxManager.getManager(host.app).findFilesByFileType(1).size() == photos
                && NasBoxManager.getManager(host.app).findFilesByFileType(3).size() == videos));
    }

    /** MainActivity as LoadingActivity opens it once discovery has selected the box. */
    private MainActivity openMain() {
        try {
            // Sets LoadingActivity's private static isSelected by reflection, so MainActivity
            // opens as if a box had already been chosen.
            java.lang.reflect.Field selected = LoadingActivity.class.getDeclaredField("isSelected");
            selected.setAccessible(true);
            selected.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity main = host.launch(MainActivity.class, new Intent(host.app, MainActivity.class));
        host.run(300);
        return main;
    }

    private Activity openPreview() {
        final MainActivity main = openMain();
        main.findViewById(R.id.homeImages).performClick();
        // Waits for the photos list to lay out its first row before tapping it.
        assertTrue(host.runUntil(5000, () -> list(main) != null && list(main).getChildCount() > 0));
        return click(list(main).getLayoutManager().findViewByPosition(0).findViewById(R.id.image1), ImagesPreviewActivity.class);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T click(View view, Class<T> screen) {
        view.performClick();
        // On failure, the message is the text on screen at that point.
        assertTrue(host.show(), host.runUntil(5000, () -> screen.isInstance(host.top())));
        return (T) host.top();
    }

    private void waitFor(String... texts) {
        // Every text given must be on screen at the same time within 5 s.
        assertTrue(host.show(), host.runUntil(5000, () -> {
            for (String text : texts) {
                if (!host.show().contains(text)) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** The next screen the app asked for, taken so that the host does not start it. */
    private Intent started() {
        return shadowOf(host.app).getNextStartedActivity();
    }

    private void back(Activity screen) {
        // Leaves through the screen's own back button, then gives it 200 ms to close.
        screen.findViewById(R.id.back).performClick();
        host.run(200);
    }

    private static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    /** The first tile of the given group's strip in a history or favourites tab. */
    private View strip(Activity screen, int group) {
        // Group g's header is at position 2g and its strip at 2g + 1. The code waits until that
        // row has been laid out.
        assertTrue(host.runUntil(5000, () -> list(screen).getLayoutManager().findViewByPosition(2 * group + 1) != null));
        return ((RecyclerView) list(screen).getLayoutManager().findViewByPosition(2 * group + 1).findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
