/*
 * Captures mono 16-bit PCM from the microphone on its own thread and passes it to the shared
 * RecorderManager's frame recorder while recording is started. The constructor creates the
 * AudioRecord and stores it on the manager. run then waits for it to initialize, reads blocks
 * until manager.finished is set, and finally stops and releases it. For each block read while
 * started, it also computes a decibel-style volume and posts it through manager.handler as message
 * what=1, for the recorder listener.
 */
package com.synovan.videorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.googlecode.javacv.FrameRecorder;

import java.nio.Buffer;
import java.nio.ShortBuffer;

class AudioRecordingTask implements Runnable{
	
	final RecorderManager manager;
	private int bytesRead;
	private short[] audioBuffer;
	private int sampleCount;
	private int minBufferSize;
	
	public AudioRecordingTask(RecorderManager manager){
		this.manager = manager;
		sampleCount = 0;
		// The result is in bytes for the first entry of manager.sampleRates. The same number sizes
		// both the AudioRecord buffer and the short array, so the array holds that many 16-bit
		// samples.
		minBufferSize = AudioRecord.getMinBufferSize(manager.sampleRates[0], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		manager.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, manager.sampleRates[0], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		audioBuffer = new short[minBufferSize];
	}
	
	@Override
	public void run() {

		// Audio priority helps reads keep pace with the microphone so the capture buffer is
		// drained in time.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		if (manager.audioRecord == null)
			return;

		// Blocks, polling every 100ms, until the recorder leaves the uninitialized state or the
		// manager is finished.
		while(manager.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED && !manager.finished){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached when finished was set before initialization succeeded: the recorder is released
		// and cleared on the manager without ever being started.
		if (manager.audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			manager.audioRecord.release();
			manager.audioRecord = null;
			return;
		}

	    manager.audioRecord.startRecording();  

		/* ffmpeg_audio encoding loop */
		while (!manager.finished) 
		{	
			// read returns the count of 16-bit samples copied, or a negative error code. Only
			// positive counts are used, so an error just skips this pass and the loop reads again.
			bytesRead = manager.audioRecord.read(audioBuffer, 0, audioBuffer.length);
			if (bytesRead > 0) 
			{
				if(manager.started){
					Log.v("ScreenRecorder","--------------AudioRecording--------------");
					// The wrap covers only the samples just read, so leftover data past that count
					// is not encoded.
					recordFrame(ShortBuffer.wrap(audioBuffer, 0, bytesRead));
					if(manager.recorderListener !=null){
						//获取音量就是声波的一个振动值
						try {
							long sumVolume = 0L;
							for (int i = 0; i < bytesRead; i++) 
								sumVolume += audioBuffer[i] * audioBuffer[i];
							
							// Volume is 10·log10 of the mean squared sample: samples all at ±1000
							// give a mean square of 1,000,000 and a volume of 60. An all-zero
							// block gives log10(0) = -Infinity, which the int cast turns into
							// Integer.MIN_VALUE.
							int volume = (int)(Math.log10((double)sumVolume/bytesRead) * 10.0);
							Bundle bundle = new Bundle();
							bundle.putInt("volume",volume);
							Message message = manager.handler.obtainMessage();
							message.setData(bundle);
							message.what = 1;
							manager.handler.sendMessage(message);
						} catch (Exception e) {
							Log.v("ScreenRecorder","--------------FrameRecorder.volume.Exception--------------"+e.toString());
						}
					}
				}
			}
		}
		
		// Stop, then release, ends capture and frees the microphone. Clearing the field lets other
		// code see that no recorder is active.
		if (manager.audioRecord != null) {
			manager.audioRecord.stop();
			manager.audioRecord.release();
			manager.audioRecord = null;
		}
	}
	
	
    /**
     * Records one block as a single-channel audio frame. Encoder errors are logged and the block
     * is dropped, so the capture loop keeps running.
     */
    private void recordFrame(ShortBuffer shortBuffer) 
    {
        try 
        {
            if (manager.frameRecorder != null) 
            	manager.frameRecorder.record(new Buffer[]{shortBuffer}); 

        }catch (FrameRecorder.Exception e){
                e.printStackTrace();
                Log.v("ScreenRecorder","--------------FrameRecorder.Exception--------------"+e.toString());
        }
    }
}
