/*
 * Drives the file library screen under Robolectric, using files written before each test into the
 * app's image folder and database-file folder. The setup marks external storage as mounted and
 * writes one picture and one document, each holding the UTF-8 bytes of "content", so the picture
 * grid and the file list each have exactly one known entry. One test follows the picture through
 * its preview to a notice-release intent. The other switches to the file tab, selects the
 * document, sends it as a notice, then deletes it and checks the empty-list text.
 */
package net.ralrivel.project.megrez.function.datumbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.ListRows;
import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.dictionary.HomeMenuEnum;
import net.ralrivel.project.megrez.dictionary.ReleasedNoticeTargetEnum;
import net.ralrivel.project.megrez.function.main.MainTabActivity;
import net.ralrivel.project.megrez.function.notice.release.NoticeReleaseActivity;
import net.ralrivel.project.megrez.function.tutorhomework.StaffAccount;
import net.ralrivel.project.megrez.global.AppConstants;
import net.ralrivel.project.megrezlib.widget.tabindicator.ViewPagerIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The file library of downloaded pictures and files, sent on as a notice. */
@RunWith(RobolectricTestRunner.class)
public class FileLibraryTest {

    /**
     * The picture written into AppConstants.imagesDir; the notice intent must carry its absolute
     * path.
     */
    private File picture;
    /**
     * The document written into AppConstants.databaseFilesDir; the file tab's send and delete
     * actions are checked against it.
     */
    private File document;

    /**
     * Creates the directory and any missing parents first, then writes a small body so the file
     * exists with non-zero length; an existing file of the same name is overwritten, so every run
     * starts with the same content.
     */
    private static File write(String dir, String name) throws Exception {
        new File(dir).mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("content".getBytes("UTF-8"));
        }
        return file;
    }

    @Before
    public void downloadedFiles() throws Exception {
        // The shadow makes Environment.getExternalStorageState report MEDIA_MOUNTED to the code
        // under test for the rest of the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picture = write(AppConstants.imagesDir, "notice1.png");
        document = write(AppConstants.databaseFilesDir, "plan.doc");
    }

    @Test
    public void pictureIsSentAsANotice() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        DatumbaseActivity library = AppTestSupport.openMenu(main, HomeMenuEnum.DataBase, DatumbaseActivity.class);
        GridView pictures = (GridView) library.findViewById(R.id.datumbase_database_choose_photo_gridView);
        // The grid has no adapter until its content is loaded, so the test polls for it before
        // counting; the count of 1 matches the single picture written in setup.
        AppTestSupport.waitFor("the pictures", () -> pictures.getAdapter() != null);
        assertEquals(1, pictures.getAdapter().getCount());

        // Clicking the image view inside row 0, not the row itself, is what opens the picture
        // preview.
        ListRows.clickInRow(pictures, 0, R.id.notice_database_choose_attachment_photo_list_item_img);
        PictureActivity preview = AppTestSupport.next(library, PictureActivity.class);
        AppTestSupport.click(preview, R.id.sent_to_the_notification_lin);
        // getNextStartedActivity takes the next recorded intent, which here is the one started by
        // the send tap.
        Intent notice = shadowOf(preview).getNextStartedActivity();
        assertEquals(NoticeReleaseActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(Arrays.asList(picture.getAbsolutePath()), notice.getStringArrayListExtra("imagePaths"));
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals(ReleasedNoticeTargetEnum.DataBase.getValue(), notice.getIntExtra("comTarget", -1));
        // The default of true makes a missing "isFile" extra fail this check.
        assertFalse(notice.getBooleanExtra("isFile", true));
    }

    @Test
    public void managedFilesAreSentOrDeleted() {
        MainTabActivity main = StaffAccount.loginAsTutor();
        DatumbaseActivity library = AppTestSupport.openMenu(main, HomeMenuEnum.DataBase, DatumbaseActivity.class);
        ((ViewPagerIndicatorView) library.findViewById(R.id.datumbase_fragment_viewPagerIndicatorView)).setCurrentTab(1);
        // The indicator is switched to tab 1 just above, which is where this file list lives.
        ListView files = (ListView) library.findViewById(R.id.datumbase_file_lv);
        AppTestSupport.waitFor("the files", () -> files.getAdapter() != null);

        // The header's right button turns on manage mode, which shows the bottom action bar
        // checked next.
        AppTestSupport.click(library, R.id.base_header_right_btn);
        assertEquals(View.VISIBLE, library.findViewById(R.id.file_notice_lin).getVisibility());
        // Clicking the row's parent view selects the document for the send and delete actions
        // below.
        ListRows.clickInRow(files, 0, R.id.parent);
        AppTestSupport.click(library, R.id.file_send_to_notice_lin_two);
        Intent notice = shadowOf(library).getNextStartedActivity();
        assertEquals(Arrays.asList(document.getAbsolutePath()), notice.getStringArrayListExtra("filePaths"));
        // The default of false makes a missing "isFile" extra fail this check.
        assertTrue(notice.getBooleanExtra("isFile", false));

        AppTestSupport.click(library, R.id.delete_file_lin);
        // Deleting asks for confirmation in a dialog, and button1 confirms it; idle is called
        // before the checks so that the removal and the list refresh have happened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        AppTestSupport.idle();
        assertFalse(document.exists());
        // With the only document gone, the empty-list text becomes visible.
        assertEquals(View.VISIBLE, library.findViewById(R.id.file_pause_none_tv).getVisibility());
    }
}
