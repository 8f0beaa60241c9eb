/*
 * Compares two input streams byte by byte in 4 KB blocks and declares a family of IOException
 * subclasses for read and write failures, plus a CheckCanWrite callback that throws
 * IOWriteException. equals fills a block from each stream through the private read helper and
 * returns false at the first difference in block length or content. It never closes either stream,
 * and it stops reading as soon as a difference is found, leaving both streams part-way through.
 * Write failures split into storage-specific and storage-full branches.
 */
package com.melsarel.green.one.lib.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class MyIOUtils {
	/**
	 * 4096 bytes; each equals call allocates two such buffers.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	/**
	 * Example: streams of 5000 and 5001 bytes give matching 4096-byte blocks, then 904 against
	 * 905, so the result is false. Two empty streams both yield -1 at once and compare equal.
	 */
	public static boolean equals(InputStream input1, InputStream input2)
			throws IOException {
		byte[] buffer1 = new byte[DEFAULT_BUFFER_SIZE];
		byte[] buffer2 = new byte[DEFAULT_BUFFER_SIZE];
		int size1, size2;
		while (true) {
			// Each block is filled as far as its stream allows, so the counts differ only where one
			// stream ends before the other.
			size1 = read(input1, buffer1);
			size2 = read(input2, buffer2);
			if (size1 != size2) {
				return false;
			}
			if (size1 == -1) {
				break;
			}
			for (int i = 0; i < size1; i++) {
				if (buffer1[i] != buffer2[i]) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reads until the buffer is full or the stream ends; -1 when the stream had no byte left.
	 */
	private static int read(InputStream input, byte[] buffer) throws IOException {
		// One read may return fewer bytes than are still available, so the loop keeps filling from
		// offset size. Without it, two equal streams could be split into blocks at different
		// places and compare unequal.
		int size = input.read(buffer);
		int count;
		while (size != -1 && size < buffer.length
				&& (count = input.read(buffer, size, buffer.length - size)) != -1) {
			size += count;
		}
		return size;
	}

	/**
	 * Receives a byte length and refuses the write by throwing IOWriteException.
	 */
	public static interface CheckCanWrite {
		void check(int length) throws IOWriteException;
	}

	/**
	 * Base of the read-side branch; HttpReadResponseException extends it.
	 */
	public static class IOReadException extends IOException {
		private static final long serialVersionUID = 1L;

		public IOReadException() {
			super();
		}

		/**
		 * IOException(Throwable) is missing from the oldest Android API levels, hence the NewApi
		 * lint suppression.
		 */
		@SuppressLint("NewApi")
		public IOReadException(Throwable cause) {
			super(cause);
		}

	}

	/**
	 * Base of the write-side branch: the external and internal storage exceptions and
	 * StorageFullException derive from it.
	 */
	public static class IOWriteException extends IOException {
		private static final long serialVersionUID = 1L;

		public IOWriteException() {
			super();
		}

		public IOWriteException(Throwable cause) {
			Log.w("IOWriteException", cause);
		}

	}

	public static class ExternalStorageWriteException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public ExternalStorageWriteException() {
			super();
		}

		public ExternalStorageWriteException(Throwable cause) {
			super(cause);
		}
	}

	public static class InternalStorageWriteException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public InternalStorageWriteException() {
			super();
		}

		public InternalStorageWriteException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Read-side exception for HTTP responses; catching IOReadException also catches it.
	 */
	public static class HttpReadResponseException extends IOReadException {
		private static final long serialVersionUID = 1L;

		public HttpReadResponseException() {
			super();
		}

		public HttpReadResponseException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Has external and internal subclasses, so one catch of this type handles both kinds of full
	 * storage.
	 */
	public static class StorageFullException extends IOWriteException {
		private static final long serialVersionUID = 1L;

		public StorageFullException() {
			super();
		}

		public StorageFullException(Throwable cause) {
			super(cause);
		}

	}

	public static class ExternalStorageFullException extends StorageFullException {
		private static final long serialVersionUID = 1L;

		public ExternalStorageFullException() {
			super();
		}

		public ExternalStorageFullException(Throwable cause) {
			super(cause);
		}
	}

	public static class InternalStorageFullException extends StorageFullException {
		private static final long serialVersionUID = 1L;

		public InternalStorageFullException() {
			super();
		}

		public InternalStorageFullException(Throwable cause) {
			super(cause);
		}
	}

}
