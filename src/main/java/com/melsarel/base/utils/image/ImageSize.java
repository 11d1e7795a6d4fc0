package com.melsarel.base.utils.image;

/**
 * 图片的目标尺寸（像素）
 */
public class ImageSize {
	public int width;
	public int height;
}
