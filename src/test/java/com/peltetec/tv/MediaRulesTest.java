/*
 * Checks under Robolectric the rules the media screens depend on. These cover the day buckets of
 * the time axis, adapter row counts and change notifications, and adapters that keep their own
 * state. They also cover preview wrap-around, per-box de-duplication in history and favourites,
 * stored media types, folder path matching, cursor closing and empty folder views. Each test
 * builds its own AppHost and its files through photos(). Two static values are shared across
 * tests: NasModel.equipmentId and the list from ImagesItemFolderActivity.getNasFiles(). So a test
 * that relies on either one sets it first or sets it back afterwards.
 */
package com.peltetec.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peltetec.tv.bean.GroupNasFiles;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.TimeAxis;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.ui.ImagesFolderActivity;
import com.peltetec.tv.ui.ImagesItemFolderActivity;
import com.peltetec.tv.ui.ImagesPreviewActivity;
import com.peltetec.tv.ui.MoviesFolderActivity;
import com.peltetec.tv.ui.VideosFolderActivity;
import com.peltetec.tv.ui.adapter.MainMoviesAdapter;
import com.peltetec.tv.ui.adapter.MainPhotosAdapter;
import com.peltetec.tv.ui.adapter.NewMainMoviesAdapter;
import com.peltetec.tv.ui.adapter.RecordImagesAdapter;
import com.peltetec.tv.ui.adapter.RecordVideosAdapter;
import com.peltetec.tv.utils.TimeAxisUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The rules the media screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    @Test
    public void timeAxisGivesWholeDaysNewestFirstInEitherOrder() {
        // Today's midnight in the default time zone, which the bucket bounds below are checked
        // against.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        Calendar older = (Calendar) midnight.clone();
        // Three days before midnight, plus the 1000 ms added below, puts the earliest time one
        // second into that day. That gives four buckets: today, yesterday, two days ago and three
        // days ago.
        older.add(Calendar.DAY_OF_MONTH, -3);
        long now = System.currentTimeMillis();

        List<TimeAxis> axes = TimeAxisUtils.getTimeAxis(now, older.getTimeInMillis() + 1000);
        assertEquals(4, axes.size());
        // The first two buckets carry fixed labels, while older ones are named by their date as
        // yyyy-MM-dd in the default locale, as index 3 is.
        assertEquals("今天", axes.get(0).getName());
        assertEquals("昨天", axes.get(1).getName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(older.getTime()), axes.get(3).getName());
        // Swapping the two arguments gives the same oldest bucket, so getTimeAxis does not depend
        // on which bound comes first.
        assertEquals(axes.get(3).getStartTime(), TimeAxisUtils.getTimeAxis(older.getTimeInMillis(), now).get(3).getStartTime());
        long start = midnight.getTimeInMillis();
        assertTrue(inside(axes.get(0), start) && inside(axes.get(0), now));
        assertTrue(inside(axes.get(1), start - 1) && !inside(axes.get(0), start - 1));
        // Equal bounds give a single bucket, never an empty list.
        assertEquals(1, TimeAxisUtils.getTimeAxis(now, now).size());
    }

    /** As the history and favourites tabs group: both bounds exclusive. */
    private static boolean inside(TimeAxis axis, long time) {
        // With strict comparisons, a bucket has to start 1 ms before its first instant for that
        // instant to count.
        return axis.getStartTime() < time && axis.getEndTime() > time;
    }

    @Test
    public void photoWallCountsItsRowsEightPerTwentyPhotos() {
        // Pairs of {photos, rows}. Every 20 photos fill 8 rows. Worked: 45 photos are two full
        // blocks (16 rows) plus 5 photos (3 rows), giving 19.
        int[][] rows = {{0, 0}, {1, 1}, {3, 1}, {4, 2}, {7, 3}, {8, 4}, {10, 5}, {13, 6}, {17, 7}, {19, 8}, {20, 8}, {21, 9}, {45, 19}};
        MainPhotosAdapter adapter = new MainPhotosAdapter(new AppHost().app);
        for (int[] row : rows) {
            adapter.setDatas(photos(row[0]));
            assertEquals("photos " + row[0], row[1], adapter.getItemCount());
        }
        // addDatas appends rather than replaces: 10 photos alone give 5 rows, but 5 then 10 give
        // the 7 rows of 15 photos.
        adapter.setDatas(photos(5));
        adapter.addDatas(photos(10));
        assertEquals(7, adapter.getItemCount());
    }

    @Test
    public void historyAndFavouriteListsSignalEveryRowOfEachNewList() {
        Context app = new AppHost().app;
        RecordVideosAdapter videos = new RecordVideosAdapter(app);
        RecordImagesAdapter images = new RecordImagesAdapter(app);
        // The observers start from the current count, so each assertion below checks the rows that
        // the notifications alone account for.
        int[] videoRows = rowsSignalled(videos);
        int[] imageRows = rowsSignalled(images);
        // Counts of 1, 3 then 2 make the list grow and then shrink. Each call replaces the groups,
        // and each group takes two rows, so the tracked rows must end at 2 × count.
        for (int count : new int[]{1, 3, 2}) {
            videos.addGroupNasFiles(groups(count));
            images.addGroupNasFiles(groups(count));
            assertEquals(2 * count, videoRows[0]);
            assertEquals(2 * count, imageRows[0]);
        }
    }

    /** The adapter's rows as its notifications tell them; a change outside those rows fails. */
    private static int[] rowsSignalled(final RecyclerView.Adapter<?> adapter) {
        // A one-element array, so the anonymous observer can update the count the caller reads.
        final int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                // A ranged change must stay within the rows announced so far, or the assertion
                // fails inside the notification.
                assertTrue(start + "+" + count + " of " + rows[0], start >= 0 && start + count <= rows[0]);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                rows[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                rows[0] -= count;
            }
        });
        return rows;
    }

    private static List<GroupNasFiles> groups(int count) {
        List<GroupNasFiles> groups = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each group holds one photo under its own label, giving a header row plus one strip
            // row.
            groups.add(new GroupNasFiles("day " + i));
            groups.get(i).addNasFile(photos(1).get(0));
        }
        return groups;
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void eachMoviesAdapterKeepsItsOwnMoviesAndClickListener() {
        Context app = new AppHost().app;
        FrameLayout parent = new FrameLayout(app);
        List<NasFile> clicked = new ArrayList<>();
        // The second adapter is built after the first, with a failing listener. If listeners lived
        // in shared state, the click on the first adapter's tile would reach that failing
        // listener.
        RecyclerView.Adapter first = new NewMainMoviesAdapter(app, photos(2), clicked::add);
        new NewMainMoviesAdapter(app, photos(2), file -> fail("the other screen's listener got the click"));
        RecyclerView.ViewHolder tile = first.createViewHolder(parent, 0);
        // Binding position 1 of the two photos gives the tile for p1.jpg, which the click must
        // hand to the listener.
        first.bindViewHolder(tile, 1);
        tile.itemView.findViewById(R.id.item).performClick();
        assertEquals("p1.jpg", clicked.get(0).getName());

        // Two separate adapters, each of whose ALL_NORMAL rows must show its own two movies in the
        // inner RecyclerView.
        for (int screen = 0; screen < 2; screen++) {
            RecyclerView.Adapter movies = new MainMoviesAdapter(app, photos(2), clicked::add);
            RecyclerView.ViewHolder grid = movies.createViewHolder(parent, MainMoviesAdapter.ALL_NORMAL);
            assertEquals(2, ((RecyclerView) grid.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
    }

    @Test
    public void previewWrapsAtBothEndsOfItsListAndClosesWithNothingToShow() {
        AppHost host = new AppHost();
        // A static list that this preview flag reads. It is cleared first so files left by other
        // tests do not change positions.
        List<NasFile> folder = ImagesItemFolderActivity.getNasFiles();
        folder.clear();
        folder.addAll(photos(3));
        // Opening at position 2 of 3: moving right wraps to 0, and moving left from 0 wraps back
        // to 2.
        Activity preview = open(host, 2, ImagesPreviewActivity.flag_images_folder);
        assertEquals("名称:/a/p2.jpg", name(preview));
        preview.findViewById(R.id.rightPreview).performClick();
        assertEquals("名称:/a/p0.jpg", name(preview));
        preview.findViewById(R.id.leftPreview).performClick();
        assertEquals("名称:/a/p2.jpg", name(preview));

        // With the list empty, the preview has nothing to show at position 0 and finishes itself
        // during launch.
        folder.clear();
        Intent nothing = new Intent(host.app, ImagesPreviewActivity.class).putExtra("position", 0)
                .putExtra("flag", ImagesPreviewActivity.flag_images_folder);
        assertTrue(host.launch(ImagesPreviewActivity.class, nothing).isFinishing());
    }

    @Test
    public void replaceKeepsOneRowPerFileInHistoryAndFavourites() {
        AppHost host = new AppHost();
        // The static equipmentId scopes history and favourites rows to one box. It is set back to
        // box-1 at the end.
        NasModel.equipmentId = "box-1";
        List<NasFile> files = photos(2);

        // p0 is written twice with 5 ms between writes, so its second write is the newest.
        for (NasFile file : new NasFile[]{files.get(0), files.get(1), files.get(0)}) {
            RecordManager.getManager(host.app).createOrUpdate(file);
            CollectManager.getManager(host.app).createOrUpdate(file);
            AppHost.sleep(5);
        }
        List<NasFile> history = RecordManager.getManager(host.app).findImagesByPage(0, 20);
        // Two rows, not three, because createOrUpdate replaces the row for a file already stored.
        // The rewritten p0 comes first.
        assertEquals(2, history.size());
        assertEquals("p0.jpg", history.get(0).getName());
        assertEquals(2, CollectManager.getManager(host.app).findImagesByPage(1, 20).size());

        // Under box-2, only the row written for box-2 shows, and box-1's favourite of p0 is not
        // seen.
        NasModel.equipmentId = "box-2";
        RecordManager.getManager(host.app).createOrUpdate(files.get(0));
        assertEquals(1, RecordManager.getManager(host.app).findImagesByPage(0, 20).size());
        assertFalse(CollectManager.getManager(host.app).isCollect(files.get(0)));
        NasModel.equipmentId = "box-1";
        assertEquals(2, RecordManager.getManager(host.app).findImagesByPage(0, 20).size());
    }

    @Test
    public void historyAndFavouritesReadTheStoredMediaTypeBack() {
        AppHost host = new AppHost();
        NasFile photo = photos(1).get(0);
        // Both files carry fileType 0, so the photo reading back as 1 and the video as 3 comes
        // from their names, not from setFileType.
        NasFile video = new NasFile("v.mp4", null);
        video.setFilePath("/a");
        video.setFileType(0);
        for (NasFile file : new NasFile[]{photo, video}) {
            RecordManager.getManager(host.app).createOrUpdate(file);
            CollectManager.getManager(host.app).createOrUpdate(file);
        }
        NasFile viewed = RecordManager.getManager(host.app).findImagesByPage(0, 1).get(0);
        NasFile liked = CollectManager.getManager(host.app).findImagesByPage(1, 1).get(0);
        assertEquals(1, viewed.getType());
        assertEquals(1, liked.getType());
        assertEquals(3, RecordManager.getManager(host.app).findVideosByPage(0, 1).get(0).getType());
        assertEquals(3, CollectManager.getManager(host.app).findVideosByPage(0, 1).get(0).getType());

        // Writing back the objects that were read must update their rows, not add more: still one
        // image each.
        RecordManager.getManager(host.app).createOrUpdate(viewed);
        CollectManager.getManager(host.app).createOrUpdate(liked);
        assertEquals(1, RecordManager.getManager(host.app).findImagesByPage(0, 20).size());
        assertEquals(1, CollectManager.getManager(host.app).findImagesByPage(1, 20).size());
    }

    @Test
    public void aFolderShowsItsOwnAndItsSubfoldersImagesNotThoseOfASiblingWithItsNameAsPrefix() {
        AppHost host = new AppHost();
        // "/a-b" and "/ab" start with "/a" but are siblings. Only "/a" itself and paths below
        // "/a/" may match.
        for (String path : new String[]{"/a", "/a/b", "/a-b", "/ab"}) {
            NasFile photo = photos(1).get(0);
            photo.setFilePath(path);
            NasBoxManager.getManager(host.app).createOrUpdate(photo);
        }
        List<String> paths = new ArrayList<>();
        for (NasFile photo : NasBoxManager.getManager(host.app).findImagesByPath("/a")) {
            paths.add(photo.getFilePath());
        }
        // Sorted because the query's order is not part of the rule.
        Collections.sort(paths);
        assertEquals(Arrays.asList("/a", "/a/b"), paths);
    }

    /** Each cursor's window stays open, and ShadowCloseGuard counts it, until the cursor is closed. */
    @Test
    public void everyQueryOfTheIndexHistoryAndFavouritesClosesItsCursor() {
        AppHost host = new AppHost();
        // One row in each store, so every query below reads through a non-empty cursor.
        NasBoxManager.getManager(host.app).createOrUpdate(photos(1).get(0));
        RecordManager.getManager(host.app).createOrUpdate(photos(1).get(0));
        CollectManager.getManager(host.app).createOrUpdate(photos(1).get(0));
        // The baseline of open cursors before the queries. An unclosed cursor from any query would
        // raise the count.
        int open = ShadowCloseGuard.getErrors().size();
        NasBoxManager.getManager(host.app).getHomePhotos();
        NasBoxManager.getManager(host.app).findVideosByPage(0, 18);
        NasBoxManager.getManager(host.app).findPhotosByPage(0, 20);
        NasBoxManager.getManager(host.app).findFilesByPath("/a");
        NasBoxManager.getManager(host.app).findFilesByFileType(1);
        NasBoxManager.getManager(host.app).findImagesByPath("/a");
        NasBoxManager.getManager(host.app).hasMoviesFolder();
        NasBoxManager.getManager(host.app).findMovies();
        RecordManager.getManager(host.app).findNewlyLookMovies();
        RecordManager.getManager(host.app).findVideosByPage(0, 20);
        RecordManager.getManager(host.app).findImagesByPage(0, 20);
        CollectManager.getManager(host.app).findVideosByPage(0, 20);
        CollectManager.getManager(host.app).findImagesByPage(1, 20);
        CollectManager.getManager(host.app).isCollect(photos(1).get(0));
        assertEquals(open, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void folderScreensWithNoBoxSelectedShowTheirEmptyView() {
        AppHost host = new AppHost();
        // No box has been selected in this fresh host, so each folder screen must show only its
        // back button and its empty text.
        for (Class<? extends Activity> screen : Arrays.asList(VideosFolderActivity.class, ImagesFolderActivity.class,
                MoviesFolderActivity.class)) {
            host.launch(screen, new Intent(host.app, screen));
            host.run(200);
            assertEquals(screen.getSimpleName() + ": [返回] [暂无文件]", host.show());
            // Finished so the next screen's text is the only one host.show() reports.
            host.top().finish();
        }
    }

    private static Activity open(AppHost host, int position, int flag) {
        // Started the way the app starts it. The test then waits up to 5 s for the preview to be
        // on top.
        ImagesPreviewActivity.start(host.app, position, flag);
        assertTrue(host.runUntil(5000, () -> host.top() instanceof ImagesPreviewActivity));
        return host.top();
    }

    private static String name(Activity preview) {
        return ((TextView) preview.findViewById(R.id.fileName)).getText().toString();
    }

    /** Photos /a/p0.jpg, /a/p1.jpg ... as the box lists them. */
    private static List<NasFile> photos(int count) {
        List<NasFile> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NasFile photo = new NasFile("p" + i + ".jpg", null);
            photo.setFilePath("/a");
            // Type 0 and one fixed creation date for every photo, so only the name tells them
            // apart.
            photo.setFileType(0);
            photo.setCreateDate("2024/01/02 10:00:00");
            photos.add(photo);
        }
        return photos;
    }
}
