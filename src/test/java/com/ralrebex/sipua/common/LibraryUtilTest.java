/*
 * Checks two helpers against fake platform state: StorageUtil reading the storage volumes that
 * Robolectric's StorageManager shadow reports, and Util.toString flattening a Bundle. Each test
 * builds its own inputs, and tearDown clears the provider singletons so no state carries into the
 * next test.
 */
package com.ralrebex.sipua.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.common.util.StorageUtil;
import com.ralrebex.sipua.common.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilTest {

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Test
	public void storageUtilFindsVolumesSdCardAndMountState() {
		Context context = ProviderTestSupport.context();
		StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		// Clearing the shadow's default volumes first gives a known empty start, and on that empty
		// list getSdcardDir yields an empty string rather than failing.
		shadowOf(storage).resetStorageVolumeList();
		assertEquals("", StorageUtil.getSdcardDir(context));
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", new File("/storage/emulated/0"), "Internal",
				UserHandle.SYSTEM, "mounted").setIsPrimary(true).build());
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/storage/2C87-3205"), "SD card",
				UserHandle.SYSTEM, "unmounted").setIsRemovable(true).build());

		// Paths come back in the order the volumes were added. The removable volume's last path
		// segment, "2C87-3205", is moved under /mnt/media_rw and also serves as its name. Mount
		// state follows each volume's "mounted" or "unmounted" string.
		assertArrayEquals(new String[] { "/storage/emulated/0", "/storage/2C87-3205" }, StorageUtil.getVolumePaths(context));
		assertEquals("/storage/emulated/0", StorageUtil.getInternalDir(context));
		assertEquals("/mnt/media_rw/2C87-3205", StorageUtil.getSdcardDir(context));
		assertEquals("2C87-3205", StorageUtil.getExternalSDName(context));
		assertTrue(StorageUtil.getIsMountState(context, "/storage/emulated/0"));
		assertFalse(StorageUtil.getIsMountState(context, "/storage/2C87-3205"));
	}

	@Test
	public void bundleToStringListsEachKeyAndValue() {
		Bundle bundle = new Bundle();
		bundle.putString("action", "isLogin");
		// Each key gives one entry in the form shown, ending in " * ", and a null bundle gives an
		// empty string.
		assertEquals("[bundle.key = action,bundle.value = isLogin] * ", Util.toString(bundle));
		assertEquals("", Util.toString(null));
	}
}
