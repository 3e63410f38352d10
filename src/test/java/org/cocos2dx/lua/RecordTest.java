/*
 * Checks AppActivity's voice recorder against Robolectric's ShadowAudioRecord, with Tone feeding
 * it a sine wave at real-time pace. The checks cover the MP3 header, that a longer recording gives
 * a larger file, that cancel deletes the file, and that a microphone whose native setup fails
 * leaves no file. clearSource runs after each test so one test's source provider doesn't reach the
 * next. File sizes depend on wall-clock time, because record() sleeps between startRecord and
 * stopRecord while Tone sleeps as real audio would.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.media.AudioRecord;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/** Voice recording to MP3. The recorder keeps its first path, so every test records to the same file. */
public class RecordTest extends AppActivityTestBase {
	/**
	 * Resolved once against the working directory when the class loads.
	 */
	private static final File VOICE = new File("target/voice.mp3").getAbsoluteFile();

	/** A 440 Hz tone, delivered at the pace a real microphone gives it. */
	private static class Tone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Sample index kept across reads, so the sine stays continuous from one buffer into the
		 * next.
		 */
		private long sample;

		@Override
		public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
			// Writes 16-bit little-endian samples, low byte first; with an odd size the last byte
			// is left unwritten.
			for (int i = 0; i + 1 < sizeInBytes; i += 2) {
				// Amplitude 8000 out of 32767. For example, sample 25 is 8000·sin(2π·440·25/44100)
				// = 8000·sin(1.567), about 7999 after the cast.
				short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / 44100));
				audioData[offsetInBytes + i] = (byte) value;
				audioData[offsetInBytes + i + 1] = (byte) (value >> 8);
			}
			try {
				// Sleeps as long as the bytes would last at 44100 mono 16-bit samples per second:
				// 4096 bytes is 2048 samples, and 4096·1000/2/44100 = 46 ms.
				Thread.sleep(sizeInBytes * 1000L / 2 / 44100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Reports the whole request as read, even an odd final byte that was not written.
			return sizeInBytes;
		}

		@Override
		public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
			// Direct-buffer reads write nothing but still report the full size.
			return sizeInBytes;
		}
	}

	@After
	public void clearSource() {
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Returns VOICE's length right after stopRecord, so the test needs stopRecord to have finished
	 * writing by then.
	 */
	private static long record(long millis) throws Exception {
		AppActivity.startRecord(VOICE.getPath());
		Thread.sleep(millis);
		AppActivity.stopRecord();
		return VOICE.length();
	}

	@Test
	public void recordsMp3AndCancels() throws Exception {
		start();
		// Each AudioRecord the recorder creates gets a fresh Tone starting at sample 0.
		ShadowAudioRecord.setSourceProvider((AudioRecord record) -> new Tone());
		long shortLength = record(200);
		byte[] head = new byte[3];
		try (InputStream in = new FileInputStream(VOICE)) {
			in.read(head);
		}
		// An MP3 starts with either an ID3 tag or an MPEG frame sync, which is 11 set bits: 0xFF,
		// then the top three bits of the next byte.
		assertTrue("ID3 tag or MPEG frame sync",
				new String(head, "ISO-8859-1").equals("ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
		// The 800 ms recording must be more than 1000 bytes longer than the 200 ms one.
		assertTrue(record(800) > shortLength + 1000);

		AppActivity.startRecord(VOICE.getPath());
		Thread.sleep(100);
		AppActivity.cancelRecord();
		assertFalse(VOICE.exists());
		AppActivity.testRecordService();
	}

	/** A microphone that cannot be opened: the recorder's native setup fails, so startRecording throws. */
	@Implements(AudioRecord.class)
	public static class RefusedMicrophone {
		@Implementation
		protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
			return 4096;
		}

		@Implementation
		protected int native_setup(Object recorder, Object attributes, int[] sampleRate, int channelMask,
				int channelIndexMask, int audioFormat, int bufferSize, int[] session, Parcel attributionSource,
				long nativeRecorder, int maxSharedAudioHistoryMs, int halInputFlags) {
			// A failed setup leaves the AudioRecord uninitialized, and its startRecording then
			// throws IllegalStateException.
			return AudioRecord.ERROR;
		}
	}

	@Test
	@Config(shadows = RefusedMicrophone.class)
	public void recordingSurvivesARefusedMicrophone() {
		start();
		AppActivity.testRecordService();
		// Deleted first, so the check below proves this test wrote nothing.
		VOICE.delete();
		AppActivity.startRecord(VOICE.getPath());
		AppActivity.stopRecord();
		assertFalse(VOICE.exists());
	}

	@Test
	public void recordPermissionFollowsTheGrant() {
		AppActivity activity = start();
		assertTrue(AppActivity.isHaveRecordPermission());
		// Robolectric grants the app every permission its manifest names: take RECORD_AUDIO away.
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		// With RECORD_AUDIO gone from requestedPermissions, Robolectric's permission check answers
		// denied.
		info.requestedPermissions = Arrays.stream(info.requestedPermissions)
				.filter(permission -> !permission.equals(Manifest.permission.RECORD_AUDIO)).toArray(String[]::new);
		assertFalse(AppActivity.isHaveRecordPermission());
	}
}
