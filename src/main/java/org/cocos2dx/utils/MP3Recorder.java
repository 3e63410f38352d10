/*
 * Captures microphone audio as mono 16-bit PCM and encodes it to MP3 as it arrives. init must run
 * before start, because start sizes the AudioRecord buffer from the minimum that init computes.
 * start opens the recorder, the encoder and the output file on the calling thread, then hands them
 * to a worker thread. The worker reads, encodes and writes until the volatile flag drops. stop
 * clears that flag and joins the worker, which flushes the encoder and releases every resource in
 * its own finally block.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records mono 16-bit PCM from the microphone on a background thread and writes it to the path as
 * MP3, a new file from each start.
 */
public class MP3Recorder {
	private static final String TAG = "MP3Recorder";
	/**
	 * Passed to LameEncoder as the MP3 bit rate.
	 */
	private static final int BIT_RATE = 32;

	private final String mFilePath;
	private final int mSampleRate;
	/**
	 * Zero until init runs; start doubles it for the AudioRecord buffer size.
	 */
	private int mMinBufferSize;
	/**
	 * Volatile because start and stop write it on the caller's thread while the worker polls it in
	 * its loop.
	 */
	private volatile boolean mIsRecording = false;
	/**
	 * The worker of the current or last recording; stop joins it.
	 */
	private Thread mThread;

	public MP3Recorder(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void init() {
		mMinBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	}

	public synchronized void start(Context context) {
		// A second start while recording is ignored, so the file being written is not reopened.
		if (mIsRecording) {
			return;
		}
		final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize * 2);
		// When the microphone cannot be opened, the recorder is released and start returns with
		// mIsRecording still false, so a later stop does nothing.
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			Log.e(TAG, "cannot open the microphone");
			audioRecord.release();
			return;
		}
		// The encoder's input format matches what AudioRecord produces: the same sample rate, 16
		// bits, one channel, signed, little-endian.
		final LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false),
				BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		final FileOutputStream output;
		try {
			// Opening the stream truncates any file already at the path, so each start writes a
			// new file.
			output = new FileOutputStream(mFilePath);
		} catch (IOException e) {
			Log.e(TAG, "cannot open " + mFilePath, e);
			// Frees what was already opened when the file cannot be created.
			encoder.close();
			audioRecord.release();
			return;
		}
		// Recording starts and the flag is set only after every resource is open, so the worker
		// never sees a partly built state.
		audioRecord.startRecording();
		mIsRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Buffer sizes come from the encoder: pcm holds one chunk of input, and mp3 holds
				// the most output one encode call can produce.
				byte[] pcm = new byte[encoder.getPCMBufferSize()];
				byte[] mp3 = new byte[encoder.getMP3BufferSize()];
				try {
					while (mIsRecording) {
						// read blocks until samples arrive; a zero or negative result writes
						// nothing.
						int read = audioRecord.read(pcm, 0, pcm.length);
						if (read > 0) {
							// encodeBuffer returns how many MP3 bytes it put in mp3, and only that
							// many are written.
							output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
						}
					}
					// After the loop, encodeFinish flushes the frames the encoder still holds, so
					// the tail of the recording reaches the file.
					output.write(mp3, 0, encoder.encodeFinish(mp3));
				} catch (IOException e) {
					Log.e(TAG, "cannot write " + mFilePath, e);
				} finally {
					// Runs on every exit from the loop, including a write failure, so the worker
					// always releases the microphone and closes the file.
					encoder.close();
					audioRecord.stop();
					audioRecord.release();
					try {
						output.close();
					} catch (IOException e) {
						Log.e(TAG, "cannot close " + mFilePath, e);
					}
				}
			}
		}, TAG);
		mThread.start();
	}

	/** Ends the recording; the file is complete when this returns. */
	public synchronized void stop() {
		if (!mIsRecording) {
			return;
		}
		// Clearing the flag ends the worker's loop once its current read returns.
		mIsRecording = false;
		try {
			// Waits for the flush and close, which is why the file is complete on return.
			mThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt status; in that case stop returns before the worker has
			// finished.
			Thread.currentThread().interrupt();
		}
	}

	/** Ends the recording and deletes the file. */
	public void cancel() {
		stop();
		// Deletion follows stop, whose join means the worker has already closed the file; with no
		// recording running, it deletes whatever is at the path.
		new File(mFilePath).delete();
	}
}
