package com.allavia.Car.CoolDODGEChargerwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start: `mvn -q test -Dtest=Launch` opens the gallery as the launcher does, waits for its
// thumbnails, prints what it shows and writes target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Gallery183639 gallery = GalleryTest.startGallery();
		GridView grid = gallery.findViewById(R.id.recycler);
		System.out.println("title: " + gallery.getTitle() + ", cells: " + grid.getChildCount() + ", columns: " + grid.getNumColumns());

		View window = gallery.getWindow().getDecorView();
		// Under NATIVE graphics mode the draw gives real pixels; a zero-sized window would make
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// Relative to the working directory; without a target folder the stream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
