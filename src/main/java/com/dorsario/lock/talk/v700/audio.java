/*
 * Runs two-way call audio at 8000 Hz, 16-bit mono. One thread reads microphone frames and hands
 * them to talk.atx, and another pulls received frames from talk.arx and plays them through an
 * AudioTrack. start launches both workers and stop asks both to end, with the references kept in
 * static fields so a single pair runs at a time. Each worker owns its audio device, creating it on
 * its own thread and releasing it after its loop exits.
 */
package com.dorsario.lock.talk.v700;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.dnake.v700.talk;

public class audio {
    public static AudioPlay aPlay;
    public static AudioRec aRec;
    
    public static void start() {
        // Starts nothing unless both workers are absent, so calling start twice does not open a
        // second pair of devices.
        if (aRec == null && aPlay == null) {
            aRec = new AudioRec();
            new Thread(aRec).start();
            
            aPlay = new AudioPlay();
            new Thread(aPlay).start();
        } 
    }
    
    public static void stop() {
        // Only clears each flag and reference; the worker threads finish their current pass and
        // release their devices on their own, so this returns before audio has actually stopped.
        if (aRec != null) {
            aRec.stop();
            aRec = null;
        }
        if (aPlay != null) {
            aPlay.stop();
            aPlay = null;
        }
    }
    
    public static class AudioPlay implements Runnable {
        public volatile boolean running = true;
        
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Up to 2000 samples, 250 ms at 8000 Hz, are taken from talk.arx per pass.
            final short buffer[] = new short[2000];
            final int intval = 8000;
            final int minSize = AudioTrack.getMinBufferSize(intval, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, intval, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            mAudioTrack.setStereoVolume(1.0f,1.0f);
            mAudioTrack.play();
            
            System.out.println("AudioPlay start");
            
            while(running)
            {
                // A non-positive count means nothing was received, so the thread sleeps 20 ms
                // instead of spinning.
                int len = talk.arx(buffer, buffer.length);
                if (len > 0)
                {
                    mAudioTrack.write(buffer, 0, len);
                    mAudioTrack.flush();
                }
                else    {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            mAudioTrack.stop();
            mAudioTrack.release();
            
            System.out.println("AudioPlay stop");
        }
        
        public void stop() {
            running = false;
        }
    }
    
    
    public static class AudioRec implements Runnable {
        private volatile boolean running = true;
        
        @Override
        public void run() {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // 512 samples is 64 ms of audio at 8000 Hz per read.
            short buffer[] = new short[512];
            final int intval = 8000;
            final int minSize = AudioRecord.getMinBufferSize(intval, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, intval, AudioFormat.CHANNEL_IN_MONO, 
                            AudioFormat.ENCODING_PCM_16BIT, minSize);
            mAudioRecord.startRecording();
            
            System.out.println("AudioRec start");
            
            while(running)
            {
                int len = mAudioRecord.read(buffer, 0, buffer.length);
                if (len > 0)
                    talk.atx(buffer, len);
                else    {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // stop can throw IllegalStateException when the recorder is not in a usable state; it
            // is ignored so release still frees the microphone.
            try {
                mAudioRecord.stop();
            } catch (IllegalStateException e) {
            }
            mAudioRecord.release();
            
            System.out.println("AudioRec stop");
        }
        
        public void stop() {
            running = false;
        }
    }
}
