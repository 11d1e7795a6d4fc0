package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A small real APK for the stand-in's downloads: a zip holding only a binary AndroidManifest.xml
 * (package, versionCode, versionName, application label), as aapt writes it. The PackageManager
 * reads it like any apk (getPackageArchiveInfo).
 */
public class ApkFile {

	private static final int ATTR_LABEL = 0x01010001;
	private static final int ATTR_VERSION_CODE = 0x0101021b;
	private static final int ATTR_VERSION_NAME = 0x0101021c;
	private static final int TYPE_STRING = 0x03;
	private static final int TYPE_INT_DEC = 0x10;

	public static byte[] build(String packageName, int versionCode, String versionName, String label) {
		// string pool: the attribute names first, in the order of the resource map
		String[] strings = { "versionCode", "versionName", "label", "android",
				"http://schemas.android.com/apk/res/android", "package", "manifest", packageName, versionName,
				"application", label };
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		write(body, stringPool(strings));
		write(body, resourceMap(ATTR_VERSION_CODE, ATTR_VERSION_NAME, ATTR_LABEL));
		write(body, namespace(0x0100, 3, 4));
		write(body, startElement(6, new int[][] {
				{ 4, 0, -1, TYPE_INT_DEC, versionCode },
				{ 4, 1, 8, TYPE_STRING, 8 },
				{ -1, 5, 7, TYPE_STRING, 7 } }));
		write(body, startElement(9, new int[][] { { 4, 2, 10, TYPE_STRING, 10 } }));
		write(body, endElement(9));
		write(body, endElement(6));
		write(body, namespace(0x0101, 3, 4));
		byte[] content = body.toByteArray();
		ByteBuffer xml = buffer(8 + content.length);
		xml.putShort((short) 0x0003).putShort((short) 8).putInt(8 + content.length).put(content);
		try {
			ByteArrayOutputStream apk = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(apk);
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(xml.array());
			zip.closeEntry();
			zip.close();
			return apk.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] stringPool(String[] strings) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int[] offsets = new int[strings.length];
		for (int i = 0; i < strings.length; i++) {
			offsets[i] = data.size();
			ByteBuffer s = buffer(4 + strings[i].length() * 2);
			s.putShort((short) strings[i].length());
			for (char c : strings[i].toCharArray()) {
				s.putChar(c);
			}
			s.putShort((short) 0);
			write(data, s);
		}
		while (data.size() % 4 != 0) {
			data.write(0);
		}
		int header = 28;
		int size = header + 4 * strings.length + data.size();
		ByteBuffer pool = buffer(size);
		pool.putShort((short) 0x0001).putShort((short) header).putInt(size).putInt(strings.length).putInt(0)
				.putInt(0).putInt(header + 4 * strings.length).putInt(0);
		for (int offset : offsets) {
			pool.putInt(offset);
		}
		pool.put(data.toByteArray());
		return pool.array();
	}

	private static byte[] resourceMap(int... ids) {
		ByteBuffer map = buffer(8 + 4 * ids.length);
		map.putShort((short) 0x0180).putShort((short) 8).putInt(8 + 4 * ids.length);
		for (int id : ids) {
			map.putInt(id);
		}
		return map.array();
	}

	private static byte[] namespace(int type, int prefix, int uri) {
		ByteBuffer ns = buffer(24);
		ns.putShort((short) type).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(prefix).putInt(uri);
		return ns.array();
	}

	/** attributes: {namespace, name, raw value (-1: none), value type, value} */
	private static byte[] startElement(int name, int[][] attributes) {
		int size = 36 + 20 * attributes.length;
		ByteBuffer element = buffer(size);
		element.putShort((short) 0x0102).putShort((short) 16).putInt(size).putInt(1).putInt(-1);
		element.putInt(-1).putInt(name).putShort((short) 20).putShort((short) 20)
				.putShort((short) attributes.length).putShort((short) 0).putShort((short) 0).putShort((short) 0);
		for (int[] a : attributes) {
			element.putInt(a[0]).putInt(a[1]).putInt(a[2]).putShort((short) 8).put((byte) 0).put((byte) a[3])
					.putInt(a[4]);
		}
		return element.array();
	}

	private static byte[] endElement(int name) {
		ByteBuffer element = buffer(24);
		element.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(name);
		return element.array();
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static void write(ByteArrayOutputStream out, ByteBuffer data) {
		write(out, data.array());
	}

	private static void write(ByteArrayOutputStream out, byte[] data) {
		out.write(data, 0, data.length);
	}
}
