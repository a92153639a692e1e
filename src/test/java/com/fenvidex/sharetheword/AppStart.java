/*
 * Robolectric test that builds MainActivity through its full lifecycle and prints the title and
 * text of the verse on screen. It then renders the window's decor view into a bitmap and writes it
 * as a PNG under target. Native graphics mode lets draw produce real pixels.
 */
package com.fenvidex.sharetheword;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts MainActivity as the launcher does, prints the verse that
 * the screen shows and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println(((TextView) screen.findViewById(R.id.verse_title)).getText());
        System.out.println(((TextView) screen.findViewById(R.id.verse)).getText());
        // The bitmap takes the decor view's size after setup(). The quality argument of 100 has no
        // effect on lossless PNG output.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
