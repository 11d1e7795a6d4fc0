package com.melsarel.base.utils.image;

/**
 * 同步图片加载器的类型。AsyncImageListView.AsyncImageAdapter要求适配器提供它，
 * 本项目的列表都只用AsyncImageLoader，因此都返回null。
 */
public class SyncImageLoader {
}
