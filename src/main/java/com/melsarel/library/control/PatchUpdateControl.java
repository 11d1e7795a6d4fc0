package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 增量升级：把服务器下发的差分包(bsdiff 格式 BSDIFF40，各段为 bzip2 压缩)合到当前安装的 apk 上，生成新 apk
 */
public class PatchUpdateControl {

	private static final String TAG = PatchUpdateControl.class.getSimpleName();

	/**
	 * @param patchPath 差分包路径
	 * @param newApkPath 合成的新 apk 路径
	 * @return 合成的新 apk，失败时为 null
	 */
	public File patchUpdate(Context context, String patchPath, String newApkPath) {
		try {
			byte[] oldApk = readFile(new File(context.getApplicationInfo().sourceDir));
			byte[] patch = readFile(new File(patchPath));
			byte[] newApk = bspatch(oldApk, patch);
			File newFile = new File(newApkPath);
			OutputStream out = new FileOutputStream(newFile);
			try {
				out.write(newApk);
			} finally {
				out.close();
			}
			return newFile;
		} catch (Exception e) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "增量包合成失败:" + e, true);
			return null;
		}
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 头部32字节："BSDIFF40"、控制段长度、差异段长度、新文件长度；之后依次是控制段、差异段、新增段
	 */
	static byte[] bspatch(byte[] old, byte[] patch) throws IOException {
		if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
			throw new IOException("not a BSDIFF40 patch");
		}
		long ctrlLen = offtin(patch, 8);
		long diffLen = offtin(patch, 16);
		long newSize = offtin(patch, 24);
		if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
			throw new IOException("corrupt patch header");
		}
		byte[] ctrl = BZip2.decode(patch, 32, (int) ctrlLen);
		byte[] diff = BZip2.decode(patch, 32 + (int) ctrlLen, (int) diffLen);
		int extraOff = 32 + (int) ctrlLen + (int) diffLen;
		byte[] extra = BZip2.decode(patch, extraOff, patch.length - extraOff);

		byte[] out = new byte[(int) newSize];
		int newPos = 0, oldPos = 0, ctrlPos = 0, diffPos = 0, extraPos = 0;
		while (newPos < newSize) {
			if (ctrlPos + 24 > ctrl.length) {
				throw new IOException("corrupt patch control");
			}
			long add = offtin(ctrl, ctrlPos);
			long copy = offtin(ctrl, ctrlPos + 8);
			long seek = offtin(ctrl, ctrlPos + 16);
			ctrlPos += 24;
			if (add < 0 || copy < 0 || newPos + add + copy > newSize
					|| diffPos + add > diff.length || extraPos + copy > extra.length) {
				throw new IOException("corrupt patch control");
			}
			// 差异段逐字节加到旧文件对应位置上
			for (int i = 0; i < add; i++) {
				int b = diff[diffPos + i];
				int o = oldPos + i;
				if (o >= 0 && o < old.length) {
					b += old[o];
				}
				out[newPos + i] = (byte) b;
			}
			diffPos += add;
			newPos += add;
			oldPos += add;
			// 新增段原样复制
			System.arraycopy(extra, extraPos, out, newPos, (int) copy);
			extraPos += copy;
			newPos += copy;
			oldPos += seek;
		}
		return out;
	}

	/** 8字节小端，最高位为符号位 */
	private static long offtin(byte[] buf, int off) {
		long y = buf[off + 7] & 0x7F;
		for (int i = 6; i >= 0; i--) {
			y = (y << 8) | (buf[off + i] & 0xFF);
		}
		return (buf[off + 7] & 0x80) != 0 ? -y : y;
	}

	/**
	 * bzip2 解压：Huffman/MTF 解码、BWT 逆变换、游程还原（不校验 CRC，不支持已废弃的随机化块）
	 */
	static class BZip2 {

		private final byte[] data;
		private final int end;
		private int pos;
		private int bitBuf;
		private int bitCount;

		private BZip2(byte[] data, int off, int len) {
			this.data = data;
			this.pos = off;
			this.end = off + len;
		}

		static byte[] decode(byte[] data, int off, int len) throws IOException {
			BZip2 bz = new BZip2(data, off, len);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (bz.bits(8) != 'B' || bz.bits(8) != 'Z' || bz.bits(8) != 'h') {
				throw new IOException("not bzip2 data");
			}
			int level = bz.bits(8) - '0';
			if (level < 1 || level > 9) {
				throw new IOException("bad bzip2 block size");
			}
			while (true) {
				long magic = ((long) bz.bits(24) << 24) | bz.bits(24);
				bz.bits(16); // CRC
				bz.bits(16);
				if (magic == 0x177245385090L) {
					break;
				}
				if (magic != 0x314159265359L) {
					throw new IOException("bad bzip2 block");
				}
				bz.decodeBlock(level * 100000, out);
			}
			return out.toByteArray();
		}

		private int bits(int n) throws IOException {
			while (bitCount < n) {
				if (pos >= end) {
					throw new IOException("unexpected end of bzip2 data");
				}
				bitBuf = (bitBuf << 8) | (data[pos++] & 0xFF);
				bitCount += 8;
			}
			bitCount -= n;
			return (bitBuf >>> bitCount) & ((1 << n) - 1);
		}

		private void decodeBlock(int maxBlock, ByteArrayOutputStream out) throws IOException {
			if (bits(1) != 0) {
				throw new IOException("randomised bzip2 block");
			}
			int origPtr = bits(24);

			// 用到的字节
			int[] seqToUnseq = new int[256];
			int inUse = 0;
			int groupsUsed = bits(16);
			for (int i = 0; i < 16; i++) {
				if ((groupsUsed & (0x8000 >> i)) != 0) {
					int used = bits(16);
					for (int j = 0; j < 16; j++) {
						if ((used & (0x8000 >> j)) != 0) {
							seqToUnseq[inUse++] = i * 16 + j;
						}
					}
				}
			}
			if (inUse == 0) {
				throw new IOException("bad bzip2 block");
			}
			int alphaSize = inUse + 2;

			// Huffman 表的选择序列（MTF 编码）
			int nGroups = bits(3);
			int nSelectors = bits(15);
			if (nGroups < 2 || nGroups > 6 || nSelectors < 1) {
				throw new IOException("bad bzip2 block");
			}
			int[] mtfGroups = new int[nGroups];
			for (int i = 0; i < nGroups; i++) {
				mtfGroups[i] = i;
			}
			int[] selectors = new int[nSelectors];
			for (int i = 0; i < nSelectors; i++) {
				int j = 0;
				while (bits(1) == 1) {
					if (++j >= nGroups) {
						throw new IOException("bad bzip2 selector");
					}
				}
				int v = mtfGroups[j];
				System.arraycopy(mtfGroups, 0, mtfGroups, 1, j);
				mtfGroups[0] = v;
				selectors[i] = v;
			}

			// 各表的码长（增量编码），转成规范 Huffman 解码表
			int[][] perm = new int[nGroups][];
			int[][] firstCode = new int[nGroups][22];
			int[][] firstIndex = new int[nGroups][22];
			int[][] counts = new int[nGroups][22];
			for (int t = 0; t < nGroups; t++) {
				int[] length = new int[alphaSize];
				int curr = bits(5);
				for (int s = 0; s < alphaSize; s++) {
					while (true) {
						if (curr < 1 || curr > 20) {
							throw new IOException("bad bzip2 code length");
						}
						if (bits(1) == 0) {
							break;
						}
						curr += bits(1) == 0 ? 1 : -1;
					}
					length[s] = curr;
					counts[t][curr]++;
				}
				perm[t] = new int[alphaSize];
				int pp = 0;
				int code = 0;
				for (int l = 1; l <= 20; l++) {
					firstCode[t][l] = code;
					firstIndex[t][l] = pp;
					for (int s = 0; s < alphaSize; s++) {
						if (length[s] == l) {
							perm[t][pp++] = s;
						}
					}
					code = (code + counts[t][l]) << 1;
				}
			}

			// MTF/游程符号解码，得到 BWT 后的块
			byte[] block = new byte[maxBlock];
			int[] charCount = new int[256];
			int[] mtf = new int[256];
			for (int i = 0; i < 256; i++) {
				mtf[i] = i;
			}
			int n = 0;
			int groupPos = 0;
			int selectorIndex = 0;
			int runLength = 0;
			int runWeight = 1;
			int eob = inUse + 1;
			while (true) {
				if (groupPos == 0) {
					if (selectorIndex >= nSelectors) {
						throw new IOException("bad bzip2 selector");
					}
					groupPos = 50;
					selectorIndex++;
				}
				groupPos--;
				int t = selectors[selectorIndex - 1];
				int code = 0;
				int len = 0;
				int sym;
				while (true) {
					code = (code << 1) | bits(1);
					len++;
					if (len > 20) {
						throw new IOException("bad bzip2 code");
					}
					int k = code - firstCode[t][len];
					if (k >= 0 && k < counts[t][len]) {
						sym = perm[t][firstIndex[t][len] + k];
						break;
					}
				}
				if (sym <= 1) {
					// RUNA / RUNB：前端字节重复的次数，按二进制（bijective）累加
					runLength += (sym + 1) * runWeight;
					runWeight <<= 1;
					continue;
				}
				if (runLength > 0) {
					if (n + runLength > maxBlock) {
						throw new IOException("bzip2 block overflow");
					}
					int b = seqToUnseq[mtf[0]];
					charCount[b] += runLength;
					while (runLength-- > 0) {
						block[n++] = (byte) b;
					}
					runLength = 0;
					runWeight = 1;
				}
				if (sym == eob) {
					break;
				}
				if (n >= maxBlock) {
					throw new IOException("bzip2 block overflow");
				}
				int index = sym - 1;
				int v = mtf[index];
				System.arraycopy(mtf, 0, mtf, 1, index);
				mtf[0] = v;
				int b = seqToUnseq[v];
				charCount[b]++;
				block[n++] = (byte) b;
			}
			if (origPtr >= n) {
				throw new IOException("bad bzip2 origin");
			}

			// BWT 逆变换
			int[] start = new int[256];
			for (int i = 0, sum = 0; i < 256; i++) {
				start[i] = sum;
				sum += charCount[i];
			}
			int[] tt = new int[n];
			for (int i = 0; i < n; i++) {
				tt[start[block[i] & 0xFF]++] = i;
			}

			// 游程还原：连续4个相同字节后跟一个重复次数
			int p = tt[origPtr];
			int last = -1;
			int same = 0;
			for (int i = 0; i < n; i++) {
				int b = block[p] & 0xFF;
				p = tt[p];
				if (same == 4) {
					for (int r = 0; r < b; r++) {
						out.write(last);
					}
					same = 0;
					last = -1;
					continue;
				}
				if (b == last) {
					same++;
				} else {
					last = b;
					same = 1;
				}
				out.write(b);
			}
		}
	}
}
