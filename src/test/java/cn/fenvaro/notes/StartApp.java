/*
 * Starts MainActivity through App.start, prints the toolbar title and every list row that App.rows
 * returns, then draws the whole window into a bitmap and saves it as a PNG under target/screens.
 * The native graphics mode is what makes the drawing produce real pixels instead of an empty
 * image.
 */
package cn.fenvaro.notes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.fenvaro.notes.ui.MainActivity;
import fenvaro.tools.memo.notepad.color.note.R;

/** Starts the app (mvn -B test -Dtest=StartApp): prints what it shows and saves target/screens/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = App.start();
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String row : App.rows((ListView) activity.findViewById(R.id.main_listview))) {
            System.out.println("Row: " + row);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
        // is zero, so the window must already be laid out at this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // mkdirs returns false when the folder already exists, so its result is ignored. If the
        // folder cannot be made, the stream below fails instead.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screens/start.png");
    }
}
