package com.melsarel.library.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码: reads a GIF (87a/89a) stream into full-size frames, each with its display time.
 * Usage: {@code if (new GifUtil().read(in) == STATUS_OK) frames = getFrames();}
 */
public class GifUtil {

	public static final int STATUS_OK = 0;
	/** not a GIF, or the data is cut short or broken */
	public static final int STATUS_FORMAT_ERROR = 1;
	/** the stream could not be read */
	public static final int STATUS_OPEN_ERROR = 2;

	private static final int MAX_STACK_SIZE = 4096;

	private InputStream in;
	private int status;

	private int width;
	private int height;
	private int[] globalColorTable;

	// graphic control extension of the next image
	private int dispose;
	private boolean transparency;
	private int transIndex;
	private long delay;

	// composed picture of the frames so far, and the one to go back to for dispose 3
	private int[] canvas;
	private int[] restoreCanvas;
	// area and disposal of the previous frame
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	private final List<GifFrame> frames = new ArrayList<GifFrame>();

	/** One decoded picture of the GIF and how long it stays on screen. */
	public static class GifFrame {
		public Bitmap image;
		/** display time in milliseconds */
		public long delay;

		public GifFrame(Bitmap image, long delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	/**
	 * @return true when the stream starts with the GIF signature; the signature bytes are consumed
	 */
	public boolean isGif(InputStream in) {
		try {
			byte[] head = new byte[3];
			int n = 0;
			while (n < head.length) {
				int count = in.read(head, n, head.length - n);
				if (count < 0) {
					return false;
				}
				n += count;
			}
			return head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes the whole stream and closes it.
	 * @return STATUS_OK, STATUS_FORMAT_ERROR or STATUS_OPEN_ERROR
	 */
	public int read(InputStream is) {
		frames.clear();
		status = STATUS_OK;
		in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
		try {
			readHeader();
			if (status == STATUS_OK) {
				readContents();
			}
			if (frames.isEmpty() && status == STATUS_OK) {
				status = STATUS_FORMAT_ERROR;
			}
		} catch (IOException e) {
			status = STATUS_OPEN_ERROR;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private void readHeader() throws IOException {
		if (!isGif(in)) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		readBytes(3); // version "87a" / "89a"
		width = readShort();
		height = readShort();
		int packed = readByte();
		readByte(); // background color index: disposed areas become transparent instead
		readByte(); // pixel aspect ratio
		if ((packed & 0x80) != 0) {
			globalColorTable = readColorTable(2 << (packed & 0x07));
		}
		if (status == STATUS_OK && (width == 0 || height == 0)) {
			status = STATUS_FORMAT_ERROR;
		}
		if (status == STATUS_OK) {
			canvas = new int[width * height];
		}
	}

	private void readContents() throws IOException {
		while (status == STATUS_OK) {
			int code = readByte();
			switch (code) {
			case 0x2C: // image descriptor
				readImage();
				break;
			case 0x21: // extension
				if (readByte() == 0xF9) {
					readGraphicControlExt();
				} else {
					skipBlocks();
				}
				break;
			case 0x3B: // trailer
				return;
			case 0x00: // stray padding
				break;
			default:
				status = STATUS_FORMAT_ERROR;
				break;
			}
		}
	}

	private void readGraphicControlExt() throws IOException {
		readByte(); // block size
		int packed = readByte();
		dispose = (packed & 0x1C) >> 2;
		transparency = (packed & 1) != 0;
		delay = readShort() * 10L; // hundredths of a second
		transIndex = readByte();
		readByte(); // block terminator
	}

	private void readImage() throws IOException {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		if (status != STATUS_OK) {
			return;
		}
		boolean interlace = (packed & 0x40) != 0;
		int[] colorTable = globalColorTable;
		if ((packed & 0x80) != 0) {
			colorTable = readColorTable(2 << (packed & 0x07));
		}
		if (status != STATUS_OK) {
			return;
		}
		if (colorTable == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		byte[] pixels = decodeImageData(iw * ih);
		if (status != STATUS_OK) {
			return;
		}

		disposeLastFrame();
		if (dispose == 3) {
			restoreCanvas = canvas.clone();
		}
		drawPixels(pixels, colorTable, ix, iy, iw, ih, interlace);
		frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));

		lastDispose = dispose;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		// the graphic control extension applies to one image only
		dispose = 0;
		transparency = false;
		delay = 0;
	}

	/** Undoes the previous frame as its disposal method asks before the next one is drawn. */
	private void disposeLastFrame() {
		if (lastDispose == 2) {
			// restore to background: the area becomes transparent
			for (int y = Math.max(lastY, 0); y < Math.min(lastY + lastH, height); y++) {
				for (int x = Math.max(lastX, 0); x < Math.min(lastX + lastW, width); x++) {
					canvas[y * width + x] = 0;
				}
			}
		} else if (lastDispose == 3 && restoreCanvas != null) {
			canvas = restoreCanvas;
			restoreCanvas = null;
		}
	}

	private void drawPixels(byte[] pixels, int[] colorTable, int ix, int iy, int iw, int ih, boolean interlace) {
		int[] rows = new int[ih];
		if (interlace) {
			// rows come as 0,8,16.. then 4,12.. then 2,6,10.. then 1,3,5..
			int[] starts = {0, 4, 2, 1};
			int[] steps = {8, 8, 4, 2};
			int i = 0;
			for (int pass = 0; pass < 4; pass++) {
				for (int row = starts[pass]; row < ih; row += steps[pass]) {
					rows[i++] = row;
				}
			}
		} else {
			for (int i = 0; i < ih; i++) {
				rows[i] = i;
			}
		}
		for (int i = 0; i < ih; i++) {
			int y = iy + rows[i];
			if (y >= height) {
				continue;
			}
			for (int j = 0; j < iw; j++) {
				int x = ix + j;
				if (x >= width) {
					break;
				}
				int index = pixels[i * iw + j] & 0xFF;
				if (transparency && index == transIndex) {
					continue;
				}
				if (index < colorTable.length) {
					canvas[y * width + x] = colorTable[index];
				}
			}
		}
	}

	/** LZW decoding of one image's data sub-blocks into color indexes. */
	private byte[] decodeImageData(int pixelCount) throws IOException {
		int dataSize = readByte();
		byte[] data = readBlocks();
		byte[] pixels = new byte[pixelCount];
		if (status != STATUS_OK) {
			return pixels;
		}
		if (dataSize < 1 || dataSize > 11) {
			status = STATUS_FORMAT_ERROR;
			return pixels;
		}
		int clear = 1 << dataSize;
		int endOfInfo = clear + 1;
		int available = clear + 2;
		int codeSize = dataSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;

		short[] prefix = new short[MAX_STACK_SIZE];
		byte[] suffix = new byte[MAX_STACK_SIZE];
		byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}

		int bits = 0;
		int datum = 0;
		int bi = 0;
		int pi = 0;
		int top = 0;
		while (pi < pixelCount) {
			if (top == 0) {
				while (bits < codeSize) {
					if (bi >= data.length) {
						// data ended early: the rest of the image stays index 0
						return pixels;
					}
					datum += (data[bi++] & 0xFF) << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;

				if (code == clear) {
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					oldCode = -1;
					continue;
				}
				if (code == endOfInfo || code > available) {
					break;
				}
				if (oldCode == -1) {
					pixelStack[top++] = suffix[code];
					oldCode = code;
					first = code;
					continue;
				}
				int inCode = code;
				if (code == available) {
					pixelStack[top++] = (byte) first;
					code = oldCode;
				}
				while (code > clear) {
					pixelStack[top++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xFF;
				pixelStack[top++] = (byte) first;
				if (available < MAX_STACK_SIZE) {
					prefix[available] = (short) oldCode;
					suffix[available] = (byte) first;
					available++;
					if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
						codeSize++;
						codeMask += available;
					}
				}
				oldCode = inCode;
			}
			top--;
			pixels[pi++] = pixelStack[top];
		}
		return pixels;
	}

	private int[] readColorTable(int colors) throws IOException {
		byte[] c = readBytes(colors * 3);
		if (c == null) {
			status = STATUS_FORMAT_ERROR;
			return null;
		}
		int[] table = new int[colors];
		for (int i = 0, j = 0; i < colors; i++) {
			int r = c[j++] & 0xFF;
			int g = c[j++] & 0xFF;
			int b = c[j++] & 0xFF;
			table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/** Reads data sub-blocks up to the zero-length terminator and joins them. */
	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			byte[] block = readBytes(size);
			if (block == null) {
				status = STATUS_FORMAT_ERROR;
				break;
			}
			out.write(block);
		}
		if (size < 0) {
			status = STATUS_FORMAT_ERROR;
		}
		return out.toByteArray();
	}

	private void skipBlocks() throws IOException {
		readBlocks();
	}

	/** @return the next byte 0-255; -1 at the end of the stream also ends decoding */
	private int readByte() throws IOException {
		int b = in.read();
		if (b < 0) {
			status = STATUS_FORMAT_ERROR;
		}
		return b;
	}

	private int readShort() throws IOException {
		return readByte() | (readByte() << 8);
	}

	/** @return the bytes, or null when the stream ends first */
	private byte[] readBytes(int count) throws IOException {
		byte[] buffer = new byte[count];
		int n = 0;
		while (n < count) {
			int read = in.read(buffer, n, count - n);
			if (read < 0) {
				return null;
			}
			n += read;
		}
		return buffer;
	}
}
