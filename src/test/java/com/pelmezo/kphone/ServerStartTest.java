/*
 * Starts the app twice against a server process run by StandIn. The first start must leave demo
 * mode off, show no popup, finish the album-cover download and store both photo bundles at the
 * lengths of the demo asset files. The second start must not write the actor bundle again.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.manager.KtvApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {

	@Test
	public void theAppFindsTheServerDownloadsThePhotosOnceAndEntersTheRoomOfItsNetwork() throws Exception {
		App.joinWifi("Room 102");
		File actors = new File(Environment.getExternalStorageDirectory(), "kpad/ActorImage_KKPhone.img");
		File albums = new File(Environment.getExternalStorageDirectory(), "kpad/AlbumImage_small.img");
		try (StandIn server = new StandIn()) {
			App.reset();
			MainActivity main = App.start();
			assertFalse(KtvApplication.demoMode);
			assertNull(App.popup());
			assertEquals("Downloading album covers 100%", App.launcherHint);
			assertEquals(new File("src/main/assets/demoActorImage.img").length(), actors.length());
			assertEquals(new File("src/main/assets/demoAlbumImage.img").length(), albums.length());
			assertEquals("127.0.0.4", ConnectionManager.getInstance((KtvApplication) main.getApplication()).getSessionKey());

			long downloaded = actors.lastModified();
			// A pause of more than one second makes any rewrite change lastModified, even on file
			// systems that keep whole seconds, so an equal time below means there was no second
			// download.
			Thread.sleep(1100);
			App.reset();
			App.start();
			assertEquals(downloaded, actors.lastModified());
			assertTrue(albums.exists());
		}
	}
}
