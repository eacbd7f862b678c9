/*
 * Wraps an input stream and counts the bytes its read methods return, throwing
 * DelugeCommonException once that running count passes the limit given at construction. Along the
 * way it logs one severe warning the first time the count reaches 20 MB. When the content is
 * flagged as a string, the count is doubled for that warning only. DelugeFile wraps its source in
 * it with its fileLimit before IOUtils.toByteArray drains it. Mark, reset, skip, available and
 * close go straight to the wrapped stream.
 */
package com.zoho.deluge.sdk.file;

import com.zoho.dre.sdk.exception.DelugeCommonException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LimitedStreamReader extends InputStream {
	
	private final InputStream in;
	private final  int limitInBytes;
	private static final String STRING = "String";
	private static final String FILE = "File";
	/**
	 * Held as Double, so comparing the int size with TWENTY_MB promotes it to double; TWENTY_MB is
	 * 20,971,520 bytes.
	 */
	private static final Double ONE_MB = 1048576D;
	private static final Double TWENTY_MB = 20*ONE_MB;
	/**
	 * Set once the warning has been logged, so each instance logs it at most once.
	 */
	private boolean twentyReached = false;
	/**
	 * Doubles only the size used for the warning; e.g. 10,485,760 bytes read count as 20,971,520
	 * and trigger the log, while the limit check still uses readCnt.
	 */
	private boolean isString = false;
	
	/**
	 * Running total shared by all three read overloads.
	 */
	private int readCnt = 0;
	

	public static final Logger LOGGER = Logger.getLogger(LimitedStreamReader.class.getName());

	/**
	 * Limits below 1 are rejected, and a null stream makes Objects.requireNonNull throw
	 * NullPointerException.
	 */
	public LimitedStreamReader(InputStream in, int limitInBytes) {
		if (limitInBytes < 1) {
			throw new IllegalArgumentException(limitInBytes + " is not a finite number");
		}
		this.in = Objects.requireNonNull(in);
		this.limitInBytes = limitInBytes;
	}
	
	public LimitedStreamReader(InputStream in, int limitInBytes, boolean isString) {
		this(in, limitInBytes);
		this.isString = isString;
	}

	@Override
	public int read() throws IOException {
		// The end of the stream is not counted, so a stream of exactly limitInBytes reads to its end.
		int b = in.read();
		if (b == -1) {
			return b;
		}
		++readCnt;
		if (readCnt <= limitInBytes) {
			// Computed only while within the limit, so here the warning can never fire for a byte
			// that then fails the limit check.
			int size = readCnt*(isString?2:1);
			if(size>=TWENTY_MB && !this.twentyReached) {
				this.twentyReached = true;
				LOGGER.log(Level.SEVERE, "The size of the {0} is greater than 20MB ::::size ={1}", new Object[]{(isString?STRING:FILE), size});
				
			}
			return b;
		}  else {
			// With a limit of 3, the fourth byte makes readCnt 4 and is consumed from the wrapped
			// stream but never returned.
			throw new DelugeCommonException(DelugeCommonException.DelugeCommonExceptionMessages.CONTENT_LENGHT_EXCEEDED);
		}
	}

	@Override
	public int read(byte[] b) throws IOException {
		int n = in.read(b);
		// The count is added before any check, so a read that crosses the limit throws even though
		// the bytes were already copied into b; with a limit of 100 and readCnt 90, a 20-byte read
		// gives 110 and throws.
		readCnt+=n;
		int size = readCnt*(isString?2:1);
		if(size>=TWENTY_MB && !this.twentyReached) {
			this.twentyReached = true;
			LOGGER.log(Level.SEVERE, "The size of the {0} is greater than 20MB ::::size ={1}", new Object[]{(isString?STRING:FILE), size});
			
		}
		if (readCnt <= limitInBytes) {
			return n;
		}  else {
			throw new DelugeCommonException(DelugeCommonException.DelugeCommonExceptionMessages.CONTENT_LENGHT_EXCEEDED);
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		// Same order as the single-array overload: count, then warn, then check against the limit.
		readCnt+=n;
		int size = readCnt*(isString?2:1);
		if(size>=TWENTY_MB && !this.twentyReached) {
			this.twentyReached = true;
			LOGGER.log(Level.SEVERE, "The size of the {0} is greater than 20MB ::::size ={1}", new Object[]{(isString?STRING:FILE), size});
			
		}
		if (readCnt <= limitInBytes) {
			return n;
		}  else {
			throw new DelugeCommonException(DelugeCommonException.DelugeCommonExceptionMessages.CONTENT_LENGHT_EXCEEDED);
		}
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public synchronized void mark(int readlimit) {
		in.mark(readlimit);
	}

	@Override
	public long skip(long n) throws IOException {
		// Skipped bytes are not added to readCnt.
		return in.skip(n);
	}

	@Override
	public synchronized void reset() throws IOException {
		in.reset();
	}

	@Override
	public boolean markSupported() {
		return in.markSupported();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
