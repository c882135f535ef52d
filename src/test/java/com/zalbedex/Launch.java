/*
 * Starts the login screen visibly, walks its view tree to print every shown text view, and renders
 * the decor view into a bitmap written out as PNG. Native graphics mode makes that drawing produce
 * real pixels.
 */
package com.zalbedex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbedex.activities.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=Launch): the stand-in server, then the launcher screen;
 * prints the texts on screen and saves a screenshot to target/screens/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        server.printUsers();
        // visible() attaches the window so the decor view gets a size; createBitmap needs a
        // non-zero width and height.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        View root = login.getWindow().getDecorView();
        print(root);
        // The folder must exist before the output stream opens, or opening the file fails.
        new File("target/screens").mkdirs();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screens/login.png")) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screens/login.png");
    }

    /**
     * Depth-first walk over the views; an empty text view prints its hint in parentheses instead,
     * so blank inputs still show what they ask for.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.isShown()) {
            TextView t = (TextView) v;
            System.out.println("  [" + t.getClass().getSimpleName() + "] "
                    + (t.getText().length() > 0 ? t.getText() : "(" + t.getHint() + ")"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
