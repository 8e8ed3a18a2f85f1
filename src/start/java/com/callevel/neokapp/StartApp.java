package com.callevel.neokapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.callevel.neokapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: runs the stub server, launches the app from SplashActivity in Robolectric (its host
 * here) until MainActivity shows its first tab, and saves a picture of that screen. The start
 * profile draws it with Robolectric's native graphics where that has a build (x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8765);
        try {
            MainActivity main = AppTestCase.launchMain();
            long end = System.currentTimeMillis() + 3000;
            AppTestCase.waitFor(() -> System.currentTimeMillis() > end);
            View screen = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MainActivity shows; its screen is saved in target/start-screen.png");
        } finally {
            server.stop();
        }
    }
}
