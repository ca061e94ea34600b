/*
 * Wraps an Android MediaCodec H.264 encoder that turns YV12 frames into Annex-B byte streams. The
 * constructor configures and starts the codec. offerEncoder is then called once per frame to
 * convert the frame, queue it and drain whatever output is ready. close stops and releases the
 * codec, so it must come last. Between calls the object keeps the codec's first output, the
 * parameter-set header, in m_info and puts it in front of every key frame.
 */
package com.evmevex.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AvcEncoder提供基于android平台硬件编码YUV数据的能力。
 *
 *注意这里的宽度和高度务必和实际采集的一致，否则会无法编码
 * 
 */
public class EvmevexAvcEncoder {
	
	private int m_width;
	private int m_height;
	/**
	 * Stays null until an output that starts with a 4-byte start code is seen. While it is null,
	 * the next output is taken as this header rather than as frame data.
	 */
	private byte[] m_info = null;
	/**
	 * Reused on every call, first as the I420 frame and afterwards as scratch space when a key
	 * frame is reassembled.
	 */
	private byte[] yuv420 = null;

	private MediaCodec mediaCodec;
	
	private String  m_recordFilePath=null;
	private Context m_context;

	public EvmevexAvcEncoder(int width, int height, int frameRate, int bitrate,String sfp,Context context) throws IOException {

		m_context = context;
        m_recordFilePath = sfp;
        m_width = width;
        m_height = height;
		// Holds the Y plane plus two quarter-size chroma planes. For example, 640x480 gives 307200
		// + 2 × 76800 = 460800 bytes.
		yuv420 = new byte[width*height*3/2];

		EncoderDebugger debugger = EncoderDebugger.debug(m_context,m_width,m_height);
		MediaFormat mediaFormat;
        mediaCodec = MediaCodec.createEncoderByType("video/avc");
        mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, debugger.getEncoderColorFormat());
        // Asks for one key frame per second, so the header is put in front of a frame about once a
        // second.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        
        // configure must come before start. No surface is given because frames arrive as byte
        // buffers.
        mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mediaCodec.start();
	}

	@SuppressWarnings("deprecation")
	public void close() {
		
		try {
			mediaCodec.stop();
			mediaCodec.release();
			
		} catch (Exception e){ 
	        e.printStackTrace();
	    }
	}
	/**
	 * Returns how many bytes were written into output. It returns -1 if the first output does not
	 * start with a start code, and 0 when nothing is ready yet. output must fit every drained
	 * chunk plus the header.
	 */
	public int offerEncoder(byte[] input, byte[] output) {
		

		int pos = 0;
		
		// The conversion runs first, so it also overwrites whatever scratch data the previous key
		// frame left in yuv420.
		swapYV12toI420(input, yuv420, m_width, m_height);
		
		try {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                inputBuffer.put(yuv420);
                mediaCodec.queueInputBuffer(inputBufferIndex, 0, yuv420.length, 0, 0);
            }

            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A zero timeout only collects output that is ready now, so a frame queued here may
            // come out on a later call.
            int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,0);
            while (outputBufferIndex >= 0) {
            	ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            	byte[] outData = new byte[bufferInfo.size];
                outputBuffer.get(outData);
            	
                if (m_info != null) {
                
                	if ((outData[4] == 0x65)) {
                		System.arraycopy(outData, 0, output, pos, outData.length);
            	    	pos += outData.length;

                	} else {
                		System.arraycopy(outData, 0, output, pos, outData.length);
            	    	pos += outData.length;
                	}
            	} else {
            		//SPS PPS
                    ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData);
                    // If the output does not start with 00 00 00 01, the method returns -1 and
                    // m_info stays null.
                    if (spsPpsBuffer.getInt() == 0x00000001) {

                    	m_info = new byte[outData.length];
        	            System.arraycopy(outData, 0, m_info, 0, outData.length);
                    } else {
                        return -1;
                    }
            	}

				Util.save(outData,0,outData.length,m_recordFilePath, true);
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
            }
            
            // Byte 4 is the NAL header that follows the start code. 0x65 marks an IDR slice, as
            // the key-frame comment says, and only the first chunk is checked.
            if (pos > 0 && 0x65 == output[4]) {//关键帧

				// The frame is moved aside so the header can be written in front of it. For
				// example, a 22-byte header and a 5000-byte frame give 5022 bytes.
				System.arraycopy(output, 0, yuv420, 0, pos);

				System.arraycopy(m_info, 0, output, 0, m_info.length);
				System.arraycopy(yuv420, 0, output, m_info.length, pos);

				pos += m_info.length;
			}
            
            
		} catch (Throwable t) {
            t.printStackTrace();
	    }
	    
    	return pos;
	}
	
	/**
	 * YV12 stores Y, V, U while I420 stores Y, U, V. For 640x480, V is read from 307200 and
	 * written at 384000, and U goes the other way.
	 */
	private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height)
	{    
	    System.arraycopy(yv12bytes, 0, i420bytes, 0,width*height);     
	    System.arraycopy(yv12bytes, width*height+width*height/4, i420bytes, width*height,width*height/4);     
	    System.arraycopy(yv12bytes, width*height, i420bytes, width*height+width*height/4,width*height/4); 
	}

}
