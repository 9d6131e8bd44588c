/*
 * Runs the APN pass end to end. A PTT app is installed whose APN list is built from the APNS
 * template, the SIM operator is set, and INIT_APN is broadcast to SysIProviderReceiver. The test
 * then reads the stub provider's APN table and its preferred-APN row. initApn must return before
 * rows() or preferred() are read, because the pass runs off the main looper. A separate test reads
 * the login config from an XML file at a path relative to the working directory.
 */
package com.ralrebex.sipua.systeminterfaceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import com.ralrebex.sipua.ProviderTestSupport;
import com.ralrebex.sipua.stubs.TelephonyCarriersProvider;
import com.ralrebex.sipua.systeminterfaceprovider.apn.ApnUtils;
import com.ralrebex.sipua.systeminterfaceprovider.apn.Loginconfig;
import com.ralrebex.sipua.systeminterfaceprovider.util.XmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApnSetupTest {

	/**
	 * The first entry's proxy is a %s slot filled on each call, so a test can rerun the pass with
	 * a changed proxy. Only the 46000 entry matches SIM operator "46000", and no entry matches
	 * "31000".
	 */
	private static final String APNS = "<apns>\n"
			+ "<apn numeric=\"46000\" name=\"JSR\" mcc=\"460\" mnc=\"00\" apn=\"jsr\" proxy=\"%s\" port=\"80\" type=\"default\"/>\n"
			+ "<apn numeric=\"46001\" name=\"iWoT\" mcc=\"460\" mnc=\"01\" apn=\"iwot\" proxy=\"\" port=\"\" type=\"default\"/>\n"
			+ "<apn numeric=\"46001\" name=\"GQT\" mcc=\"460\" mnc=\"01\" apn=\"gqt\" proxy=\"\" port=\"\" type=\"default,supl\"/>\n"
			+ "</apns>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;

	@After
	public void tearDown() throws Exception {
		ProviderTestSupport.resetSingletons();
	}

	@Before
	public void setUp() {
		app = (Application) ProviderTestSupport.context();
		// Registers the stub carriers provider under the "telephony" authority so the content
		// resolver queries in rows() and preferred() have a provider to reach.
		Robolectric.setupContentProvider(TelephonyCarriersProvider.class, "telephony");
	}

	/** Sends INIT_APN as the PTT app would and waits for the APN pass to end. */
	private void initApn(String proxy, String simOperator) throws Exception {
		ProviderTestSupport.installPttApp(folder.getRoot(), String.format(APNS, proxy), false);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		app.sendBroadcast(new Intent(SysIProviderReceiver.INIT_APN));
		ProviderTestSupport.idle();
		// idle() only drains loopers, so any thread currently running inside ApnUtils is joined
		// for up to ten seconds. The break stops scanning a thread once one matching frame is
		// found.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(ApnUtils.class.getName())) {
					thread.join(10000);
					break;
				}
			}
		}
	}

	/** Each row as "id name proxy". */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		try (Cursor c = app.getContentResolver().query(ApnUtils.APN_URI, null, null, null, "_id")) {
			while (c.moveToNext()) {
				rows.add(c.getLong(0) + " " + c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("proxy")));
			}
		}
		return rows;
	}

	private Long preferred() {
		try (Cursor c = app.getContentResolver().query(ApnUtils.PREFERRED_APN_URI, null, null, null, null)) {
			// Null means the provider returned no preferred row.
			return c.moveToFirst() ? c.getLong(0) : null;
		}
	}

	@Test
	public void initApnInsertsThenKeepsThenUpdatesTheMatchingApn() throws Exception {
		// The first pass inserts the matching JSR entry as row 1 and marks it preferred. Rerunning
		// with the same values adds no duplicate, and a changed proxy is written into row 1 in
		// place.
		initApn("proxy.example", "46000");
		assertEquals(List.of("1 JSR proxy.example"), rows());
		assertEquals(Long.valueOf(1), preferred());

		initApn("proxy.example", "46000");
		assertEquals(List.of("1 JSR proxy.example"), rows());
		assertEquals(Long.valueOf(1), preferred());

		initApn("proxy2.example", "46000");
		assertEquals(List.of("1 JSR proxy2.example"), rows());
		assertEquals(Long.valueOf(1), preferred());
	}

	@Test
	public void simMatchingNoApnLeavesTheTable() throws Exception {
		ContentValues values = new ContentValues();
		values.put("name", "iWoT");
		values.put("proxy", "old");
		app.getContentResolver().insert(ApnUtils.APN_URI, values);
		// With operator 31000 nothing matches, so the hand-inserted row stays and no preferred APN
		// is set. A matching pass afterwards leaves only the new JSR row with id 2, and the old
		// row is gone.
		initApn("proxy.example", "31000");
		assertEquals(List.of("1 iWoT old"), rows());
		assertNull(preferred());

		initApn("proxy.example", "46000");
		assertEquals(List.of("2 JSR proxy.example"), rows());
	}

	@Test
	public void loginConfigIsReadFromGqtXml() throws Exception {
		File xml = new File("system/etc/GQT.xml");
		// Null while the file is absent. The finally block removes the file and then the two
		// directories above it, so the next run starts without them.
		assertNull(XmlUtil.loadLoginconfig());
		try {
			xml.getParentFile().mkdirs();
			Files.write(xml.toPath(), ("<Loginconfig><AutoLogin><url>http://ptt.example/login</url></AutoLogin>"
					+ "<ManualLogin/></Loginconfig>").getBytes(StandardCharsets.UTF_8));
			Loginconfig config = XmlUtil.loadLoginconfig();
			assertEquals("http://ptt.example/login", config.getAutoLogin().getUrl());
		} finally {
			xml.delete();
			xml.getParentFile().delete();
			xml.getParentFile().getParentFile().delete();
		}
	}
}
