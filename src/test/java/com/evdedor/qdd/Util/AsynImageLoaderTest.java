package com.evdedor.qdd.Util;

import static com.evdedor.qdd.Screens.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.widget.ImageView;

import com.evdedor.qdd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** Server pictures shown in image views, as list rows and screens show them. */
@RunWith(RobolectricTestRunner.class)
public class AsynImageLoaderTest {

	@Before
	public void setUp() {
		server();
	}

	/** The address of a new square picture with the given side, on the server. */
	private static String picture(int side) {
		String[] user = account("图片" + side);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return call("modifyuserphoto", "UserID", user[1], "usercode", user[2],
				"UserPhoto", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).optString("userphoto");
	}

	/** An address whose server answers only after a second. */
	private static String slow() throws IOException {
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (ServerSocket listening = server; Socket client = listening.accept()) {
				Thread.sleep(1000);
			} catch (IOException | InterruptedException e) {
				throw new AssertionError(e);
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/slow.png";
	}

	private static int side(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void rowsWaitingForOnePictureAllGetItAndAReusedRowKeepsItsNewOne() throws IOException {
		String first = picture(3), second = picture(5);
		ImageView a = new ImageView(app()), b = new ImageView(app()), reused = new ImageView(app());
		// While the loader waits for a slow answer, both rows ask for the first picture.
		Tools.showPhoto(new ImageView(app()), slow(), R.drawable.mybg);
		Tools.showPhoto(a, first, R.drawable.mybg);
		Tools.showPhoto(b, first, R.drawable.mybg);
		waitFor(() -> side(a) == 3 && side(b) == 3);

		AsynImageLoader loader = AsynImageLoader.getInstance();
		ImageView later = new ImageView(app());
		loader.showImageAsyn(reused, second, R.drawable.mybg);
		loader.showImageAsyn(reused, first, R.drawable.mybg);
		loader.showImageAsyn(later, second, R.drawable.mybg);
		waitFor(() -> side(later) == 5);
		assertEquals(3, side(reused));
	}
}
